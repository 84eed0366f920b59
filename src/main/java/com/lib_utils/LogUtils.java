/*
 * Thin wrappers over android.util.Log: untagged messages go under one fixed tag, at DEBUG unless
 * the caller passes a level.
 */
package com.lib_utils;

import android.util.Log;

public class LogUtils {

    public static final int ERROR = Log.ERROR;
    private static final String TAG = "LogUtils";

    public static void printLog(String msg) {
        printLog(msg, Log.DEBUG);
    }

    public static void printLog(String msg, int level) {
        Log.println(level, TAG, msg);
    }

    public static void printWarningLog(String tag, String msg) {
        Log.w(tag, msg);
    }
}
