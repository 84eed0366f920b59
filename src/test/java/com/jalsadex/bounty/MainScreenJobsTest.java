/*
 * Robolectric tests that seed garden records on the base class's test server, sign in, drive the
 * main screen, My Gardens, the light controls, Garden Status, the Garden Log and the rename and
 * picture screens by view id, and then check both what the screen shows and what the server
 * stores. The JsonObject a test gets from server.config is the record the server serves. Editing
 * it after sign-in changes what the next fetch returns, so several tests change it and then press
 * Refresh or add a log entry. Each screen opened by a tap is picked up with follow(), so steps run
 * in the order the app starts activities. The helpers find list rows by their text, send raw
 * touches, read drawable resource ids and advance the main looper.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalsadex.bounty.activity.AddGardenActivity;
import com.jalsadex.bounty.activity.GardenStatusActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.WiFiConfigPromptActivity;
import com.jalsadex.bounty.component.RingProgressView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen, switching gardens, the lights, garden status and log, rename and picture. */
public class MainScreenJobsTest extends AppTestBase {
    /**
     * Credentials every test signs in with; signIn is given them together with the garden ids to
     * bind to the account.
     */
    static final String MAIL = "ann@example.com", PWD = "secret1";

    /**
     * Reverses b64: names and notes are stored base64-encoded on the server. The MIME decoder
     * skips line breaks in the encoded text. A missing key makes get return null, so the call
     * fails with a NullPointerException rather than returning an empty string.
     */
    static String unb64(JsonObject o, String key) {
        return new String(Base64.getMimeDecoder().decode(o.get(key).getAsString()));
    }

    /** A garden made in the factory, planted (120 days) and named on each of its sides. */
    JsonObject garden(String airGuid, int type, String... names) {
        // The third argument is passed as the tests need it; every garden in these tests is made
        // this way.
        server.addGarden(airGuid, type, true);
        // Side 0 is the left side. One name sets up a single garden, and two names set up both
        // sides of a dual garden.
        for (int side = 0; side < names.length; side++) {
            server.config(airGuid, side).addProperty("plantedName", b64(names[side]));
            // A nonzero totalDay lets My Gardens open the garden; the empty-pot test sets it to 0
            // to make a row that does not open.
            server.config(airGuid, side).addProperty("totalDay", 120);
        }
        // Returns side 0's live record, so a caller's addProperty after this still changes what
        // the app will fetch.
        return server.config(airGuid, 0);
    }

    /** Waits as waitFor does, letting the screen's clock run too (its delayed refreshes). */
    boolean until(BooleanSupplier condition) {
        // Before each check the paused main looper moves on by 100 ms, so refreshes the screen
        // posted with a delay get to run between checks. A plain waitFor would not advance that
        // clock.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    boolean shows(Activity a, int id, String text) {
        // The expected text comes first in the equals call, so a view with null text just keeps
        // the wait going.
        return until(() -> text.equals(text(a, id)));
    }

    /** Signs in to an account holding one dual garden: My Gardens comes first; opens the garden. */
    Activity signInDual(String airGuid, String left) throws Exception {
        // Tapping the garden's row starts the main screen; follow() returns that started activity.
        row(signIn(MAIL, PWD, airGuid).findViewById(R.id.rv_garden), left).performClick();
        return follow();
    }

    /**
     * Only direct children of the list are searched, so only rows already laid out can match.
     */
    static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        // The failure message lists every text in the list, which shows which rows were there
        // instead.
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    void touch(Activity a, int id, int action) {
        // A new event is built for each call, at point (1,1) inside the view, with a down time of
        // 0 and the current uptime as the event time. idle() then runs whatever the touch handler
        // posted before the caller checks the result.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
        idle();
    }

