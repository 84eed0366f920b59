package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.server.CloudServer;

/** Runs the app under Robolectric against the cloud server stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected CloudServer server;
    protected Application app;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(0);
        app.getSharedPreferences(Const.ShareTable.SHARE_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(Const.ShareTAG.HOST_URL, "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the activity the way Android does for the launcher intent from the manifest. */
    protected Activity launchApp() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return launch(main.setClassName(app, name));
    }

    protected Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected Activity launch(Class<? extends Activity> cls) throws Exception {
        return launch(new Intent(app, cls));
    }

    /** Waits for the next activity the app starts, then launches it as Android would. */
    protected Activity follow() throws Exception {
        Intent next = null;
        while (next == null && waitFor(() -> shadowOf(app).peekNextStartedActivity() != null)) {
            next = shadowOf(app).getNextStartedActivity();
            // a permission request is started without a component; the screen stays where it is
            if (next.getComponent() == null) next = null;
        }
        if (next == null) throw new AssertionError("no activity was started");
        return launch(next);
    }

    /**
     * A signed-in start: makes the account on the stand-in, binds the gardens to it, and from a
     * fresh start (no garden chosen, no list held) drives SplashActivity and LoginActivity to the
     * first screen after login, which it returns.
     */
    protected Activity signIn(String mail, String pwd, String... airGuids) throws Exception {
        server.addAccount(mail, pwd);
        for (String airGuid : airGuids) server.bind(airGuid, mail);
        BaseApplication.currentUserID = -1;
        BaseApplication.currentAirGuid = null;
        BaseApplication.chooseGarden = 0;
        Devices.plantConfigList = null;
        Activity splash = launchApp();
        click(splash, R.id.btn_login);
        logIn(follow(), mail, pwd);
        return follow();
    }

    protected void logIn(Activity login, String mail, String pwd) {
        type(login, R.id.et_email, mail);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.btn_ok);
    }

    /** The user has let the app use the camera and the storage. */
    protected void grantCameraAndStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds; background tasks get real time. */
    protected boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                settle();
                return true;
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Lets the background tasks under way finish and hand their results to the screen. */
    private void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 3000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) click(activity, id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    protected boolean toastShows(int stringId) {
        return toastShows(app.getString(stringId));
    }

    protected boolean toastShows(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The latest dialog is showing this text. */
    protected boolean dialogShows(String text) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
    }

    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : controllers) if (c.get() == activity) return c;
        throw new AssertionError();
    }

    /** Opens the drawer of the main screen and taps items in turn (a "Garden Settings" child expands it first). */
    protected void menu(Activity main, String... titles) {
        click(main, R.id.btn_more_option);
        View drawer = main.findViewById(R.id.rv_more_option);
        assertTrue(waitFor(() -> find(drawer, "Home") != null));
        for (String title : titles) tap(drawer, title);
    }

    /** Taps the view showing the text: its nearest clickable parent, or its row in a list or grid. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text view showing the text. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the one link in the text. */
    protected void tapLink(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        ClickableSpan[] links = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(view);
        idle();
    }

    /** The texts of the visible views on the screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The view is laid out with a size and drawn whole within the screen. */
    protected static boolean wholeOnScreen(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    /** Draws the screen into a PNG file. */
    protected static File savePicture(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
