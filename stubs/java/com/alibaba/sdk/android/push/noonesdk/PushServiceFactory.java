// Stands in for Alibaba Cloud push com.alibaba.sdk.android.push.noonesdk.PushServiceFactory (called members only).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService service;

    /**
     * Starts a fresh service for this process (one per Application.onCreate).
     */
    public static void init(Context context) {
        service = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