    int icon(Activity a, int id) {
        // Fails with a ClassCastException unless the id belongs to an ImageView. It returns -1
        // when the drawable was not made from a resource, as with a picture loaded from a file.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // The main screen shows the current garden; Refresh shows a change made on the server.
    @Test
    public void mainScreenShowsGardenAndRefreshShowsChange() throws Exception {
        // c is the live side-0 record, so plantedDay 7 here is what the main screen reads on its
        // first fetch.
        JsonObject c = garden("AG1", 1, "Kitchen");
        c.addProperty("plantedDay", 7);
        Activity main = signIn(MAIL, PWD, "AG1");
        assertTrue(main instanceof MainActivity);
        assertTrue(shows(main, R.id.tv_top_title, "Kitchen"));
        RingProgressView ring = main.findViewById(R.id.crpv);
        // The ring's hours are private fields read by reflection. Renaming mStartHour or mEndHour
        // breaks this check at run time, not at compile time.
        assertEquals(6, (int) ReflectionHelpers.getField(ring, "mStartHour"));
        assertEquals(22, (int) ReflectionHelpers.getField(ring, "mEndHour"));
        assertEquals("14 Days", text(main, R.id.tv_nutrient_date));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_water).getVisibility());
        assertTrue(shows(main, R.id.tv_progress, "7"));
        // Visibility and icon are checked together because the online state can arrive after the
        // title does.
        assertTrue(waitFor(() -> main.findViewById(R.id.iv_title_wifi).getVisibility() == View.VISIBLE
                && icon(main, R.id.iv_title_wifi) == R.drawable.icon_wifi_online));
        // This is the tip the screen picks for day 7 of this garden.
        assertTrue(shows(main, R.id.tv_notification, "Look for sprouts. Take the grow domes off once your herbs have sprouted."));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_notification).getVisibility());

        // These edits change only the server's record; the screen keeps the old values until
        // Refresh fetches again.
        c.addProperty("plantedName", b64("Patio"));
        c.addProperty("nutriRemindDay", 1);
        click(main, R.id.btn_refresh);
        assertTrue(shows(main, R.id.tv_top_title, "Patio"));
        // A count of 1 takes the singular "Day", where the default 14 showed "14 Days".
        assertEquals("1 Day", text(main, R.id.tv_nutrient_date));
    }

    // The main screen's alarms: the water and plant-food alarms and the offline icon.
    @Test
    public void mainScreenShowsAlarmsAndOfflineGarden() throws Exception {
        JsonObject c = garden("AG1", 3, "Left", "Right");
        // nutriRemindDay 0 brings up the plant-food alarm, and pumpLevel 0 brings up the water
        // alarm and hides the tv_water label.
        c.addProperty("nutriRemindDay", 0);
        c.addProperty("pumpLevel", 0);
        // The garden is offline before sign-in, so the first fetch already shows the offline icon.
        server.setOnline("AG1", false);
        Activity main = signInDual("AG1", "Left");
        assertTrue(shows(main, R.id.tv_top_title, "Left"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nuri_click).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_remind_alarm).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_pump_click).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_water).getVisibility());
        assertTrue(waitFor(() -> main.findViewById(R.id.iv_title_wifi).getVisibility() == View.VISIBLE
                && icon(main, R.id.iv_title_wifi) == R.drawable.icon_wifi_offline));
    }

    // My Gardens lists the account's gardens and opens the one tapped; a dual garden switches sides.
    @Test
    public void myGardensOpensTappedGardenAndDualGardenSwitchesSides() throws Exception {
        garden("AG1", 1, "Kitchen");
        garden("AG2", 3, "Left", "Right");
        Activity gardens = signIn(MAIL, PWD, "AG1", "AG2");
        assertTrue(gardens instanceof AddGardenActivity);
        ViewGroup list = gardens.findViewById(R.id.rv_garden);
        List<String> names = texts(list);
        // A dual garden gets one row, under its left side's name. Its right name must not appear
        // as a separate garden.
        assertTrue(names.toString(), names.contains("Kitchen") && names.contains("Left") && !names.contains("Right"));
        row(list, "Left").performClick();
        Activity main = follow();
        assertTrue(shows(main, R.id.tv_top_title, "Left"));
        // The side-switch buttons exist only for a dual garden; the single Kitchen garden hides
        // them at the end of this test.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tb_goto_right).getVisibility());
        click(main, R.id.tb_goto_right);
        assertTrue(shows(main, R.id.tv_top_title, "Right"));
        click(main, R.id.tb_goto_left);
        assertTrue(shows(main, R.id.tv_top_title, "Left"));

        // Opening My Gardens from the drawer starts the list screen again, and the next tap
        // replaces the current garden.
        menu(main, "My Gardens");

        gardens = follow();
        row(gardens.findViewById(R.id.rv_garden), "Kitchen").performClick();
        Activity kitchen = follow();
        assertTrue(shows(kitchen, R.id.tv_top_title, "Kitchen"));
        assertEquals(View.GONE, kitchen.findViewById(R.id.tb_goto_right).getVisibility());
    }

    // My Gardens: an empty pot (no days to grow) does not open; a free slot starts adding a garden.
    @Test
    public void myGardensEmptyPotStaysAndFreeSlotAddsGarden() throws Exception {
        garden("AG1", 1, "Kitchen");
        // totalDay 0 on the returned record makes this pot empty in the list.
        garden("AG2", 1, "Pot").addProperty("totalDay", 0);
        Activity gardens = signIn(MAIL, PWD, "AG1", "AG2");
        ViewGroup list = gardens.findViewById(R.id.rv_garden);
        row(list, "Pot").performClick();
        idle();
        // peekNextStartedActivity leaves the queue as it is. null means the tap on the empty pot
        // started nothing.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
        // The add row is found by its string resource, so it matches in whatever language the
        // resources give.
        row(list, app.getString(R.string.add_a_garden)).performClick();
        assertTrue(follow() instanceof WiFiConfigPromptActivity);
    }

    // Lights on/off and dimming by holding reach the garden's PlantConfig on the server.
    @Test
    public void lightSwitchAndDimmingReachGarden() throws Exception {
        // Type 6 has the dimming controls; the level starts at 40.
        garden("AG1", 6, "Kitchen").addProperty("lightDimming", 40);
        Activity main = signIn(MAIL, PWD, "AG1");
        assertTrue(shows(main, R.id.tv_top_title, "Kitchen"));
        // The touches below reach the button only if it lies wholly on screen.
        assertTrue(wholeOnScreen(main.findViewById(R.id.iv_dim_up)));
        click(main, R.id.cbx_light_stat);
        // The switch is sent as lightTemp. It is absent until the app writes it, which is why the
        // wait checks for the key first.
        assertTrue(waitFor(() -> server.config("AG1", 0).has("lightTemp")));
        assertEquals(1, server.config("AG1", 0).get("lightTemp").getAsInt());

        // The phone draws a frame only as its clock runs: let the hold last its time.
        ShadowChoreographer.setPaused(true);
        touch(main, R.id.iv_dim_up, MotionEvent.ACTION_DOWN);
        // A 2.5 s hold starting from 40 must leave the level strictly between 60 and 80. This
        // checks the rise rate without fixing it to one value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Dialog dimming = ShadowDialog.getLatestDialog();
        assertTrue(dimming.isShowing());
        String shown = ((TextView) dimming.findViewById(R.id.dialog_text)).getText().toString();
        // All non-digits are removed from the dialog text, so a text such as "Dimming 70%" parses
        // as 70.
        int level = Integer.parseInt(shown.replaceAll("\\D", ""));
        assertTrue(shown, level > 60 && level < 80);
        touch(main, R.id.iv_dim_up, MotionEvent.ACTION_UP);
        assertFalse(dimming.isShowing());
        // On release the server must get exactly the level the dialog last showed.
        assertTrue(waitFor(() -> server.config("AG1", 0).get("lightDimming").getAsInt() == level));

        touch(main, R.id.iv_dim_down, MotionEvent.ACTION_DOWN);
        // Holding down for 6 s from about 70 must end at 0. The level stops at 0 and does not go
        // below it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        touch(main, R.id.iv_dim_down, MotionEvent.ACTION_UP);
        assertTrue(waitFor(() -> server.config("AG1", 0).get("lightDimming").getAsInt() == 0));
    }

    // Raising and lowering a farm's light while held; an offline garden says so.
    @Test
    public void farmLightRaisesAndLowersAndOfflineGardenSaysSo() throws Exception {
        garden("AG1", 3, "Left", "Right");
        // Type 3 is a dual garden whose lights move up and down; the test works on its left side,
        // side 0.
        Activity main = signInDual("AG1", "Left");
        assertTrue(shows(main, R.id.tv_top_title, "Left"));
        assertTrue(wholeOnScreen(main.findViewById(R.id.tv_top_title)) && wholeOnScreen(main.findViewById(R.id.iv_up)));
        JsonObject c = server.config("AG1", 0);
        touch(main, R.id.iv_up, MotionEvent.ACTION_DOWN);
        // While up is held, upCtl is 1 and downCtl is 0, and a dialog shows during the move.
        assertTrue(waitFor(() -> c.has("upCtl") && c.get("upCtl").getAsInt() == 1 && c.get("downCtl").getAsInt() == 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        touch(main, R.id.iv_up, MotionEvent.ACTION_UP);
        // Releasing sends 0 for both directions, which stops the motion.
        assertTrue(waitFor(() -> c.get("upCtl").getAsInt() == 0 && c.get("downCtl").getAsInt() == 0));
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        click(main, R.id.tb_goto_right);
        // After switching to the right side, commands go to side 1's record, not side 0's.
        JsonObject right = server.config("AG1", 1);
        touch(main, R.id.iv_down, MotionEvent.ACTION_DOWN);
        assertTrue(waitFor(() -> right.has("downCtl") && right.get("downCtl").getAsInt() == 1 && right.get("upCtl").getAsInt() == 0));
        touch(main, R.id.iv_down, MotionEvent.ACTION_UP);
        assertTrue(waitFor(() -> right.get("downCtl").getAsInt() == 0));

        server.setOnline("AG1", false);
        click(main, R.id.cbx_light_stat);
        // With the garden offline, the light switch shows the offline dialog instead of sending.
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        // lightTemp was never written to side 1, so its absence shows nothing was sent for the
        // offline garden.
        assertFalse(right.has("lightTemp"));
    }

    // The garden status shows the garden as the server holds it.
    @Test
    public void gardenStatusShowsGardenAsServerHoldsIt() throws Exception {
        JsonObject c = garden("AG1", 1, "Kitchen");
        c.addProperty("plantedDay", 20);
        // alarmAllow 1 is what makes Audio Alerts read On below.
        c.addProperty("alarmAllow", 1);
        c.addProperty("bwConnectedSsid", "HomeNet");
        c.addProperty("hwVersion", "HW-V1.0");
        c.addProperty("swVersion", "M1.12");
        c.addProperty("oldlightCycle", "06001600");
        Activity main = signIn(MAIL, PWD, "AG1");
        assertTrue(shows(main, R.id.tv_top_title, "Kitchen"));
        menu(main, "Garden Settings", "Garden Status");
        Activity status = follow();
        assertTrue(status instanceof GardenStatusActivity);
        // The logo and the garden_name entry at index 0 both follow from type 1.
        assertEquals(R.drawable.pic_garden_log, icon(status, R.id.iv_garden_logo));
        assertEquals(app.getResources().getStringArray(R.array.garden_name)[0], text(status, R.id.tv_garden_type));
        assertEquals("High Growth Mode", text(status, R.id.tv_mode));
        assertEquals("16:00", text(status, R.id.tv_total_lights));
        assertTrue(text(status, R.id.tv_lights_time), text(status, R.id.tv_lights_time).matches(".*6:00.*10:00.*"));
        assertEquals("20 Days", text(status, R.id.tv_days_planted));
        assertEquals("On", text(status, R.id.tv_audio_alert));
        assertEquals("14", text(status, R.id.tv_nutri_alert_cycle));
        // The pattern allows a leading zero on the on-time and any unit text after each number.
        assertTrue(text(status, R.id.tv_pump_cycle).matches("0?5\\D* On, 30\\D* Off"));
        assertTrue(text(status, R.id.tv_connect_network).endsWith(" HomeNet"));
        // The software version "M1.12" is shown as "1.12", after the hardware version and two
        // spaces.
        assertEquals("HW-V1.0  1.12", text(status, R.id.tv_version));
        // Vacation reads On with no vacationMode set. For type 1 the vacation test in MenuJobsTest
        // shows vacation is kept in the light-cycle fields, and this garden has an oldlightCycle.
        assertEquals(app.getString(R.string.on), text(status, R.id.tv_vacation));
    }

    // The garden status: round-the-clock light, vacation by vacationMode on types 5/6, no versions known.
    @Test
    public void gardenStatusAllDayLightVacationModeAndNoVersion() throws Exception {
        JsonObject c = garden("AG1", 5, "Bench");
        // This cycle must be shown as round-the-clock light, 24:00.
        c.addProperty("lightCycle", "06000600");
        // On type 5 the vacationMode flag alone decides the status.
        c.addProperty("vacationMode", 1);
        // With only bwVersion set and no hardware or software version, the whole version row is
        // hidden.
        c.addProperty("bwVersion", "BW-1");
        Activity main = signIn(MAIL, PWD, "AG1");
        assertTrue(shows(main, R.id.tv_top_title, "Bench"));
        menu(main, "Garden Settings", "Garden Status");
        Activity status = follow();
        assertEquals("24:00", text(status, R.id.tv_total_lights));
        assertEquals(app.getString(R.string.on), text(status, R.id.tv_vacation));
        assertEquals(View.GONE, status.findViewById(R.id.layout_version).getVisibility());
    }

    /** Signs in with one garden, Kitchen, and opens its Garden Log from the menu. */
    private Activity openGardenLog() throws Exception {
        // Every log test starts from this one single-sided garden, so its log is
        // server.logs("AG1", 0).
        garden("AG1", 1, "Kitchen");
        Activity main = signIn(MAIL, PWD, "AG1");
        assertTrue(shows(main, R.id.tv_top_title, "Kitchen"));
        menu(main, "Garden Settings", "Garden Log");
        return follow();
    }

    // The garden log lists the entries newest first, adds one and keeps an edited note.
    @Test
    public void gardenLogListsNewestFirstAddsEntryAndEditsNote() throws Exception {
        Activity log = openGardenLog();
        ViewGroup list = log.findViewById(R.id.rv_garden_logger);
        // After one add the list holds two children, so entries start at index 1 and the child at
        // index 0 is not an entry.
        click(log, R.id.iv_add_log);
        assertTrue(until(() -> list.getChildCount() == 2));
        // The first entry is backdated on the server. The next add reloads the list, which must
        // put it after today's entry.
        server.logs("AG1", 0).get(0).addProperty("updateDate", "2020-01-02T08:00:00");
        click(log, R.id.iv_add_log);
        assertTrue(until(() -> list.getChildCount() == 3));
        // Newest first: index 1 is today's entry (the second added) and index 2 is the backdated
        // one. The format uses the default locale and time zone, as the screen does.
        assertEquals(new SimpleDateFormat("MM/dd/yy").format(new Date()), ((TextView) list.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("01/02/20", ((TextView) list.getChildAt(2).findViewById(R.id.tv_date)).getText().toString());

        EditText note = list.getChildAt(1).findViewById(R.id.tv_note);
        note.setText("First flowers");
        // IME_ACTION_DONE is what sends the edited note.
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The row at index 1 shows the second entry added, which is server log index 1, so its
        // remark must hold the new note.
        assertTrue(until(() -> "First flowers".equals(unb64(server.logs("AG1", 0).get(1), "remark"))));
    }

    // The garden log's rows: a row shown again for another entry keeps nothing of the entry before.
    @Test
    public void gardenLogRowShowsOnlyItsOwnEntry() throws Exception {
        Activity log = openGardenLog();
        ViewGroup list = log.findViewById(R.id.rv_garden_logger);
        click(log, R.id.iv_add_log);
        assertTrue(until(() -> list.getChildCount() == 2));
        server.logs("AG1", 0).get(0).addProperty("updateDate", "2020-01-02T08:00:00");
        server.logs("AG1", 0).get(0).addProperty("remark", b64("Seedlings"));
        click(log, R.id.iv_add_log);
        assertTrue(until(() -> list.getChildCount() == 3));
        // Before the third add, row index 2 shows the 2020 entry with the note "Seedlings".
        assertEquals("Seedlings", ((TextView) list.getChildAt(2).findViewById(R.id.tv_note)).getText().toString());
        // The second row shows next an entry the server holds without a note or a light cycle.
        JsonObject bare = server.logs("AG1", 0).get(1);
        bare.addProperty("updateDate", "2021-01-02T08:00:00");
        bare.remove("remark");
        bare.remove("lightCycle");
        // After this add the 2021 entry sorts between today's entry and the 2020 one, so it moves
        // into row index 2, the row that showed "Seedlings".
        click(log, R.id.iv_add_log);
        assertTrue(until(() -> list.getChildCount() == 4));
        View row = list.getChildAt(2);
        assertEquals("01/02/21", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        for (int id : new int[] {R.id.tv_note, R.id.tv_light, R.id.tv_pump, R.id.tv_nutrient}) {
            // None of the previous entry's values, such as its note "Seedlings", may stay in the
            // reused row, because the bare entry has no note or light cycle of its own.
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    // The garden log's failures: an entry the server no longer has, a garden no longer the account's.
    @Test
    public void gardenLogFailuresSaySo() throws Exception {
        Activity log = openGardenLog();
        ViewGroup list = log.findViewById(R.id.rv_garden_logger);
        click(log, R.id.iv_add_log);
        assertTrue(until(() -> list.getChildCount() == 2));
        // The entry's configID is changed to one the server holds no entry for, so saving its note
        // fails.
        server.logs("AG1", 0).get(0).addProperty("configID", 999);
        EditText note = list.getChildAt(1).findViewById(R.id.tv_note);
        note.setText("Gone");
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(toastShows(R.string.update_log_failed));

        server.addAccount("bob@example.com", "other1");
        // Binding the garden to another account means this account can no longer add entries to
        // its log.
        server.bind("AG1", "bob@example.com");
        click(log, R.id.iv_add_log);
        assertTrue(toastShows(R.string.add_log_failed));
    }

    /** The crop screen's part: writes a picture where the app asked for it, then answers OK. */
    void crop(Activity a, Bitmap picture) throws Exception {
        // Takes the crop request the app started for a result. This fails if the app started no
        // activity for a result.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The app shares its external storage as content://<authority>/external/<path>.
        List<String> path = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class).getPathSegments();
        assertEquals("external", path.get(0));
        // The path segments after "external" are joined under the external storage root, so the
        // picture lands at the file the app will read.
        File file = new File(Environment.getExternalStorageDirectory(), String.join("/", path.subList(1, path.size())));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty Intent because the app reads the crop from the output file,
        // not from the result data.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits for the server to hold a garden picture and returns it as served. */
    Bitmap picture(String airGuid) throws Exception {
        // The garden has a picture once the server record holds imgUrl; the wait lets the upload
        // finish.
        assertTrue(until(() -> server.config(airGuid, 0).has("imgUrl")));
        try (InputStream in = new URL(server.config(airGuid, 0).get("imgUrl").getAsString()).openStream()) {
            // The picture is fetched from the URL the server gives. A response that is not an
            // image decodes to null and makes the caller's getWidth fail.
            return BitmapFactory.decodeStream(in);
        }
    }

    // Renaming a garden and changing its picture (camera, crop) reach the server and show.
    @Test
    public void renameGardenAndChangeItsPicture() throws Exception {
        garden("AG1", 1, "Kitchen");
        Activity main = signIn(MAIL, PWD, "AG1");
        assertTrue(shows(main, R.id.tv_top_title, "Kitchen"));
        menu(main, "Account Settings");
        Activity settings = follow();
        click(settings, R.id.tv_change_name);
        Activity rename = follow();
        EditText name = rename.findViewById(R.id.edt_plant_name);
        assertEquals("Kitchen", name.getText().toString());
        name.setText("Patio");
        // IME_ACTION_GO submits the new name.
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(until(() -> "Patio".equals(unb64(server.config("AG1", 0), "plantedName"))));
        // The main screen stays behind the settings screens and shows the new name only after a
        // Refresh.
        click(main, R.id.btn_refresh);
        assertTrue(shows(main, R.id.tv_top_title, "Patio"));

        click(settings, R.id.tv_change_gardens_pic);
        Activity image = follow();
        // External storage is mounted and permissions granted before the row is tapped, as taking
        // a picture needs both.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantCameraAndStorage();
        ViewGroup list = image.findViewById(R.id.rv_garden);
        row(list, "Patio").performClick();
        idle();
        // The dialog's dialog_paste button starts the camera capture, as the next assertion
        // checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paste).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(image).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data; the next step is the crop request.
        shadowOf(image).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(image, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        // The served picture is 30 wide, the cropped one written by crop, which shows the upload
        // used the crop output.
        assertEquals(30, picture("AG1").getWidth());
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_dev_icon);
        // A picture loaded from a file, no longer the garden's built-in one (a resource).
        assertTrue(until(() -> icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == -1));
    }

    // Rename and picture: a rename the server refuses says so; a picture from the gallery.
    @Test
    public void renameFailureSaysSoAndPictureComesFromGallery() throws Exception {
        garden("AG1", 1, "Kitchen");
        Activity main = signIn(MAIL, PWD, "AG1");
        assertTrue(shows(main, R.id.tv_top_title, "Kitchen"));
        // The garden is taken offline before the rename, so the rename fails.
        server.setOnline("AG1", false);
        menu(main, "Account Settings");
        Activity settings = follow();
        click(settings, R.id.tv_change_name);
        Activity rename = follow();
        EditText name = rename.findViewById(R.id.edt_plant_name);
        name.setText("Patio");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(toastShows(R.string.change_garden_name_failed));
        // The stored name stays the base64 of Kitchen.
        assertEquals(b64("Kitchen"), server.config("AG1", 0).get("plantedName").getAsString());

        click(settings, R.id.tv_change_gardens_pic);
        Activity image = follow();
        row(image.findViewById(R.id.rv_garden), "Kitchen").performClick();
        idle();
        // In the same dialog, dialog_rename opens the gallery picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rename).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(image).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 50x50 file is written under external storage so the returned file Uri points to
        // an image.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(image).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(image, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // 40, not 50, shows the uploaded picture is the cropped one and not the gallery file.
        assertEquals(40, picture("AG1").getWidth());
    }
}
