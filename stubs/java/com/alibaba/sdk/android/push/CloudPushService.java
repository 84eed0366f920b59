// Stands in for Alibaba Cloud push com.alibaba.sdk.android.push.CloudPushService (called members only).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The push service as seen from this device: it keeps the registration (a device id), the push
 * channel state and the bound account, and answers every call with success. deliver() plays the
 * service's part when a push comes in: it hands it to the app's receivers (MessageReceiver subclasses declared for MessageReceiver.ACTION_RECEIVE).
 */
public class CloudPushService {

    private String deviceId;
    private boolean debug;
    private boolean pushChannelOn;
    private String boundAccount;

    /**
     * Every call here reports onSuccess at once, while the real service answers later and can call
     * onFailed.
     */
    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            // The id is made on the device, where the real service gets one from its server.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void turnOnPushChannel(CommonCallback callback) {
        pushChannelOn = true;
        callback.onSuccess("");
    }

    public void checkPushChannelStatus(CommonCallback callback) {
        callback.onSuccess(pushChannelOn ? "on" : "off");
    }

    public void bindAccount(String account, CommonCallback callback) {
        boundAccount = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        boundAccount = null;
        callback.onSuccess("");
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The account the push server would address this device by, or null.
     */
    public String getBoundAccount() {
        return boundAccount;
    }

    /**
     * A push arrives: with extras it is a notification (onNotification), without it is a message
     * (onMessage).
     */
    public static void deliver(Context context, String title, String content, Map<String, String> extras) {
        Intent intent = new Intent(MessageReceiver.ACTION_RECEIVE);
        intent.putExtra(MessageReceiver.EXTRA_MESSAGE_ID, UUID.randomUUID().toString());
        intent.putExtra(MessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(MessageReceiver.EXTRA_CONTENT, content);
        if (extras != null) {
            intent.putExtra(MessageReceiver.EXTRA_MAP, new HashMap<>(extras));
        }
        sendToReceivers(context, intent);
    }

    private static void sendToReceivers(Context context, Intent intent) {
        String pkg = context.getPackageName();
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(
                new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(pkg), 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(pkg, info.activityInfo.name));
        }
    }
}
