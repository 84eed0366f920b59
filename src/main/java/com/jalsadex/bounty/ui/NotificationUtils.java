/*
 * Posts app notifications. showNotification turns a JSON payload with day and type into a tip that
 * opens ShowTipsActivity on tap, and showAlertNotification posts an alert whose tap intent names
 * no component. A second pair of methods posts and refreshes a custom-view download notification
 * under a fixed id. On API 26 and above, a high-importance channel is created before each post. A
 * static counter gives each tip or alert its own id, so they stack rather than replace one
 * another.
 */
package com.jalsadex.bounty.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.ShowTipsActivity;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.PlantsSummary;
import com.jalsadex.bounty.entity.TipsInfo;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NotificationUtils {

    /**
     * Shared counter used as notification id and PendingIntent request code; it is incremented
     * before each tip or alert is posted, so the first id is 1.
     */
    private static int flagId = 0;

    public static final String CHANNEL_NAME = "AeroGarden";
    public static final String CHANNEL_ID = "channel_1";

    public static void showNotification(Context context, String strTitle, String content) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 如果要更新多个消息的时候 不需要覆盖 就可以每个通知生成一个独立不同的int
        flagId++;
        // If parsing fails, pi stays null and the notification is still posted, with no tap
        // action. A negative type or a null summary returns before anything is posted.
        PendingIntent pi = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            int day = jsonObject.getInt("day");
            int type = jsonObject.getInt("type");
            // getString throws JSONException when plantedName is absent, which skips the intent
            // setup like any other parse failure.
            CommonUtils.base64DecodeBuffer(jsonObject.getString("plantedName"));
            if (type < 0){
                return;
            }
            TipsInfo mTipsInfo = new TipsInfo();
            mTipsInfo.setDay(day);
            mTipsInfo.setType(type);
            // The tip is published to BaseApplication.tipsInfo before the summary check, so it is
            // set even when no notification follows.
            BaseApplication.tipsInfo = mTipsInfo;
            if (PlantsSummary.getDaySummary(type, day, context) == null){
                return ;
            }
            Intent intent = new Intent(context, ShowTipsActivity.class); // 跳转的意图
            intent.putExtra("tip_content",PlantsSummary.getDaySummary(type, day, context));
            intent.putExtra("day",day);
            intent.putExtra("type",type);
            // Using flagId as the request code keeps each PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier tip notifications.
            pi = PendingIntent.getActivity(context, flagId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = setHighVersion(context, strTitle, pi, nm);
        } else {
            notification = setLowVersion(context, strTitle, pi);
        }
        // Plain assignment replaces the builder's defaults and flags. FLAG_AUTO_CANCEL is then
        // OR-ed onto FLAG_SHOW_LIGHTS, so the LED blinks 300 ms on and 300 ms off and the
        // notification disappears when tapped.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xFFFFFF;
        notification.ledOnMS = 300;
        notification.ledOffMS = 300;
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消通知
        nm.notify(flagId, notification);
    }

    public static void showAlertNotification(Context context, String strTitle, String content) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT means each alert cancels the PendingIntent of
        // the previous one and creates a fresh one.
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), // 跳转的意图
                PendingIntent.FLAG_CANCEL_CURRENT);// 设置延迟意图
        // 如果要更新多个消息的时候 不需要覆盖 就可以每个通知生成一个独立不同的int
        flagId++;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            CommonUtils.base64DecodeBuffer(jsonObject.getString("plantedName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = setHighVersion(context, strTitle, pi, nm);
        } else {
            notification = setLowVersion(context, strTitle, pi);
        }

        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xFFFFFF;
        notification.ledOnMS = 300;
        notification.ledOffMS = 300;
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消通知
        nm.notify(flagId, notification);
    }

    /**
     * @name cancelNotification
     * @describe 取消消息通知
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    /**
     * 显示下载app的状态通知栏
     */
    public static Notification showUpdateAppNotification(Context context, String progress) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is posted under NOTIFICATION_FLAG_APP_UPDATE, which
        // refreshUpdateAppNotification updates and installApk cancels.
        PendingIntent pi = PendingIntent.getActivity(context, flagId, new Intent(), 0);

        // The custom layout replaces the standard title and text; the returned Notification holds
        // these RemoteViews, so it can be handed to refreshUpdateAppNotification to re-post.
        RemoteViews packageview = new RemoteViews(context.getPackageName(),
                R.layout.noti_update_app);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.logo_24)
                .setTicker(context.getString(R.string.app_name))
                .setContent(packageview)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .build();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = 0xFFFFFF;
        notification.ledOnMS = 300;
        notification.ledOffMS = 300;
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        // FLAG_NO_CLEAR keeps the user's clear-all action from removing it; only a cancel with the
        // same id does.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        nm.notify(Const.NOTIFICATION_FLAG_APP_UPDATE, notification);
        return notification;
    }

    /**
     * 刷新进度
     */
    public static void refreshUpdateAppNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the one showUpdateAppNotification posted.
        notificationManager.notify(Const.NOTIFICATION_FLAG_APP_UPDATE, notification);
    }

    /**
     * 当安卓版本在26以下的时候使用这个方法
     */
    private static Notification setLowVersion(Context context, String strTitle, PendingIntent pi) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.logo_24)
                //设置状态栏里面的图标（小图标）
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(strTitle)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .getNotification();
        return notification;
    }

    /**
     * 安卓26及以上使用的方法
     */
    private static Notification setHighVersion(Context context, String strTitle, PendingIntent pi,
                                                NotificationManager nm) {
        createNotificationChannel(nm);
        // A builder that takes a channel id needs API 26; this method is reached only behind the
        // SDK_INT check, and the class-wide NewApi suppression depends on that.
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_24)
                //设置状态栏里面的图标（小图标）
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(strTitle)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .getNotification();
        return notification;
    }

    public static void createNotificationChannel(NotificationManager nm) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Re-creating a channel with an existing id does not add a duplicate, so calling this
        // before every post keeps a single channel.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        nm.createNotificationChannel(channel);
    }
}
