/*
 * Drives the app's Wi-Fi screens under Robolectric against a local test server and a garden
 * device. It covers the garden status list, the Connect2WifiActivity steps that move a Harvest
 * garden from its own network onto the home network, and the clock sync screen. Each test seeds
 * the server with addGarden, signs in, and reaches its screen through the menus. The phone's
 * network, location and activity results are set through Robolectric shadows, and time is moved
 * with passTime. The device is started before every test and stopped after it, so a test may stop
 * it early.
 */
package com.jalsadex.bounty;

import static com.jalsadex.bounty.AddGardenJobsTest.MAIL;
import static com.jalsadex.bounty.AddGardenJobsTest.PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalsadex.bounty.activity.Connect2WifiActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.SyncTimeActivity;
import com.jalsadex.bounty.activity.WiFiStatusActivity;
import com.jalsadex.bounty.common.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.device.GardenDevice;

/** Wi-Fi status, moving a Harvest garden to another network, syncing the clock. */
public class WifiJobsTest extends AppTestBase {
    /**
     * Garden ids (airGuid); only the status test uses all three, and the other tests use G1.
     */
    private static final String G1 = "11:22:33:44:55:66", G2 = "22:33:44:55:66:77", G3 = "33:44:55:66:77:88";
    private GardenDevice device;

    @Before
    public void startDevice() throws Exception {
        device = AddGardenJobsTest.startDevice(app);
    }

    @After
    public void stopDevice() throws Exception {
        AddGardenJobsTest.stopDevice(device);
    }

    /**
     * Seeds one garden and sets plantedName and totalDay on its first config. The name goes
     * through b64, and the screens are expected to show it as plain text, such as Kitchen or
     * Greens.
     */
    private void addGarden(String airGuid, int type, boolean online, String name) {
        server.addGarden(airGuid, type, online);
        server.config(airGuid, 0).addProperty("plantedName", b64(name));
        server.config(airGuid, 0).addProperty("totalDay", 120);
    }

