package com.jalsadex.bounty.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.Const.PlantParams.MsgType;
import com.jalsadex.bounty.entity.NotifyNum;
import com.jalsadex.bounty.ui.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Pushes about the account's gardens. A notification (its fields as extras) tells of a garden's
 * status: an update, lack of water or of nutrients. A message (its fields as JSON content) tells
 * of a reminder or tip, or of a garden bound, unbound, online or offline. Each shows its
 * notification, and the garden's change goes to the open screens as their broadcast.
 */
public class PushMessageReceiver extends MessageReceiver {

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // The extras become a JSON payload, the same form a message carries as its content.
        NotificationUtils.showAlertNotification(context, title, new JSONObject(extraMap).toString());
        // Without an AIRGUID extra the broadcast carries a null garden id.
        sendBroadcast(context, Const.BROADCAST_UPDATE, extraMap.get(Const.PlantParams.AIRGUID));
    }

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        try {
            JSONObject content = new JSONObject(message.getContent());
            String airGuid = content.optString(Const.PlantParams.AIRGUID);
            String action;
            // getInt throws JSONException on a missing or non-numeric type; the catch below then
            // drops the message.
            switch (content.getInt(Const.PlantParams.MSG_TYPE)) {
                case MsgType.DAILY_REMINDER:
                case MsgType.DEVICE_TIPS:
                    NotificationUtils.showNotification(context, message.getTitle(), message.getContent());
                    BaseApplication app = (BaseApplication) context.getApplicationContext();
                    Integer num = app.tipMap.get(airGuid);
                    // With no count in tipMap for this garden, clearNotifyNum runs first and the
                    // count starts at 1; otherwise it goes up by one.
                    if (num == null) {
                        app.clearNotifyNum(airGuid);
                    }
                    NotifyNum notifyNum = new NotifyNum();
                    notifyNum.setAirGuid(airGuid);
                    notifyNum.setNum(num == null ? 1 : num + 1);
                    app.saveNotifyList(notifyNum);
                    // Reminders and tips get a plain notification and no broadcast; they never
                    // reach the alert below.
                    return;
                case MsgType.DEVICE_BOUND:
                    action = Const.BROADCAST_BOUND;
                    break;
                case MsgType.DEVICE_UNBOUND:
                    action = Const.BROADCAST_UNBOUND;
                    break;
                case MsgType.DEVICE_ONLINE:
                    action = Const.BROADCAST_ONLINE;
                    break;
                case MsgType.DEVICE_OFFLINE:
                    action = Const.BROADCAST_OFFLINE;
                    break;
                default:
                    // Unknown types are dropped: no notification and no broadcast.
                    return;
            }
            // Status changes get the alert notification, then the broadcast for the open screens.
            NotificationUtils.showAlertNotification(context, message.getTitle(), message.getContent());
            sendBroadcast(context, action, airGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendBroadcast(Context context, String action, String airGuid) {
        context.sendBroadcast(new Intent(action).putExtra(Const.PlantParams.AIRGUID, airGuid));
    }
}
