// Stands in for Tencent Bugly com.tencent.bugly.crashreport.CrashReport (called members only): keeps what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static String appId;
    public static boolean debug;

    /**
     * Only keeps the arguments here; Bugly itself starts catching and reporting crashes.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
    }
}
