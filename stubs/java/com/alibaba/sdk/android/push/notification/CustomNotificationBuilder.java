// Stands in for Alibaba Cloud push com.alibaba.sdk.android.push.notification.CustomNotificationBuilder (called members only).
package com.alibaba.sdk.android.push.notification;

import android.util.SparseArray;

/**
 * Keeps the notification styles the app registers, by id.
 */
public class CustomNotificationBuilder {

    private static final CustomNotificationBuilder INSTANCE = new CustomNotificationBuilder();
    private final SparseArray<BasicCustomPushNotification> notifications = new SparseArray<>();

    public static CustomNotificationBuilder getInstance() {
        return INSTANCE;
    }

    public void setCustomNotification(int id, BasicCustomPushNotification notification) {
        // The style is only kept, while the real service uses it to style the notifications it
        // shows.
        notifications.put(id, notification);
    }
}
