/*
 * Drives the app's account screens end to end under Robolectric against the test server `server`,
 * asserting on started screens, toasts, view contents and what the server stores. Each test first
 * resets the application's static fields, because they persist between tests. restart() imitates a
 * new process: every tracked screen is destroyed and the statics are reset, while shared
 * preferences survive, so a saved login can drive the splash screen's automatic sign-in. Steps
 * whose result comes later are checked by polling with waitFor or toastShows rather than asserting
 * at once.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonObject;
import com.jalsadex.bounty.activity.AccountInformationActivity;
import com.jalsadex.bounty.activity.AccountSettingsActivity;
import com.jalsadex.bounty.activity.AddGardenActivity;
import com.jalsadex.bounty.activity.ChangePwdActivity;
import com.jalsadex.bounty.activity.ConfirmationActivity;
import com.jalsadex.bounty.activity.ForgotPwdActivity;
import com.jalsadex.bounty.activity.LoginActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.NotificationOptionsActivity;
import com.jalsadex.bounty.activity.RegisterActivity;
import com.jalsadex.bounty.activity.SplashActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.UserVModel;
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stub.server.CloudServer;

/** Start and auto-login, register, log in, reset and change the password, account settings, sign out. */
public class AccountJobsTest extends AppTestBase {
    /**
     * One account's mail and password, and two garden ids; PWD has seven characters, enough for
     * the length check that rejects five.
     */
    private static final String MAIL = "amy@example.com", PWD = "secret1", G1 = "AA0000000001", G2 = "AA0000000002";

    /**
     * Statics outlive a single test, so each test starts as a fresh process would: no user id, no
     * current garden, first garden chosen, no plant list, and isUnbound set.
     */
    @Before
    public void resetStatics() {
        BaseApplication.currentUserID = -1;
        BaseApplication.currentAirGuid = null;
        BaseApplication.chooseGarden = 0;
        Devices.plantConfigList = null;
        BaseActivity.isUnbound = true;
    }

    /** The app's process ends and starts again: its screens are gone, its saved settings stay. */
    private void restart() {
        // Screens a test already closed are skipped, so each screen is destroyed once.
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Emptied so that later lookups see only the screens of the next launch.
        controllers.clear();
        // Runs main-looper tasks due within a second, such as delayed posts left by the destroyed
        // screens, before the statics are reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drops start requests queued by the old screens, so follow() and getNextStartedActivity
        // see only what the new launch starts.
        shadowOf(app).clearNextStartedActivities();
        // Statics return to their start values; shared preferences are untouched, so a saved login
        // remains.
        resetStatics();
    }

    /**
     * The push service singleton; tests read its bound account to see whether the app bound or
     * unbound the user.
     */
    private static CloudPushService push() {
        return PushServiceFactory.getCloudPushService();
    }

