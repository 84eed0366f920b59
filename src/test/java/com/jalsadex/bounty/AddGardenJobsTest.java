/*
 * Robolectric tests that walk the app's add-garden screens end to end: scanning a garden's QR
 * code, typing its number, and handing a Harvest garden the home network over Wi-Fi. Each test
 * gets a new GardenDevice on loopback whose ports are written into Const.Wifi. Each test then
 * resets those fields to the fixed defaults afterwards, so the static settings do not leak between
 * tests. Phone state such as the joined network, scan results, GPS and permissions is set through
 * Robolectric shadows before the screens run. Camera and permission screens are played by hand:
 * photograph writes the picture and returnResult delivers the finished activity's result to its
 * caller.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalsadex.bounty.activity.AddGardenActivity;
import com.jalsadex.bounty.activity.CaptureActivity;
import com.jalsadex.bounty.activity.GardenNumActivity;
import com.jalsadex.bounty.activity.GardenSetUpActivity;
import com.jalsadex.bounty.activity.LoginActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.NameNewGardenActivity;
import com.jalsadex.bounty.activity.NetPromptActivity;
import com.jalsadex.bounty.activity.NotifyOfflineAcitvity;
import com.jalsadex.bounty.activity.WiFiConfigPromptActivity;
import com.jalsadex.bounty.activity.WifiSelectActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.SocketUtils;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.device.GardenDevice;

/** Adding a garden by its QR code or number, a Harvest over Wi-Fi, the offline notice. */
public class AddGardenJobsTest extends AppTestBase {
    /**
     * The account each sign-in here uses; server.gardensOf(MAIL) is how the tests check which
     * gardens ended up bound to it.
     */
    static final String MAIL = "gil@example.com", PWD = "secret1";
    /**
     * NUMBER is "ABCD" followed by GUID's twelve hex digits without colons, and typing it is
     * expected to bind GUID; likewise "ABCD223344556677" stands for the garden 22:33:44:55:66:77.
     */
    static final String GUID = "11:22:33:44:55:66", NUMBER = "ABCD112233445566";
    /**
     * Replaced by a new device before each test and stopped after it; one test also stops it early
     * to make the garden unreachable.
     */
    private GardenDevice device;

    @Before
    public void startDevice() throws Exception {
        // BaseFragment.gardenType is static and outlives a test, so it is put back to 0 before
        // each one.
        BaseFragment.gardenType = 0;
        device = startDevice(app);
    }

    @After
    public void stopDevice() throws Exception {
        stopDevice(device);
    }

    /** The garden's Wi-Fi module on loopback; the app is pointed at it. */
    static GardenDevice startDevice(Context app) throws Exception {
        // SocketUtils keeps a shared instance; destroying it before the ports change keeps a
        // connection made for an earlier device out of this test.
        if (SocketUtils.getInstance() != null) SocketUtils.getInstance().destroy();
        // The ports the device actually listens on are read back below rather than assumed, so the
        // app is pointed at whatever it got.
        GardenDevice device = GardenDevice.start(0, 0);
        Const.Wifi.SOCKET_IP = "127.0.0.1";
        Const.Wifi.HTTP_PORT = device.httpPort();
        Const.Wifi.SOCKET_PORT = device.tcpPort();
        // GPS is on by default so the Wi-Fi steps do not stop at the location prompt;
        // harvestWifiStepsCheckNetworkPermissionGpsAndTheGarden turns it off to reach that prompt.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return device;
    }

    static void stopDevice(GardenDevice device) throws Exception {
        device.stop();
        if (SocketUtils.getInstance() != null) SocketUtils.getInstance().destroy();
        Const.Wifi.SOCKET_IP = "192.168.10.1";
        Const.Wifi.HTTP_PORT = 80;
        Const.Wifi.SOCKET_PORT = 8080;
    }