    /** The garden's picture, kept by the server as the app's picture upload leaves it. */
    private void givePicture(String airGuid) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject picture = new JsonObject();
        picture.addProperty("airGuid", airGuid);
        picture.addProperty("imgUrl", Base64.getEncoder().encodeToString(png.toByteArray()));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/CustomData/SetPlantSetted").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The JSON is URL-encoded because it travels as the plantConfig form field. Reading the
        // response code on the next line sends the request and waits for the server's answer.
        c.getOutputStream().write(("plantConfig=" + URLEncoder.encode(picture.toString(), "UTF-8")).getBytes());
        assertEquals(200, c.getResponseCode());
    }

    /** Main screen menu: Wi-Fi, then the item at this place of the Wi-Fi page. */
    private Activity wifiMenu(Activity main, int item) throws Exception {
        ((ListView) main.findViewById(R.id.lv_more_options)).performItemClick(null, 6, 6);
        // The Wi-Fi page must be an OptionSubpageActivity. In its gv_more grid, item 1 opens
        // WiFiStatusActivity and item 2 opens Connect2WifiActivity, as the tests below check.
        Activity wifi = follow();
        assertTrue(wifi instanceof OptionSubpageActivity);
        ((AdapterView<?>) wifi.findViewById(R.id.gv_more)).performItemClick(null, item, item);
        return follow();
    }

    /**
     * Gives one list of texts per laid-out child, in screen order. Rows not laid out are missed,
     * which is why the status test checks getChildCount as well as getCount.
     */
    private List<List<String>> rows(ViewGroup list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    private WifiConfiguration lastJoined() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The shadow keeps the last enableNetwork call as a pair whose first item is the network
        // id. The matching configured network gives its SSID, which Android keeps in quotes; hence
        // the quoted Harvest-5566 checks.
        int id = shadowOf(wm).getLastEnabledNetwork().first;
        for (WifiConfiguration c : wm.getConfiguredNetworks()) if (c.networkId == id) return c;
        return null;
    }

    /** Signs in with a Harvest garden and opens Connect2WifiActivity from the main screen's Wi-Fi menu. */
    private Activity connectToWifi() throws Exception {
        // The phone starts on HomeNet at 2437 MHz, and a scan can find Harvest-5566, the garden's
        // network.
        addGarden(G1, Const.GardenType.GARDEN_HARVEST, true, "Greens");
        AddGardenJobsTest.joinWifi(app, "HomeNet", 2437);
        AddGardenJobsTest.scanFinds(app, "Harvest-5566");
        AddGardenJobsTest.grantLocation(app);
        Activity main = signIn(MAIL, PWD, G1);
        assertTrue(main instanceof MainActivity);
        Activity connect = wifiMenu(main, 2);
        assertTrue(connect instanceof Connect2WifiActivity);
        return connect;
    }

    /** On the garden's network, goes on to the home network list, picks the first and types its password. */
    private void pickHomeNetwork(Activity connect) throws Exception {
        // Next is refused unless the phone is on the garden's own network (the refusal test checks
        // this), so the helper joins it first. Row 0 of the two-row list is HomeNet.
        AddGardenJobsTest.joinWifi(app, "Harvest-5566", 2412);
        click(connect, R.id.btn_next);
        ViewGroup networks = connect.findViewById(R.id.rv_wifi_list);
        assertTrue(waitFor(() -> networks.getChildCount() == 2));
        networks.getChildAt(0).performClick();
        idle();
        type(connect, R.id.edt_wifi_password, "pw123");
    }

    @Test
    public void wifiStatusShowsEachGardenOnlineOrOffline() throws Exception {
        // Three garden types with the middle one offline. Each must get its own row, in the order
        // added, with its online state.
        addGarden(G1, Const.GardenType.GARDEN_BOUNTY, true, "Kitchen");
        addGarden(G2, Const.GardenType.GARDEN_FARM, false, "Patio");
        addGarden(G3, Const.GardenType.GARDEN_NEW_FARM, true, "Loft");
        givePicture(G1);
        Activity gardens = signIn(MAIL, PWD, G1, G2, G3);
        ViewGroup slots = gardens.findViewById(R.id.rv_garden);
        assertTrue(waitFor(() -> slots.getChildCount() > 0));
        slots.getChildAt(0).performClick();
        Activity status = wifiMenu(follow(), 1);
        assertTrue(status instanceof WiFiStatusActivity);
        ListView list = status.findViewById(R.id.lv_garden_status);
        assertTrue(waitFor(() -> list.getCount() > 0));
        assertEquals(3, list.getCount());
        assertEquals(3, list.getChildCount());
        List<List<String>> rows = rows(list);
        assertEquals(List.of("Kitchen", "Online"), rows.get(0));
        assertEquals(List.of("Patio", "Offline"), rows.get(1));
        assertEquals(List.of("Loft", "Online"), rows.get(2));
        // Kitchen's picture, at the absolute URL the server gives, not the built-in one (a resource).
        assertTrue(waitFor(() -> {
            Drawable d = ((ImageView) list.getChildAt(0).findViewById(R.id.iv_garden_type)).getDrawable();
            return d != null && shadowOf(d).getCreatedFromResId() == -1;
        }));
    }

    @Test
    public void reconnectHarvestGardenToHomeWifi() throws Exception {
        Activity connect = connectToWifi();
        // After 2.5 s the screen has joined the garden's network by itself. The title then reads
        // the Harvest prefix plus the planted name.
        AddGardenJobsTest.passTime(2500);
        assertEquals(Const.Wifi.AEROGARDEN_HARVEST + "Greens", text(connect, R.id.tv_device_wifi));
        assertEquals("\"Harvest-5566\"", lastJoined().SSID);
        AddGardenJobsTest.joinWifi(app, "Harvest-5566", 2412);
        click(connect, R.id.btn_next);
        ViewGroup networks = connect.findViewById(R.id.rv_wifi_list);
        assertTrue(waitFor(() -> networks.getChildCount() == 2));
        assertEquals(List.of("HomeNet"), texts(networks.getChildAt(0)));
        networks.getChildAt(0).performClick();
        idle();
        assertEquals("HomeNet", text(connect, R.id.tv_wifi_ssid));
        type(connect, R.id.edt_wifi_password, "pw123");
        click(connect, R.id.btn_next);
        assertTrue(toastShows("device's wifi config success!"));
        assertEquals("HomeNet", device.getSsid());
        assertEquals("pw123", device.getKey());
        assertEquals(2, device.getSecurity());
        // The channel comes from the HomeNet frequency set in connectToWifi. On 2.4 GHz, channel =
        // (MHz − 2412) / 5 + 1, so (2437 − 2412) / 5 + 1 = 6.
        assertEquals(6, device.getChannel());
        click(connect, R.id.btn_next);
        assertTrue(connect.isFinishing());
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void reconnectChecksTheGardenNetworkAndTheDeviceAnswer() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the screen first opens the location settings. The canceled result, sent
        // once GPS is on again, lets the flow go on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity connect = connectToWifi();
        Intent gpsSettings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gpsSettings.getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(connect).receiveResult(gpsSettings, Activity.RESULT_CANCELED, null);
        click(connect, R.id.btn_next);
        assertTrue(toastShows(app.getString(R.string.pls_connect_device_wifi)));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        AddGardenJobsTest.passTime(2500);
        int autoJoined = lastJoined().networkId;
        click(connect, R.id.tv_device_wifi);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup gardens = picker.findViewById(R.id.rv_wifi_list);
        assertTrue(waitFor(() -> gardens.getChildCount() == 1));
        assertEquals(List.of(app.getString(R.string.garden_harvest_wifi) + "Greens"), texts(gardens.getChildAt(0)));
        gardens.getChildAt(0).performClick();
        idle();
        assertFalse(picker.isShowing());
        // Picking the garden in the dialog joins its network again under a new network id,
        // although the screen had already joined it on its own.
        assertTrue(lastJoined().networkId != autoJoined);
        assertEquals("\"Harvest-5566\"", lastJoined().SSID);
        // Clears earlier toasts so that the next check can only pass on a new one.
        ShadowToast.reset();
        click(connect, R.id.btn_next);
        // Choosing the network in the picker is not enough. Next stays refused until
        // pickHomeNetwork puts the phone on Harvest-5566 with joinWifi.
        assertTrue(toastShows(app.getString(R.string.pls_connect_device_wifi)));
        pickHomeNetwork(connect);
        AddGardenJobsTest.joinWifi(app, "HomeNet", 2437);
        click(connect, R.id.btn_next);
        assertTrue(toastShows("Please connect to the device wifi"));
        AddGardenJobsTest.joinWifi(app, "Harvest-5566", 2412);
        // With the device stopped, nothing answers, so sending fails with connect_wifi_failed and
        // the password step stays open for another try.
        device.stop();
        click(connect, R.id.btn_next);
        assertTrue(toastShows(app.getString(R.string.connect_wifi_failed)));
        assertNotNull(connect.findViewById(R.id.edt_wifi_password));
    }

    @Test
    public void gardenPickerBeforeTheFirstScanAndLeavingWhileNoneIsFound() throws Exception {
        Activity connect = connectToWifi();
        click(connect, R.id.tv_device_wifi);
        // The picker opens after 1.5 s, before the 2.5 s at which the other tests see the garden's
        // network joined. It must still come to list Greens.
        AddGardenJobsTest.passTime(1500);
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup gardens = picker.findViewById(R.id.rv_wifi_list);
        assertTrue(waitFor(() -> gardens.getChildCount() == 1));
        assertEquals(List.of(app.getString(R.string.garden_harvest_wifi) + "Greens"), texts(gardens.getChildAt(0)));
        picker.dismiss();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of());
        AddGardenJobsTest.passTime(1000);
        // No assertion follows: the test passes if destroying the screen and letting 5 s more pass
        // throws nothing.
        controllerOf(connect).pause().stop().destroy();
        AddGardenJobsTest.passTime(5000);
    }

    @Test
    public void leavingStep3WhileTheGardenIsSlowToAnswer() throws Exception {
        Activity connect = connectToWifi();
        AddGardenJobsTest.passTime(2500);
        pickHomeNetwork(connect);
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions on background threads reach the default handler, so it is swapped for one
        // that collects them. The finally block restores it for the later tests.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ServerSocket slow = AddGardenJobsTest.slowDevice();
            click(connect, R.id.btn_next);
            // Back is pressed before the slow device answers. The screen must return to the
            // network list step, and nothing may crash when the device hangs up.
            connect.onBackPressed();
            idle();
            AddGardenJobsTest.hangUp(slow);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        assertEquals(List.of(), crashes);
        assertNotNull(connect.findViewById(R.id.rv_wifi_list));
    }

    private static String hex(LocalTime t) {
        // Gives two lowercase hex digits each for hour, minute and second; for example, 13:05:09
        // gives 0d0509. Because the width is fixed and digits come before letters in ASCII, string
        // order matches time order, which the compareTo in the sync test relies on.
        return String.format("%02x%02x%02x", t.getHour(), t.getMinute(), t.getSecond());
    }

    private Activity syncTimeScreen(boolean online) throws Exception {
        addGarden(G1, Const.GardenType.GARDEN_BOUNTY, online, "Kitchen");
        // A known clock value lets the online test see it overwritten and the offline test see it
        // kept.
        server.config(G1, 0).addProperty("clock", "000000");
        Activity main = signIn(MAIL, PWD, G1);
        assertTrue(main instanceof MainActivity);
        click(main, R.id.layout_sync_time);
        Activity sync = follow();
        assertTrue(sync instanceof SyncTimeActivity);
        return sync;
    }

    @Test
    public void syncClockSendsThePhoneTimeToTheGarden() throws Exception {
        Activity sync = syncTimeScreen(true);
        String before = hex(LocalTime.now());
        click(sync, R.id.common_tv_next);
        assertTrue(waitFor(sync::isFinishing));
        String clock = server.config(G1, 0).get("clock").getAsString();
        String after = hex(LocalTime.now());
        // The garden's clock must lie between the phone times taken before the click and after the
        // screen finished. The message shows the value found.
        assertTrue(clock, clock.compareTo(before) >= 0 && clock.compareTo(after) <= 0);
    }

    @Test
    public void syncClockOfAnOfflineGardenShowsTheOfflineNotice() throws Exception {
        Activity sync = syncTimeScreen(false);
        click(sync, R.id.common_tv_next);
        String offline = app.getString(R.string.garden_is_offline);
        assertTrue(dialogShows(offline));
        assertFalse(sync.isFinishing());
        assertEquals("000000", server.config(G1, 0).get("clock").getAsString());
    }
}