    /** What a login on an earlier run left: the account's credentials and its garden list. */
    private void savedLogin(String pwd, String... airGuids) {
        StringBuilder list = new StringBuilder("[");
        // A comma goes before each entry once the builder holds more than the opening bracket, so
        // G1, G2 gives [c1,c2] and no ids gives [].
        for (String airGuid : airGuids) list.append(list.length() > 1 ? "," : "").append(server.config(airGuid, 0));
        UserVModel user = new UserVModel();
        user.setMail(MAIL);
        user.setUserPwd(pwd);
        // The saved user carries the given password, which may differ from the server's to test a
        // stale login.
        SharePreferenceUtils.setUserInfo(app, user);
        // commit writes the garden list synchronously, before the app is launched and reads it.
        app.getSharedPreferences(Const.ShareTable.SHARE_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(Const.ShareTAG.DATA_LIST_JSON, list.append("]").toString()).commit();
    }

    /**
     * Creates the account on the server, binds each garden to this mail, and returns the server's
     * user id.
     */
    private int account(String... airGuids) {
        int id = server.addAccount(MAIL, PWD);
        for (String airGuid : airGuids) server.bind(airGuid, MAIL);
        return id;
    }

    /** Clicks and waits for the toast with the text. */
    private void clickShows(Activity a, int id, int msg) {
        // Clearing earlier toasts means the check below sees only a toast this click produces, not
        // one with the same text from an earlier step.
        ShadowToast.reset();
        click(a, id);
        // The expected text doubles as the failure message, naming the toast that did not show.
        assertTrue(app.getString(msg), toastShows(msg));
    }

    private Activity openLogin() throws Exception {
        // Starts from the splash screen's login button and requires the next started screen to be
        // the login screen.
        click(launchApp(), R.id.btn_login);
        Activity login = follow();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    // Start

    @Test
    public void savedLoginOpensTheOneGardenByItself() throws Exception {
        server.addGarden(G1, 1, true);
        int id = account(G1);
        // Credentials and a one-garden list saved as by an earlier run, so no login screen is
        // involved.
        savedLogin(PWD, G1);
        // The launched screen is the splash; with a valid saved login it moves on by itself to the
        // main screen for the only garden.
        assertTrue(launchApp() instanceof SplashActivity);
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        assertEquals(G1, BaseApplication.currentAirGuid);
        // Push is bound under the server's user id, written as text.
        assertEquals(String.valueOf(id), push().getBoundAccount());
    }

    @Test
    public void savedLoginWithSeveralOrNoGardensOpensMyGardensAndAStalePasswordStaysOnSplash() throws Exception {
        server.addGarden(G1, 1, true);
        server.addGarden(G2, 1, true);
        account(G1, G2);
        // Two saved gardens lead to My Gardens instead of a single garden.
        savedLogin(PWD, G1, G2);
        launchApp();
        assertTrue(follow() instanceof AddGardenActivity);

        restart();
        // Rebinding both gardens to another account leaves this one with none on the server,
        // though the saved list still names two; the app still opens My Gardens.
        server.bind(G1, "nobody");
        server.bind(G2, "nobody");
        launchApp();
        Activity gardens = follow();
        assertTrue(gardens instanceof AddGardenActivity);
        // The screen's visible text includes the uppercase My Gardens title.
        assertTrue(texts(gardens.getWindow().getDecorView()).contains(app.getString(R.string.uppercase_my_gardens)));

        restart();
        // A saved password that no longer matches the server's makes the automatic login fail.
        savedLogin("oldpass1", G1);
        Activity splash = launchApp();
        assertTrue(toastShows(R.string.account_or_password_error));
        // Nothing is started; the splash stays and offers its login and join buttons instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_join).getVisibility());
    }

    // Register

    @Test
    public void joinRegistersWithTheMailedCodeAndOpensEmptyMyGardens() throws Exception {
        // The splash screen's join button opens registration.
        click(launchApp(), R.id.btn_join);
        Activity register = follow();
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.et_email, MAIL);
        // The server now holds a code for this mail, read back below rather than from a mailbox.
        clickShows(register, R.id.btn_send_code, R.string.code_sent_successfully);
        // A password containing + and & must reach the server unchanged, which the stored password
        // checks below, so the request encoding has to escape both characters.
        type(register, R.id.et_pwd, "pa+ss&word");
        type(register, R.id.et_re_pwd, "pa+ss&word");
        type(register, R.id.et_code, server.getVerificationCode(MAIL));
        click(register, R.id.btn_ok);
        Activity gardens = follow();
        assertTrue(gardens instanceof AddGardenActivity);
        assertEquals("pa+ss&word", server.password(MAIL));
        // A new account owns no gardens, is bound to push under its new id, and gets an empty
        // plant list rather than null.
        assertTrue(server.gardensOf(MAIL).isEmpty());
        assertEquals(String.valueOf(BaseApplication.currentUserID), push().getBoundAccount());
        assertEquals(0, Devices.plantConfigList.size());
    }

    @Test
    public void registerChecksEachFieldAndTheServersAnswers() throws Exception {
        // A second, existing account lets the duplicate-mail answer be tested at the end.
        server.addAccount("taken@example.com", PWD);
        Activity register = launch(RegisterActivity.class);
        // Checks run in a fixed order; each step fills in just enough to reach the next message,
        // so every empty or invalid field shows its own toast.
        clickShows(register, R.id.btn_send_code, R.string.email_cannot_be_empty);
        type(register, R.id.et_email, "amy@example");
        clickShows(register, R.id.btn_send_code, R.string.invalid_email_format);
        // The OK button validates the mail format too, before the code.
        clickShows(register, R.id.btn_ok, R.string.invalid_email_format);
        type(register, R.id.et_email, MAIL);
        clickShows(register, R.id.btn_ok, R.string.code_cannot_be_empty);
        // Any six digits pass the local check; only the server rejects this code.
        type(register, R.id.et_code, "000000");
        clickShows(register, R.id.btn_ok, R.string.pwd_cannot_be_empty);
        type(register, R.id.et_pwd, "abc12");
        // Five characters is too short.
        clickShows(register, R.id.btn_ok, R.string.pwd_should_more_six);
        type(register, R.id.et_pwd, PWD);
        clickShows(register, R.id.btn_ok, R.string.re_pwd_cannot_be_empty);
        type(register, R.id.et_re_pwd, "secret2");
        clickShows(register, R.id.btn_ok, R.string.keep_pwd_align);
        type(register, R.id.et_re_pwd, PWD);
        // With every field valid locally, the server refuses the unsent code and no password is
        // stored for this mail.
        clickShows(register, R.id.btn_ok, R.string.code_is_not_correct);
        assertNull(server.password(MAIL));
        type(register, R.id.et_email, "taken@example.com");
        // The same wrong code with a taken mail yields the existing-account message, so the server
        // reports that case first.
        clickShows(register, R.id.btn_ok, R.string.account_already_exists);
        // None of the failed attempts started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Log in

    @Test
    public void logInReachesTheGardenOrMyGardens() throws Exception {
        server.addGarden(G1, 1, true);
        // With one bound garden, signing in ends on the main screen with that garden current.
        Activity main = signIn(MAIL, PWD, G1);
        assertTrue(main instanceof MainActivity);
        assertEquals(G1, BaseApplication.currentAirGuid);

        server.addGarden(G2, 1, true);
        // Binding a second garden and signing in again after a restart leads to My Gardens
        // instead.
        server.bind(G2, MAIL);
        restart();
        logIn(openLogin(), MAIL, PWD);
        assertTrue(follow() instanceof AddGardenActivity);
    }

    @Test
    public void logInChecksFieldsAndShowsTheServersRefusalAndThePasswordEye() throws Exception {
        server.addAccount(MAIL, PWD);
        Activity login = openLogin();
        // Same ordered field checks as registration, each toast reached by filling one more field.
        clickShows(login, R.id.btn_ok, R.string.email_cannot_be_empty);
        type(login, R.id.et_email, "amy.example.com");
        clickShows(login, R.id.btn_ok, R.string.invalid_email_format);
        type(login, R.id.et_email, MAIL);
        clickShows(login, R.id.btn_ok, R.string.pwd_cannot_be_empty);
        // A well-formed but unknown mail gets the server's account-not-found answer.
        type(login, R.id.et_email, "bob@example.com");
        type(login, R.id.et_pwd, PWD);
        clickShows(login, R.id.btn_ok, R.string.account_does_not_exist);
        type(login, R.id.et_email, MAIL);
        // A known mail with a wrong password gets a different message from the unknown mail.
        type(login, R.id.et_pwd, "wrong12");
        clickShows(login, R.id.btn_ok, R.string.account_or_password_error);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The eye toggle switches the password field from masked to plain text and back again.
        EditText pwd = login.findViewById(R.id.et_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.tb_hide);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.tb_hide);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aRequestAfterLogInOnTheSameServiceSendsOnlyItsOwnFields() throws Exception {
        List<String> bodies = new ArrayList<>();
        // A plain HTTP server on a free local port records each request body and answers {} with
        // its length of two bytes.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        host.start();
        try {
            // The app takes its server address from HOST_URL, so this sends HttpService's requests
            // to the recorder.
            app.getSharedPreferences(Const.ShareTable.SHARE_CONFIG, Context.MODE_PRIVATE).edit()
                    .putString(Const.ShareTAG.HOST_URL, "http://127.0.0.1:" + host.getAddress().getPort()).commit();
            HttpService http = new HttpService();
            http.login(MAIL, PWD);
            http.getUserSettings(7);
            // The second body must be exactly userID=7, with no login fields carried over from the
            // earlier call on the same HttpService instance.
            assertEquals("userID=7", bodies.get(1));
        } finally {
            // Stopped at once, even when an assertion fails.
            host.stop(0);
        }
    }

    // Forgotten password

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        server.addGarden(G1, 1, true);
        server.addAccount(MAIL, PWD);
        // The account has one bound garden, so the final sign-in reaches the main screen.
        server.bind(G1, MAIL);
        Activity login = openLogin();
        click(login, R.id.btn_forgot_pwd);
        Activity forgot = follow();
        assertTrue(forgot instanceof ForgotPwdActivity);
        // The password-mismatch message is not visible when the screen opens.
        assertFalse(texts(forgot.getWindow().getDecorView()).contains(app.getString(R.string.keep_pwd_align)));
        type(forgot, R.id.et_email, MAIL);
        click(forgot, R.id.btn_send_code);
        Activity confirmation = follow();
        // Sending the code opens a confirmation screen whose OK button closes only that screen,
        // back to the reset form.
        assertTrue(confirmation instanceof ConfirmationActivity);
        click(confirmation, R.id.btn_ok);
        assertTrue(confirmation.isFinishing());
        // The code appears on the server only after the send completes, so it is polled for.
        assertTrue(waitFor(() -> server.getVerificationCode(MAIL) != null));
        type(forgot, R.id.et_new_pwd, "newpass1");
        type(forgot, R.id.et_re_pwd, "newpass1");
        type(forgot, R.id.et_code, server.getVerificationCode(MAIL));
        click(forgot, R.id.btn_ok);
        // The form closes itself once the reset succeeds.
        assertTrue(waitFor(forgot::isFinishing));
        assertEquals("newpass1", server.password(MAIL));

        // Back on the login screen, the old password is refused and the new one signs in.
        logIn(login, MAIL, PWD);
        assertTrue(toastShows(R.string.account_or_password_error));
        logIn(login, MAIL, "newpass1");
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void forgottenPasswordChecksItsFieldsAndAWrongCode() throws Exception {
        server.addAccount(MAIL, PWD);
        Activity forgot = launch(ForgotPwdActivity.class);
        // Same ordered checks with the new-password fields; a wrong code leaves the form open and
        // the stored password unchanged.
        clickShows(forgot, R.id.btn_send_code, R.string.email_cannot_be_empty);
        type(forgot, R.id.et_email, "amy@");
        clickShows(forgot, R.id.btn_send_code, R.string.invalid_email_format);
        type(forgot, R.id.et_email, MAIL);
        clickShows(forgot, R.id.btn_ok, R.string.code_cannot_be_empty);
        type(forgot, R.id.et_code, "000000");
        clickShows(forgot, R.id.btn_ok, R.string.pwd_cannot_be_empty);
        type(forgot, R.id.et_new_pwd, "new1");
        clickShows(forgot, R.id.btn_ok, R.string.pwd_should_more_six);
        type(forgot, R.id.et_new_pwd, "newpass1");
        clickShows(forgot, R.id.btn_ok, R.string.re_pwd_cannot_be_empty);
        type(forgot, R.id.et_re_pwd, "newpass2");
        clickShows(forgot, R.id.btn_ok, R.string.keep_pwd_align);
        type(forgot, R.id.et_re_pwd, "newpass1");
        clickShows(forgot, R.id.btn_ok, R.string.code_is_not_correct);
        assertFalse(forgot.isFinishing());
        assertEquals(PWD, server.password(MAIL));
    }

    // Change password

    @Test
    public void changePasswordFromLogIn() throws Exception {
        // No garden ids, so the account owns no gardens.
        account();
        // The saved login lets the change-password screen fill in the mail itself, as checked
        // below.
        savedLogin(PWD);
        Activity login = launch(LoginActivity.class);
        click(login, R.id.btn_change_pwd);
        Activity change = follow();
        assertTrue(change instanceof ChangePwdActivity);
        assertEquals(MAIL, text(change, R.id.et_email));
        type(change, R.id.et_pwd, PWD);
        type(change, R.id.et_new_pwd, "newpass1");
        type(change, R.id.et_re_pwd, "newpass1");
        click(change, R.id.btn_ok);
        // The screen closes once the server accepts the change.
        assertTrue(waitFor(change::isFinishing));
        assertEquals("newpass1", server.password(MAIL));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() throws Exception {
        server.addAccount(MAIL, PWD);
        Activity change = launch(ChangePwdActivity.class);
        clickShows(change, R.id.btn_ok, R.string.email_cannot_be_empty);
        type(change, R.id.et_email, "amy");
        clickShows(change, R.id.btn_ok, R.string.invalid_email_format);
        type(change, R.id.et_email, MAIL);
        clickShows(change, R.id.btn_ok, R.string.pwd_cannot_be_empty);
        // The old password is checked only by the server, once every local check passes.
        type(change, R.id.et_pwd, "wrong12");
        type(change, R.id.et_new_pwd, "new1");
        clickShows(change, R.id.btn_ok, R.string.pwd_should_more_six);
        type(change, R.id.et_new_pwd, "newpass1");
        clickShows(change, R.id.btn_ok, R.string.re_pwd_cannot_be_empty);
        type(change, R.id.et_re_pwd, "newpass2");
        clickShows(change, R.id.btn_ok, R.string.keep_pwd_align);
        type(change, R.id.et_re_pwd, "newpass1");
        // A wrong old password gets the login error, and the stored password stays as it was.
        clickShows(change, R.id.btn_ok, R.string.account_or_password_error);
        assertEquals(PWD, server.password(MAIL));
    }

    // Account settings, account information, notification options

    private Activity signedIn() throws Exception {
        server.addGarden(G1, 1, true);
        // Grants camera and storage and reports external storage mounted before signing in, as the
        // photo tests below need.
        grantCameraAndStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return signIn(MAIL, PWD, G1);
    }

    private Activity openAccountSettings(Activity main) throws Exception {
        // The menu entry is chosen by its title text.
        menu(main, "Account Settings");
        Activity settings = follow();
        assertTrue(settings instanceof AccountSettingsActivity);
        return settings;
    }

    /** The phone's app for the screen's request: answers OK, having written its picture to the file given, if any. */
    private Intent answer(Activity a, String action, File picture) throws Exception {
        ShadowActivity.IntentForResult started;
        // Plain startActivity calls record a request code of -1, so those are skipped until a
        // start that asks for a result.
        do started = shadowOf(a).getNextStartedActivityForResult(); while (started.requestCode < 0);
        assertEquals(action, started.intent.getAction());
        // Each camera and crop request must name an output Uri for the picture.
        assertNotNull(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        if (picture != null) {
            // A 260x260 single-colour JPEG is written to the given file as the other app's output.
            Bitmap bitmap = Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff33aa55);
            try (OutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // RESULT_OK comes back with an empty intent, so the app has to find the picture through
        // the output Uri it gave, not in returned data.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // Lets the app handle the result and anything it posts.
        idle();
        // Returned so callers can compare the Uris of successive requests.
        return started.intent;
    }

    /** The gallery app gives the photo; then the crop app crops it into the file the app gave. */
    private void pickAndCrop(Activity a, Uri photo) throws Exception {
        ShadowActivity.IntentForResult pick;
        do pick = shadowOf(a).getNextStartedActivityForResult(); while (pick.requestCode < 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries the chosen photo's Uri as its data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The crop that follows writes its picture to BaseActivity.tempPath.
        answer(a, "com.android.camera.action.CROP", new File(BaseActivity.tempPath));
    }

    @Test
    public void accountSettingsTakesAndUploadsTheAvatarAndShowsAccountInformation() throws Exception {
        Activity main = signedIn();
        // A mobile number set on the server beforehand, to be shown later by account information.
        server.userSettings(MAIL).addProperty("mobile", "555-0100");
        Activity settings = openAccountSettings(main);
        click(settings, R.id.iv_avater);
        // In the avatar dialog, the dialog_paste entry leads to the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paste).performClick();
        Intent camera = answer(settings, MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The crop app crops the photo into the file behind the output the app gave it.
        Intent crop = answer(settings, "com.android.camera.action.CROP", new File(BaseActivity.tempPath));
        // The crop reads exactly the Uri the camera was told to write to.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        assertTrue(waitFor(() -> server.userSettings(MAIL).has("imgUrl")));
        String url = server.userSettings(MAIL).get("imgUrl").getAsString();
        // The uploaded picture's URL points into this server's /img/ path.
        assertTrue(url.startsWith("http://127.0.0.1:" + server.port() + "/img/"));
        // The same URL is saved locally once the upload finishes.
        assertTrue(waitFor(() -> url.equals(SharePreferenceUtils.loadAvaterUrl(app))));
        ImageView avatar = settings.findViewById(R.id.iv_avater);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);

        click(settings, R.id.tv_account_info);
        Activity info = follow();
        assertTrue(info instanceof AccountInformationActivity);
        assertEquals(MAIL, text(info, R.id.tv_email));
        // The mobile number loads from the server after the screen opens.
        assertTrue(waitFor(() -> "555-0100".equals(text(info, R.id.et_mobile))));
        type(info, R.id.et_mobile, "555-0199");
        click(info, R.id.btn_ok);
        // Saving a new number closes the screen and updates the server.
        assertTrue(waitFor(info::isFinishing));
        assertEquals("555-0199", server.userSettings(MAIL).get("mobile").getAsString());
        click(settings, R.id.tv_account_info);
        Activity again = follow();
        // Reopening shows the saved value, loaded again from the server.
        assertTrue(waitFor(() -> "555-0199".equals(text(again, R.id.et_mobile))));
        click(settings, R.id.tv_noti_options);
        assertTrue(follow() instanceof NotificationOptionsActivity);
        click(settings, R.id.tv_my_gardens);
        assertTrue(follow() instanceof AddGardenActivity);
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsStillCropped() throws Exception {
        Activity settings = openAccountSettings(signedIn());
        click(settings, R.id.iv_avater);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paste).performClick();
        ShadowActivity.IntentForResult camera;
        // Waits for the camera request, skipping starts that ask for no result.
        do camera = shadowOf(settings).getNextStartedActivityForResult(); while (camera.requestCode < 0);
        // Android destroys and recreates the screen while the camera app is in front.
        Activity again = controllerOf(settings).recreate().get();
        // The camera's result reaches the new instance, which must still know the output Uri the
        // old one chose and crop that picture.
        shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(again).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
    }

    @Test
    public void avatarChosenFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        Activity settings = openAccountSettings(signedIn());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_2.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        // Inserting a media entry gives a real content Uri for the gallery to return.
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        click(settings, R.id.tv_add_change_photo);
        // The dialog_rename entry leads to the gallery pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rename).performClick();
        pickAndCrop(settings, photo);
        assertTrue(waitFor(() -> server.userSettings(MAIL).has("imgUrl")));
        assertTrue(waitFor(() -> ((ImageView) settings.findViewById(R.id.iv_avater)).getDrawable() instanceof BitmapDrawable));

        // Notification options changes the photo the same way: picked, cropped, uploaded, shown.
        String first = server.userSettings(MAIL).get("imgUrl").getAsString();
        click(settings, R.id.tv_noti_options);
        Activity options = follow();
        click(options, R.id.tv_add_change_photo);
        pickAndCrop(options, photo);
        // A second upload replaces the first URL with a new one.
        assertTrue(waitFor(() -> !first.equals(server.userSettings(MAIL).get("imgUrl").getAsString())));
        // The avatar no longer shows the default drawable.
        assertTrue(waitFor(() -> shadowOf(((ImageView) options.findViewById(R.id.iv_avater)).getDrawable()).getCreatedFromResId() != R.drawable.icon_avater_default));
    }

    @Test
    public void notificationOptionsLoadAndSaveEachChoiceAndAFailedSaveRevertsTheBox() throws Exception {
        // Saved choices: water and tips on, nutrient and reorder off.
        JsonObject tips = new JsonObject();
        tips.addProperty("airGuid", G1);
        tips.addProperty("water", true);
        tips.addProperty("nutrient", false);
        tips.addProperty("tips", true);
        tips.addProperty("reorder", false);
        Activity settings = openAccountSettings(signedIn());
        // Posted before the options screen opens, so the screen loads them.
        saveTips(tips);
        click(settings, R.id.tv_noti_options);
        Activity options = follow();
        CheckBox water = options.findViewById(R.id.cbx_add_water), nutrients = options.findViewById(R.id.cbx_add_nutrients),
                tipsBox = options.findViewById(R.id.cbx_tips), reorder = options.findViewById(R.id.cbx_reorder_supplies);
        // The boxes reflect the loaded choices once loading finishes.
        assertTrue(waitFor(() -> water.isChecked() && tipsBox.isChecked()));
        assertFalse(nutrients.isChecked() || reorder.isChecked());

        String[] keys = {"water", "nutrient", "tips", "reorder"};
        CheckBox[] boxes = {water, nutrients, tipsBox, reorder};
        for (int i = 0; i < 4; i++) {
            // now and key are effectively final copies for the lambda; each click flips one box,
            // and the server's matching key must reach the new value.
            boolean now = !boxes[i].isChecked();
            boxes[i].performClick();
            String key = keys[i];
            assertTrue(key, waitFor(() -> server.tips(G1).get(key).getAsBoolean() == now));
        }

        // A separate CloudServer on its own port becomes the app's host, making the next save fail
        // with a network error.
        CloudServer refusing = CloudServer.start(0);
        try {
            app.getSharedPreferences(Const.ShareTable.SHARE_CONFIG, Context.MODE_PRIVATE).edit()
                    .putString(Const.ShareTAG.HOST_URL, "http://127.0.0.1:" + refusing.port()).commit();
            ShadowToast.reset();
            boolean was = water.isChecked();
            water.performClick();
            assertTrue(toastShows(R.string.network_error));
            // The failed save puts the box back to its previous state.
            assertEquals(was, water.isChecked());
            // Putting the box back must not start a second save, whose dialog would still be
            // showing.
            assertFalse("the box put back is not saved again", ShadowDialog.getLatestDialog().isShowing());
            // The first server still holds the old value.
            assertEquals(was, server.tips(G1).get("water").getAsBoolean());
        } finally {
            refusing.stop();
        }
    }

    /** Choices saved on the stand-in earlier, posted to its action as the app posts them. */
    private void saveTips(JsonObject tips) throws Exception {
        // Posts the JSON unencoded as the ultratipsetted form field to the same action the app
        // uses; a 200 means it was accepted.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/CustomData/SetUltratipSetted").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("ultratipsetted=" + tips).getBytes());
        assertEquals(200, c.getResponseCode());
    }

    // Sign out

    @Test
    public void signOutGoesBackToLogInUnbindsPushAndTheNextStartStaysOnSplash() throws Exception {
        server.addGarden(G1, 1, true);
        Activity main = signIn(MAIL, PWD, G1);
        // Signing in bound push to the account.
        assertNotNull(push().getBoundAccount());
        // Signing out opens the login screen, clears the push binding and finishes the main
        // screen.
        menu(main, "Sign Out");
        assertTrue(follow() instanceof LoginActivity);
        assertNull(push().getBoundAccount());
        assertTrue(main.isFinishing());

        restart();
        launchApp();
        idle();
        // After a restart, nothing is started by itself: the splash has no saved login left to
        // use.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