    /** The phone is on this network (as the system leaves it after joining). */
    static void joinWifi(Context app, String ssid, int frequency) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The id is derived from the SSID so the same name gets the same id each time: the
        // remainder lies in -999..999, its absolute value in 0..999, and the +1 gives 1..1000,
        // never 0.
        shadowOf(info).setNetworkId(Math.abs(ssid.hashCode() % 1000) + 1);
        // 2437 MHz and 2412 MHz are Wi-Fi channels 6 and 1 of the 2.4 GHz band; the garden network
        // is joined at 2412.
        shadowOf(info).setFrequency(frequency);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The networks the phone's last scan found: the home network and the garden's open access point. */
    static void scanFinds(Context app, String gardenSsid) {
        // The home network is WPA2-secured while the garden's access point advertises only
        // "[ESS]", that is an open network; the garden is listed first.
        ScanResult home = ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2437);
        ScanResult garden = ShadowScanResult.newInstance(gardenSsid, "aa:bb:cc:00:00:02", "[ESS]", -50, 2412);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(garden, home));
    }

    /** A garden module that takes the network setting and is slow to answer it. */
    static ServerSocket slowDevice() throws Exception {
        // Backlog 1 on loopback and never accepted, so the app's request connects but gets no
        // answer until hangUp closes the socket; the port is put back by stopDevice after the
        // test.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Const.Wifi.HTTP_PORT = slow.getLocalPort();
        return slow;
    }

    /** The slow module drops the request; the app's worker gets its answer to the screen. */
    static void hangUp(ServerSocket slow) throws Exception {
        slow.close();
        // The sleep gives the app's background thread time to see the dropped connection and post
        // to the main thread; idle() then runs what it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantLocation(Context app) {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /** Lets the screen's delayed work (the Wi-Fi scan's timers) run. */
    static void passTime(long millis) {
        // idleFor moves the main looper's clock forward and runs the work that falls due, so
        // delays such as the Wi-Fi scan timers finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The camera app: takes a picture (of a QR code holding the text, or of nothing) into the file the app gave. */
    void photograph(Activity capture, String text) throws Exception {
        // Must be called just after CaptureActivity has started the camera, because the next
        // started intent has to be the image-capture request.
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The picture starts white; with a null text it stays blank, which the scanner test uses
        // as an unreadable picture.
        bitmap.eraseColor(0xffffffff);
        if (text != null) {
            // The QR matrix is encoded at 400 by 400, the bitmap's own size, so each module maps
            // one to one onto pixels that are painted black.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) if (m.get(x, y)) bitmap.setPixel(x, y, 0xff000000);
            }
        }
        // The picture is written to the Uri the app put in EXTRA_OUTPUT, and the result below
        // carries no data, so the app has to read the image from that file.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Hands a finished activity's result back to the activity that started it, as Android does. */
    void returnResult(Activity caller, Activity callee) {
        ShadowActivity done = shadowOf(callee);
        // A result is only handed back once the callee has called finish; its own starting intent
        // is what ties the result to the caller's request.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), done.getResultCode(), done.getResultIntent());
        idle();
    }

    /** On My Gardens, taps the slot after the saved gardens (the single slot when there are none). */
    Activity addFromMyGardens(Activity gardens, int saved) throws Exception {
        assertTrue(gardens instanceof AddGardenActivity);
        // With no saved gardens the screen shows a single add slot; otherwise the list must first
        // fill, and the child at index saved is the one after the last garden, e.g. saved = 2 taps
        // the third child. Each call in this file passes 0.
        if (saved == 0) {
            click(gardens, R.id.layout_add_single_garden);
        } else {
            ViewGroup slots = gardens.findViewById(R.id.rv_garden);
            assertTrue(waitFor(() -> slots.getChildCount() > saved));
            slots.getChildAt(saved).performClick();
        }
        Activity prompt = follow();
        assertTrue(prompt instanceof WiFiConfigPromptActivity);
        return prompt;
    }

    /** A new account's way to the Wi-Fi steps of a Bounty garden, on to its step 2. */
    Activity bountyWifiStep2() throws Exception {
        Activity prompt = addFromMyGardens(signIn(MAIL, PWD), 0);
        // After Bounty is chosen, the two Next taps pass the Wi-Fi hint and reach the screen where
        // the next Next tap starts the scanner, as the Farm test's texts show.
        click(prompt, R.id.tv_bounty);
        click(prompt, R.id.btn_next);
        click(prompt, R.id.btn_next);
        return prompt;
    }

    /** A new account's way to WifiSelectActivity for a Harvest garden. */
    Activity harvestWifiSelect() throws Exception {
        Activity prompt = addFromMyGardens(signIn(MAIL, PWD), 0);
        // Unlike Bounty, Harvest leaves the prompt for NetPromptActivity, whose OK opens
        // WifiSelectActivity.
        click(prompt, R.id.tv_harvest);
        Activity netPrompt = follow();
        assertTrue(netPrompt instanceof NetPromptActivity);
        click(netPrompt, R.id.btn_ok);
        Activity select = follow();
        assertTrue(select instanceof WifiSelectActivity);
        return select;
    }

    /** On step 2, scans the garden's QR code: the camera's picture goes back to the prompt. */
    void scan(Activity prompt, String text) throws Exception {
        // Camera and storage are granted before Next so CaptureActivity opens directly; the
        // permission-request path is tested separately.
        grantCameraAndStorage();
        click(prompt, R.id.btn_next);
        Activity capture = follow();
        assertTrue(capture instanceof CaptureActivity);
        photograph(capture, text);
        returnResult(prompt, capture);
    }

    @Test
    public void addGardenByScanningItsQrCodeBindsAndSetsItUp() throws Exception {
        // The type given to addGarden matches the "Farm_" prefix scanned below, which the prompt
        // shows back as the device type "Farm".
        server.addGarden(GUID, Const.GardenType.GARDEN_FARM, true);
        Activity prompt = addFromMyGardens(signIn(MAIL, PWD), 0);
        click(prompt, R.id.tv_farm);
        click(prompt, R.id.btn_next);
        assertEquals(app.getString(R.string.how_to_connect_wifi_b), text(prompt, R.id.tv_connect_b));
        click(prompt, R.id.btn_next);
        assertEquals(app.getString(R.string.press_next_to_scan_barcode), text(prompt, R.id.tv_link_garden));
        scan(prompt, "Farm_" + GUID);
        assertEquals("Farm", text(prompt, R.id.tv_dev_type));
        assertEquals("Garden Number: " + GUID, text(prompt, R.id.tv_garden_num));
        click(prompt, R.id.iv_next);
        // The garden is already bound to the account while the update-data question is still open.
        assertTrue(dialogShows(app.getString(R.string.whether_update_data_to_app)));
        assertEquals(Arrays.asList(GUID), server.gardensOf(MAIL));
        // Cancel leads into set-up; answering OK instead goes straight to the main screen, as the
        // next test shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        Activity setUp = follow();
        assertTrue(setUp instanceof GardenSetUpActivity);
        // Only water and tips are ticked, so the server's nutrient flag is expected to stay false.
        click(setUp, R.id.cbx_add_water);
        click(setUp, R.id.cbx_tips);
        click(setUp, R.id.iv_next);
        assertTrue(waitFor(() -> setUp.findViewById(R.id.tv_garden_name) != null));
        assertTrue(server.tips(GUID).get("water").getAsBoolean());
        assertTrue(server.tips(GUID).get("tips").getAsBoolean());
        assertFalse(server.tips(GUID).get("nutrient").getAsBoolean());
        type(setUp, R.id.tv_garden_name, "Basil box");
        click(setUp, R.id.iv_next);
        // The second Next comes with no plant type chosen and must be refused with a toast; the
        // first grid item is then picked.
        click(setUp, R.id.iv_next);
        assertTrue(toastShows(R.string.pls_select_type_first));
        GridView types = setUp.findViewById(R.id.gv_plant_type);
        types.performItemClick(null, 0, 0);
        click(setUp, R.id.iv_next);
        // Grid position 0 is expected to map to the first entry of BaseApplication.plantTypeList,
        // so its type id is the one sent.
        int typeId = BaseApplication.plantTypeList.get(0).getTypeID();
        assertTrue(waitFor(() -> server.config(GUID, 0).has("plantedType")));
        assertEquals(typeId, server.config(GUID, 0).get("plantedType").getAsInt());
        // The name is stored in the form b64 gives, not as plain text.
        assertEquals(b64("Basil box"), server.config(GUID, 0).get("plantedName").getAsString());
        assertTrue(waitFor(() -> setUp.findViewById(R.id.gv_plant_type) == null));
        click(setUp, R.id.iv_next);
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        assertTrue(waitFor(() -> "Basil box".equals(text(main, R.id.tv_top_title))));
    }

    @Test
    public void myGardensWithNoListHeldOffersToAddOneAndBackGoesToLogin() throws Exception {
        // first use with the server out of reach: no list is held and none comes
        Devices.plantConfigList = null;
        // The host is pointed at port 1 on loopback so the list request cannot reach the test
        // server.
        app.getSharedPreferences(Const.ShareTable.SHARE_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(Const.ShareTAG.HOST_URL, "http://127.0.0.1:1").commit();
        Activity gardens = launch(AddGardenActivity.class);
        assertNotNull(gardens.findViewById(R.id.layout_add_single_garden));
        click(gardens, R.id.iv_login_back);
        assertTrue(gardens.isFinishing());
        // Back from My Gardens finishes the screen and opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedGardenKeepsItsDataOrIsRefusedWhenAnotherAccountHasIt() throws Exception {
        server.addAccount("ann@example.com", "pw");
        server.addGarden("22:33:44:55:66:77", Const.GardenType.GARDEN_BOUNTY, true);
        server.bind("22:33:44:55:66:77", "ann@example.com");
        server.addGarden(GUID, Const.GardenType.GARDEN_BOUNTY, true);
        // The second garden already holds a name on the server, which must survive being added.
        server.config(GUID, 0).addProperty("plantedName", b64("Herbs"));
        Activity prompt = bountyWifiStep2();
        scan(prompt, "Bounty_22:33:44:55:66:77");
        click(prompt, R.id.iv_next);
        // Scanning another account's garden gets a toast naming that account and binds nothing;
        // this wording differs from the one the number path shows.
        assertTrue(toastShows("This garden has been bound by ann@example.com, Please unbind first!"));
        assertTrue(server.gardensOf(MAIL).isEmpty());
        // Back returns to the scan step so the same prompt can scan again.
        prompt.onBackPressed();
        idle();
        scan(prompt, "Bounty_" + GUID);
        click(prompt, R.id.iv_next);
        assertTrue(dialogShows(app.getString(R.string.whether_update_data_to_app)));
        // OK keeps the garden's stored data, so the main screen shows its server-side name instead
        // of going through set-up.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        assertTrue(waitFor(() -> "Herbs".equals(text(main, R.id.tv_top_title))));
    }

    @Test
    public void scannerAsksForTheCameraAndRetriesAnUnreadablePicture() throws Exception {
        Activity prompt = bountyWifiStep2();
        // Without camera permission Next first asks for it; Robolectric records the request as a
        // started intent with the action checked below.
        click(prompt, R.id.btn_next);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        grantCameraAndStorage();
        shadowOf(prompt).receiveResult(ask, Activity.RESULT_OK, null);
        Activity capture = follow();
        assertTrue(capture instanceof CaptureActivity);
        // A blank picture leaves the scanner open with the unreadable note rather than finishing
        // it.
        photograph(capture, null);
        assertEquals(app.getString(R.string.qr_code_unreadable), text(capture, R.id.tv_note));
        assertFalse(capture.isFinishing());
        click(capture, R.id.btn_retry);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Cancelling the retried camera closes the scanner with RESULT_CANCELED.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void enterGardenNumberBindsAndNamesIt() throws Exception {
        server.addGarden(GUID, Const.GardenType.GARDEN_BOUNTY_B2, true);
        Activity prompt = addFromMyGardens(signIn(MAIL, PWD), 0);
        // The B2 type is reached through the menu behind iv_right rather than the main type
        // choices.
        click(prompt, R.id.iv_right);
        click(prompt, R.id.tv_new_bounty);
        click(prompt, R.id.btn_next);
        click(prompt, R.id.btn_next);
        assertEquals(app.getString(R.string.press_next_to_scan_barcode_b2), text(prompt, R.id.tv_link_garden));
        click(prompt, R.id.tv_here);
        // The surrounding spaces must be ignored, since the expected binding is to GUID.
        type(prompt, R.id.edt_input_mac, " " + NUMBER + " ");
        click(prompt, R.id.btn_next);
        Activity naming = follow();
        assertTrue(naming instanceof NameNewGardenActivity);
        // On success the prompt finishes and naming opens; binding has already happened before a
        // name is given.
        assertTrue(prompt.isFinishing());
        assertEquals(Arrays.asList(GUID), server.gardensOf(MAIL));
        type(naming, R.id.tv_garden_name, "Salad");
        click(naming, R.id.btn_ok);
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        assertEquals(b64("Salad"), server.config(GUID, 0).get("plantedName").getAsString());
        assertTrue(waitFor(() -> "Salad".equals(text(main, R.id.tv_top_title))));
    }

    @Test
    public void wrongGardenNumbersShowTheirMessages() throws Exception {
        server.addAccount("ann@example.com", "pw");
        server.addGarden("22:33:44:55:66:77", Const.GardenType.GARDEN_BOUNTY, true);
        server.bind("22:33:44:55:66:77", "ann@example.com");
        server.addGarden("33:44:55:66:77:88", Const.GardenType.GARDEN_BOUNTY, false);
        Activity prompt = bountyWifiStep2();
        click(prompt, R.id.tv_here);
        // Twelve characters, short of the sixteen NUMBER has, so it is refused as invalid.
        type(prompt, R.id.edt_input_mac, "ABCD11223344");
        click(prompt, R.id.btn_next);
        assertTrue(toastShows(R.string.invalid_garden_number));
        // The next number gets the same message, so earlier toasts are cleared for the check to
        // see a new one.
        ShadowToast.reset();
        // Well-formed but unknown to the server, and refused with the same message.
        type(prompt, R.id.edt_input_mac, "ABCD998877665544");
        click(prompt, R.id.btn_next);
        assertTrue(toastShows(R.string.invalid_garden_number));
        type(prompt, R.id.edt_input_mac, "ABCD223344556677");
        click(prompt, R.id.btn_next);
        assertTrue(toastShows("This garden has been bound by ann@example.com. Please unpair garden to connect to a new account."));
        type(prompt, R.id.edt_input_mac, "ABCD334455667788");
        click(prompt, R.id.btn_next);
        // The garden added as offline gets a dialog, nothing is bound and the prompt stays open
        // for another try.
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        assertTrue(server.gardensOf(MAIL).isEmpty());
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void addHarvestGardenOverWifi() throws Exception {
        server.addGarden(GUID, Const.GardenType.GARDEN_HARVEST, true);
        // The phone is on the home network before the screen opens, so after the scan timers run
        // the SSID field is filled with it.
        joinWifi(app, "HomeNet", 2437);
        scanFinds(app, "Harvest-5566");
        grantLocation(app);
        Activity select = harvestWifiSelect();
        passTime(1000);
        assertEquals("HomeNet", text(select, R.id.et_wifi_ssid));
        type(select, R.id.et_wifi_pwd, "pw123");
        click(select, R.id.btn_config);
        click(select, R.id.btn_next);
        // Only now does the phone join the garden's access point, before the Next tap that sends
        // the network setting.
        joinWifi(app, "Harvest-5566", 2412);
        click(select, R.id.btn_next);
        assertTrue(waitFor(() -> select.findViewById(R.id.tv_config_step5) != null));
        assertEquals("HomeNet", device.getSsid());
        assertEquals("pw123", device.getKey());
        // The security and channel values are compared as the device received them.
        assertEquals(5, device.getSecurity());
        assertEquals(1, device.getChannel());
        tapLink(select, R.id.tv_config_step5);
        // A trailing space is accepted here too.
        type(select, R.id.edt_input_mac, NUMBER + " ");
        click(select, R.id.btn_next);
        Activity naming = follow();
        assertTrue(naming instanceof NameNewGardenActivity);
        assertEquals(Arrays.asList(GUID), server.gardensOf(MAIL));
        type(naming, R.id.tv_garden_name, "Greens");
        click(naming, R.id.btn_ok);
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        assertTrue(waitFor(() -> "Greens".equals(text(main, R.id.tv_top_title))));
    }

    @Test
    public void harvestOnMtkModuleGetsTheNetworkOverTcpThenItsQrCode() throws Exception {
        server.addGarden(GUID, Const.GardenType.GARDEN_HARVEST, true);
        joinWifi(app, "HomeNet", 2437);
        // An SSID with "MTK" in it takes a different route: after the setting is sent, the app
        // asks for the garden's QR code instead of a typed number.
        scanFinds(app, "Harvest-MTK-5566");
        grantLocation(app);
        grantCameraAndStorage();
        Activity select = harvestWifiSelect();
        passTime(1000);
        type(select, R.id.et_wifi_pwd, "pw123");
        click(select, R.id.btn_config);
        click(select, R.id.btn_next);
        joinWifi(app, "Harvest-MTK-5566", 2412);
        click(select, R.id.btn_next);
        assertTrue(waitFor(() -> select.findViewById(R.id.tv_config_step5) != null));
        assertEquals("HomeNet", device.getSsid());
        assertEquals("pw123", device.getKey());
        assertEquals(5, device.getSecurity());
        // The password entered is kept per SSID in preferences.
        assertEquals("pw123", SharePreferenceUtils.getWifiPassword(app, "HomeNet"));
        click(select, R.id.btn_next);
        Activity capture = follow();
        // This QR code holds only the bare GUID, with no type prefix, and leads to
        // GardenNumActivity rather than NameNewGardenActivity.
        photograph(capture, GUID);
        returnResult(select, capture);
        Activity naming = follow();
        assertTrue(naming instanceof GardenNumActivity);
        type(naming, R.id.tv_garden_name, "Greens");
        click(naming, R.id.btn_ok);
        // The name is waited for on the server before the main screen is followed.
        assertTrue(waitFor(() -> server.config(GUID, 0).get("plantedName").getAsString().equals(b64("Greens"))));
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        assertTrue(waitFor(() -> "Greens".equals(text(main, R.id.tv_top_title))));
        assertEquals(Arrays.asList(GUID), server.gardensOf(MAIL));
    }

    @Test
    public void deviceSocketReportsAConnectionTheGardenClosesOrBreaks() throws Exception {
        // Two rounds: a plain close ends the connection with FIN, while SO_LINGER set with a zero
        // timeout makes close send a reset; both must post CONNECT_FAILED.
        for (boolean broken : new boolean[] {false, true}) {
            try (ServerSocket garden = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                // Overwrites the TCP port that startDevice set; stopDevice puts the default back
                // after the test.
                Const.Wifi.SOCKET_PORT = garden.getLocalPort();
                List<Integer> posted = new ArrayList<>();
                SocketUtils.getInstance(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        posted.add(msg.what);
                    }
                }).setServerIP(Const.Wifi.SOCKET_IP).startWork();
                // Blocks until the app's socket connects, so the close below hits a live
                // connection.
                Socket s = garden.accept();
                s.setSoLinger(broken, 0);
                s.close();
                assertTrue(waitFor(() -> posted.contains(Const.Msg.CONNECT_FAILED)));
                // Destroyed after each round, as startDevice does before a new device.
                SocketUtils.getInstance().destroy();
            }
        }
    }

    @Test
    public void leavingHarvestStep2WhileTheGardenIsSlowToAnswer() throws Exception {
        // No garden is added on the server; the test only follows the screen while the module is
        // slow.
        joinWifi(app, "HomeNet", 2437);
        scanFinds(app, "Harvest-5566");
        grantLocation(app);
        Activity select = harvestWifiSelect();
        passTime(1000);
        type(select, R.id.et_wifi_pwd, "pw123");
        click(select, R.id.btn_config);
        click(select, R.id.btn_next);
        joinWifi(app, "Harvest-5566", 2412);
        // Replaces the device's HTTP port after the phone joins the garden, so the send goes to
        // the socket that never answers.
        ServerSocket slow = slowDevice();
        click(select, R.id.btn_next);
        // Back is pressed while the request is still waiting.
        select.onBackPressed();
        idle();
        hangUp(slow);
        // Once the dropped request's answer arrives, the screen must still be open and back on a
        // step with a Next button.
        assertFalse(select.isFinishing());
        assertNotNull(select.findViewById(R.id.btn_next));
    }

    @Test
    public void harvestWifiStepsCheckNetworkPermissionGpsAndTheGarden() throws Exception {
        joinWifi(app, "HomeNet", 2437);
        scanFinds(app, "Harvest-5566");
        // GPS is off and location is not yet granted, so opening the screen must first request
        // permissions.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity select = harvestWifiSelect();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        grantLocation(app);
        shadowOf(select).receiveResult(ask, Activity.RESULT_OK, null);
        String gpsNote = "Please go to turn on your location ";
        assertTrue(dialogShows(gpsNote));
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        // With location off no SSID is filled in, even after the scan timers have had time to run.
        passTime(3000);
        assertEquals("", text(select, R.id.et_wifi_ssid));
        type(select, R.id.et_wifi_pwd, "pw123");
        // Configuring with an empty SSID keeps the same step on screen.
        click(select, R.id.btn_config);
        assertNotNull(select.findViewById(R.id.et_wifi_ssid));
        type(select, R.id.et_wifi_ssid, "HomeNet");
        // With an SSID given but GPS still off, the location notice returns.
        click(select, R.id.btn_config);
        assertTrue(dialogShows(gpsNote));
        assertNotNull(select.findViewById(R.id.et_wifi_ssid));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(select, R.id.btn_config);
        click(select, R.id.btn_next);
        // The second Next, taken while the phone is still on the home network, opens the system
        // Wi-Fi settings.
        click(select, R.id.btn_next);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        joinWifi(app, "Harvest-5566", 2412);
        // The device is stopped so the phone is on the garden's network but nothing answers, which
        // must give the connect-failed toast and stay on step 2.
        device.stop();
        click(select, R.id.btn_next);
        assertTrue(toastShows(R.string.connect_wifi_failed));
        assertNotNull(select.findViewById(R.id.tv_config_step2));
    }

    @Test
    public void offlineGardenNumberOpensTheOfflineNoticeWhoseLinkLeadsToWifiSetUp() throws Exception {
        server.addAccount("ann@example.com", "pw");
        server.addGarden("22:33:44:55:66:77", Const.GardenType.GARDEN_HARVEST, true);
        server.bind("22:33:44:55:66:77", "ann@example.com");
        server.addGarden(GUID, Const.GardenType.GARDEN_HARVEST, false);
        Activity prompt = addFromMyGardens(signIn(MAIL, PWD), 0);
        click(prompt, R.id.tv_harvest);
        Activity netPrompt = follow();
        // The skip link bypasses the network steps and opens the screen where a garden number can
        // be typed.
        tapLink(netPrompt, R.id.tv_skip);
        Activity step3 = follow();
        tapLink(step3, R.id.tv_config_step5);
        type(step3, R.id.edt_input_mac, "ABCD223344556677");
        click(step3, R.id.btn_next);
        // On this path the other account's binding is reported in a dialog, so dialog texts are
        // searched for that account.
        assertTrue(waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                for (String t : texts(d.getWindow().getDecorView())) if (t.contains("ann@example.com")) return true;
            }
            return false;
        }));
        type(step3, R.id.edt_input_mac, NUMBER);
        click(step3, R.id.btn_next);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        // After the offline dialog the offline notice opens, and its link goes back to the network
        // prompt.
        Activity notice = follow();
        assertTrue(notice instanceof NotifyOfflineAcitvity);
        assertTrue(texts(notice.getWindow().getDecorView()).contains(app.getString(R.string.notify_offline)));
        tapLink(notice, R.id.tv_notify);
        assertTrue(follow() instanceof NetPromptActivity);
    }
}
