/*
 * Checks how push messages about a signed-in garden reach the phone. Each message goes through
 * CloudPushService.deliver to the app, and the tests then read several results: notifications
 * posted to NotificationManager, the main screen's wifi icon, the view model's plant config, the
 * saved notification count and the screen the app opens on unbinding. openGarden sets up one
 * garden named Kitchen and signs in, and message builds the JSON content the messages share.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.jalsadex.bounty.ViewModel.MainViewModel;
import com.jalsadex.bounty.activity.AddGardenActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.ShowTipsActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.NotifyNum;
import com.jalsadex.bounty.entity.PlantConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages about the account's gardens reach the notification bar and the open screens. */
public class PushMessagesTest extends AppTestBase {
    private static final String MAIL = "pia@example.com", PWD = "secret1", G1 = "PP0000000001";

    @Before
    public void resetStatics() {
        // isUnbound is a static on BaseActivity, so it is set before each test to keep a value
        // from an earlier test from carrying over.
        BaseActivity.isUnbound = true;
    }

    private Activity openGarden() throws Exception {
        server.addGarden(G1, 1, true);
        // The garden's name is stored through b64, as message() also sends plantedName, so the
        // config and the messages carry it in the same form.
        server.config(G1, 0).addProperty("plantedName", b64("Kitchen"));
        grantCameraAndStorage();
        Activity main = signIn(MAIL, PWD, G1);
        assertTrue(main instanceof MainActivity);
        // Android destroys the screens the app finished (splash, login); Robolectric leaves them.
        for (ActivityController<?> c : controllers) {
            // Each finishing screen is taken through pause, stop and destroy, so only the main
            // screen stays alive when messages arrive.
            if (c.get().isFinishing()) c.pause().stop().destroy();
        }
        return main;
    }

    /** A message (JSON content) from the push service, as the stand-in hands it to the app. */
    private void message(String title, int msgType, String... more) throws Exception {
        JSONObject content = new JSONObject().put("msgType", msgType).put("airGuid", G1).put("plantedName", b64("Kitchen"));
        // Extra fields come as name and value pairs, each value parsed as an int; for example,
        // "type", "0", "day", "7" adds type 0 and day 7, so the array must hold whole pairs.
        for (int i = 0; i < more.length; i += 2) content.put(more[i], Integer.parseInt(more[i + 1]));
        // The null last argument passes no extras map; the status-update test passes its fields in
        // a map instead, with plain text as the content.
        CloudPushService.deliver(app, title, content.toString(), null);
        idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void assertLatestNotification(String text) {
        List<Notification> all = notifications();
        // Reads EXTRA_TEXT from the last posted notification, so at least one must have been
        // posted.
        assertEquals(text, all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private int wifiIcon(Activity main) {
        // Compares the resource id the icon's drawable was created from, as recorded by its
        // Robolectric shadow.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_title_wifi)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gardenGoingOfflineAndOnlineIsNotifiedAndShownOnItsScreen() throws Exception {
        Activity main = openGarden();
        message("Kitchen is offline", Const.PlantParams.MsgType.DEVICE_OFFLINE);
        assertLatestNotification("Kitchen is offline");
        assertEquals(R.drawable.icon_wifi_offline, wifiIcon(main));
        message("Kitchen is online", Const.PlantParams.MsgType.DEVICE_ONLINE);
        assertLatestNotification("Kitchen is online");
        assertEquals(R.drawable.icon_wifi_online, wifiIcon(main));
    }

    @Test
    public void firstCountSavedForAGardenIsRead() {
        NotifyNum first = new NotifyNum();
        first.setAirGuid("PP0000000002");
        first.setNum(1);
        ((BaseApplication) app).saveNotifyList(first);
        assertEquals(1, ((BaseApplication) app).getNotifyNum("PP0000000002"));
    }

    @Test
    public void statusUpdateRefreshesTipIsCountedAndUnboundGardenIsLeft() throws Exception {
        Activity main = openGarden();
        MainViewModel model = ViewModelProviders.of((MainActivity) main).get(MainViewModel.class);
        // A second of looper time lets the config reach the live data before its current value is
        // kept for comparison.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PlantConfig shown = model.mPlantConfigMutableLiveData.getValue();
        Map<String, String> extras = new HashMap<>();
        extras.put("msgType", "1");
        extras.put("airGuid", G1);
        extras.put("plantedName", b64("Kitchen"));
        // This message sends msgType 1 and its fields as an extras map; afterwards the live data
        // must hold a different PlantConfig object, not the same instance.
        CloudPushService.deliver(app, "Kitchen needs water", "Add water to Kitchen", extras);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertLatestNotification("Kitchen needs water");
        assertNotSame(shown, model.mPlantConfigMutableLiveData.getValue());

        message("A tip for Kitchen", Const.PlantParams.MsgType.DAILY_REMINDER, "type", "0", "day", "7");
        assertLatestNotification("A tip for Kitchen");
        // The tip notification's PendingIntent must open ShowTipsActivity, and type 0 with day 7
        // must give text starting with Look for sprouts; the garden's saved count then reads 1.
        Intent tip = shadowOf(notifications().get(notifications().size() - 1).contentIntent).getSavedIntent();
        assertEquals(ShowTipsActivity.class.getName(), tip.getComponent().getClassName());
        assertTrue(tip.getStringExtra("tip_content").startsWith("Look for sprouts"));
        assertEquals(1, ((BaseApplication) app).getNotifyNum(G1));

        // The server binds the garden to "nobody" first, so the unbound message sends the app to
        // AddGardenActivity with FROM_ACTION set to ACTION_UNBOUND, and the static plant config
        // list must empty.
        server.bind(G1, "nobody");
        message("Kitchen was removed from your account", Const.PlantParams.MsgType.DEVICE_UNBOUND);
        Activity gardens = follow();
        assertTrue(gardens instanceof AddGardenActivity);
        assertEquals(Const.BundleParams.ACTION_UNBOUND, gardens.getIntent().getIntExtra("FROM_ACTION", 0));
        assertTrue(waitFor(() -> Devices.plantConfigList.isEmpty()));
    }
}
