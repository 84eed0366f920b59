// Stands in for Alibaba Cloud push com.alibaba.sdk.android.push.notification.BasicCustomPushNotification (called members only).
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {

    private int statusBarDrawable;

    public void setStatusBarDrawable(int statusBarDrawable) {
        this.statusBarDrawable = statusBarDrawable;
    }
}
