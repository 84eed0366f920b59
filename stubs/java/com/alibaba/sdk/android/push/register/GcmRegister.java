// Stands in for Alibaba Cloud push com.alibaba.sdk.android.push.register.GcmRegister (called members only).
package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Keeps the sender and application ids given for the GCM/FCM auxiliary channel.
 */
public class GcmRegister {

    public static String sendId;
    public static String applicationId;

    public static void register(Context context, String sendId, String applicationId) {
        // Only the ids are stored and nothing registers with GCM or FCM, unlike the real auxiliary
        // channel.
        GcmRegister.sendId = sendId;
        GcmRegister.applicationId = applicationId;
    }
}
