/*
 * Robolectric tests for the navigation drawer and the screens it opens, unpairing a garden,
 * vacation mode, the rate-the-app prompt and the tip line on the main screen. Started activities
 * are read from the app's queue of started intents, which drain() empties so each check sees only
 * what one tap started. leave() and back() pause and resume the main screen as Android would when
 * another screen covers it and later finishes. Static flags on the activities are reset before
 * each test, and the rating tests drive the prompt by rewriting the SCORE_TIME time in shared
 * preferences before each main-screen launch.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsadex.bounty.activity.*;
import com.jalsadex.bounty.common.Const;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Unpair, the drawer's pages, vacation, rating and today's tip. */
public class MenuJobsTest extends AppTestBase {
    private static final String MAIL = "ann@example.com", PWD = "secret1", GUID = "AB0000000001";

    /**
     * These statics outlive each test, so without this reset one test's values would carry into
     * the next.
     */
    @Before
    public void resetState() {
        ReminderActivity.sCurrentString = 0;
        ReminderActivity.isMoreNext = false;
        BaseActivity.isUnbound = true;
        MainActivity.isFinishDrain = true;
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // once.
        return shadowOf(app).getNextStartedActivity();
    }

    private void drain() {
        while (next() != null) ;
    }

    /** Leaves the main screen for the next one the app starts, as Android pauses it. */
    private Activity leave(Activity main) throws Exception {
        // Pausing the main screen first matches the lifecycle a real start gives; follow() then
        // returns the new screen.
        controllerOf(main).pause();
        return follow();
    }

    /** Comes back to the main screen once the other one has finished. */
    private void back(Activity main) {
        controllerOf(main).resume();
        // The 1 s idle lets work the main screen posts on resume run before the caller checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void everyDrawerItemOpensItsScreenAndThePagesShow() throws Exception {
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        menu(main);
        View drawer = main.findViewById(R.id.rv_more_option);
        // Each drawer label paired with the activity a tap must start. null marks Garden Settings,
        // which only opens its submenu and starts nothing.
        Object[][] items = {
                {"My Gardens", AddGardenActivity.class}, {"Quick Plant", QuickPlantActivity.class},
                {"Contact Us", ContactUsActivity.class}, {"Shop", WebViewActivity.class},
                {"Help", MoreOptionActivity.class}, {"Community", CommunityActivity.class},
                {"My Pictures", MyPicturesWithEditActivity.class}, {"Recipes", BrownserActivity.class},
                {"Account Settings", AccountSettingsActivity.class}, {"Garden Settings", null},
                {"Wi-Fi", OptionSubpageActivity.class}, {"Garden Status", GardenStatusActivity.class},
                {"Garden Log", GardenLogActivity.class}, {"Days Planted", PlantDaySettingActivity.class},
                {"Audio Alerts", AudioAlertActivity.class}, {"Vacation Mode", VocationActivity.class},
                {"Restore Defaults", RestoreDefaultsActivity.class}, {"Sign Out", LoginActivity.class}};
        Intent shop = null, recipes = null, contact = null, community = null, wifi = null;
        // Clears what sign-in started, so the first tap's check is not confused by it.
        drain();
        for (Object[] item : items) {
            tap(drawer, (String) item[0]);
            Intent started = next();
            if (item[1] == null) {
                assertNull(started);
                continue;
            }
            // The label is the assertion message, so a failure names the drawer item.
            assertEquals((String) item[0], ((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            // Empties anything else the tap started before the next item is tapped.
            drain();
            if (item[0].equals("Shop")) shop = started;
            if (item[0].equals("Recipes")) recipes = started;
            if (item[0].equals("Contact Us")) contact = started;
            if (item[0].equals("Community")) community = started;
            if (item[0].equals("Wi-Fi")) wifi = started;
        }

        // The saved intents are launched only after the loop, so each page is checked with the
        // intent the drawer built.
        Activity page = launch(shop);
        assertEquals("Shop", text(page, R.id.tv_top_title));
        assertEquals("http://www.shop.example", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page = launch(recipes);
        assertEquals("Recipes", text(page, R.id.tv_top_title));
        assertEquals("https://www.recipes-blog.example/blog/category/recipes/", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        page = launch(contact);
        assertEquals("CONTACT US", text(page, R.id.tv_top_title));
        click(page, R.id.btn_live_chat);
        page = follow();
        assertEquals("Live Chat", text(page, R.id.tv_top_title));
        // Live chat loads a page from the test server at its own port.
        assertEquals("http://127.0.0.1:" + server.port() + "/home/livechat", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        page = launch(community);
        assertEquals("COMMUNITY", text(page, R.id.tv_top_title));
        click(page, R.id.layout_facebook);
        // The community link opens outside the app as an ACTION_VIEW intent; it starts no app
        // screen.
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://www.facebook.com/"));

        page = launch(wifi);
        // About is reached from the Wi-Fi page by its visible text.
        tap(page.getWindow().getDecorView(), "About");
        page = follow();
        assertTrue(page instanceof AboutUsActivity);
        assertEquals("ABOUT US", text(page, R.id.tv_top_title));
        assertEquals("Version 1.0", text(page, R.id.tv_version));
    }

    @Test
    public void farmDrawerAddsWater() throws Exception {
        // Type 8 adds a Water item to the drawer, which opens the pump control.
        server.addGarden(GUID, 8, true);
        Activity main = signIn(MAIL, PWD, GUID);
        menu(main);
        drain();
        tap(main.findViewById(R.id.rv_more_option), "Water");
        assertEquals(PumpControlActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void unpairFromTheWiFiMenuRemovesTheGardenAndOpensMyGardens() throws Exception {
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        menu(main, "Garden Settings", "Wi-Fi");
        Activity wifi = leave(main);
        tap(wifi.getWindow().getDecorView(), "Unpair Garden");
        Activity page = follow();
        // The unpair flow shows two pages in the order of the reminder_wifi_unbind array. Next on
        // the first leads to the second, and OK on the second finishes.
        assertEquals(app.getResources().getStringArray(R.array.reminder_wifi_unbind)[0], text(page, R.id.tv_reminder));
        assertEquals("Next", text(page, R.id.btn_next));
        click(page, R.id.btn_next);
        page = follow();
        assertEquals(app.getResources().getStringArray(R.array.reminder_wifi_unbind)[1], text(page, R.id.tv_reminder));
        assertEquals("OK", text(page, R.id.btn_next));
        click(page, R.id.btn_next);
        Activity gardens = follow();
        assertTrue(gardens instanceof AddGardenActivity);
        // My Gardens is told it was opened by an unpair, and it must also have the garden gone
        // from the account on the server.
        assertEquals(Const.BundleParams.ACTION_UNBOUND, gardens.getIntent().getIntExtra("FROM_ACTION", 0));
        assertEquals("MY GARDENS", text(gardens, R.id.tv_top_title));
        assertTrue(server.gardensOf(MAIL).isEmpty());
        // Finishing the flow puts the page counter back at 0, which the next unpair relies on.
        assertEquals(0, ReminderActivity.sCurrentString);
    }

    @Test
    public void unpairRefusedByTheServerStaysOnThePage() throws Exception {
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        server.addAccount("bob@example.com", PWD);
        // The garden is bound to another account, so this account's unpair request is refused.
        server.bind(GUID, "bob@example.com");
        menu(main, "Garden Settings", "Wi-Fi");
        Activity wifi = leave(main);
        tap(wifi.getWindow().getDecorView(), "Unpair Garden");
        click(follow(), R.id.btn_next);
        Activity page = follow();
        // Drains the queue so next() below sees only what the final OK might start.
        drain();
        click(page, R.id.btn_next);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing()));
        // Once the loading dialog closes, nothing is started and the page stays.
        assertNull(next());
        // The refused unpair leaves the garden with the other account.
        assertEquals("[" + GUID + "]", server.gardensOf("bob@example.com").toString());
    }

    @Test
    public void vacationTurnsOnAndOffAndTheMainIconFollows() throws Exception {
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        View icon = main.findViewById(R.id.btn_vocation);
        // The vacation icon on the main screen is hidden while vacation is off.
        assertEquals(View.GONE, icon.getVisibility());
        menu(main, "Garden Settings", "Vacation Mode");
        Activity vacation = leave(main);
        assertEquals("VACATION MODE", text(vacation, R.id.tv_top_title));
        assertEquals("Off", text(vacation, R.id.tv_vacation));
        click(vacation, R.id.tb_vacation);
        assertTrue(waitFor(() -> "On".equals(text(vacation, R.id.tv_vacation))));
        assertEquals(1, server.config(GUID, 0).get("vacationMode").getAsInt());
        // For type 1, turning vacation on empties lightCycle and keeps the cycle it had in
        // oldlightCycle.
        assertEquals("", server.config(GUID, 0).get("lightCycle").getAsString());
        assertEquals("06001600", server.config(GUID, 0).get("oldlightCycle").getAsString());
        vacation.finish();
        back(main);
        assertEquals(View.VISIBLE, icon.getVisibility());

        click(main, R.id.btn_vocation);
        Activity again = leave(main);
        assertEquals("On", text(again, R.id.tv_vacation));
        click(again, R.id.tb_vacation);
        assertTrue(waitFor(() -> "Off".equals(text(again, R.id.tv_vacation))));
        // Turning it off puts the saved cycle back into lightCycle and empties oldlightCycle.
        assertEquals("06001600", server.config(GUID, 0).get("lightCycle").getAsString());
        assertEquals("", server.config(GUID, 0).get("oldlightCycle").getAsString());
        again.finish();
        back(main);
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void vacationOfNewTypesUsesTheFlagAndAnOfflineGardenStaysAsItWas() throws Exception {
        server.addGarden(GUID, 5, true);
        Activity main = signIn(MAIL, PWD, GUID);
        menu(main, "Garden Settings", "Vacation Mode");
        Activity vacation = leave(main);
        click(vacation, R.id.tb_vacation);
        assertTrue(waitFor(() -> "On".equals(text(vacation, R.id.tv_vacation))));
        // Type 5 uses only the vacationMode flag. lightCycle keeps its value and no oldlightCycle
        // is written.
        assertEquals(1, server.config(GUID, 0).get("vacationMode").getAsInt());
        assertEquals("06001600", server.config(GUID, 0).get("lightCycle").getAsString());
        assertFalse(server.config(GUID, 0).has("oldlightCycle"));
        vacation.finish();
        back(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_vocation).getVisibility());

        server.setOnline(GUID, false);
        click(main, R.id.btn_vocation);
        Activity again = leave(main);
        click(again, R.id.tb_vacation);
        // Offline, the toggle shows the offline dialog and changes neither the screen nor the
        // server.
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        assertEquals("On", text(again, R.id.tv_vacation));
        assertEquals(1, server.config(GUID, 0).get("vacationMode").getAsInt());
    }

    private int scorePrompts() {
        int n = 0;
        // getShownDialogs holds every dialog shown since the test began, so the count is the total
        // of prompts so far and not only the ones from the last launch.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (find(d.getWindow().getDecorView(), app.getString(R.string.enjoy_aerogarden)) != null) n++;
        }
        return n;
    }

    private void prefs(String key, long value) {
        // commit writes at once, so the next launch reads the new time.
        app.getSharedPreferences(Const.ShareTable.SHARE_CONFIG, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    @Test
    public void rateTheAppPromptsAfterTwoWeeksAndOkOpensTheStore() throws Exception {
        server.addGarden(GUID, 1, true);
        // A first start time 15 days back is past the two-week mark, so the first sign-in prompts.
        prefs("SCORE_TIME", System.currentTimeMillis() - Const.UNIT_DAY * 15L);
        signIn(MAIL, PWD, GUID);
        assertEquals(1, scorePrompts());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rate_star), ((TextView) prompt.findViewById(R.id.dialog_text)).getText().toString());
        drain();
        prompt.findViewById(R.id.dialog_ok).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens the app's own store page and closes the prompt.
        assertEquals("market://details?id=com.jalsadex.bounty", store.getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void ratePromptDates() throws Exception {
        server.addGarden(GUID, 1, true);
        signIn(MAIL, PWD, GUID);
        // The first start records the time and asks nothing.
        assertEquals(0, scorePrompts());
        long first = app.getSharedPreferences(Const.ShareTable.SHARE_CONFIG, Context.MODE_PRIVATE).getLong("SCORE_TIME", 0);
        // The first start stores a nonzero time, which later launches measure from.
        assertTrue(first > 0);
        prefs("SCORE_TIME", System.currentTimeMillis() - Const.UNIT_DAY * 13L);
        launch(MainActivity.class);
        // At 13 days nothing shows, since the first prompt needs 14.
        assertEquals(0, scorePrompts());
        // Shown at two weeks, once; cancel counts as a prompt shown.
        prefs("SCORE_TIME", System.currentTimeMillis() - Const.UNIT_DAY * 14L);
        launch(MainActivity.class);
        assertEquals(1, scorePrompts());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        launch(MainActivity.class);
        // After Cancel, another launch at 14 days adds none, because one prompt has now been
        // shown.
        assertEquals(1, scorePrompts());
        // Then again at 120 days times the prompts shown.
        prefs("SCORE_TIME", System.currentTimeMillis() - Const.UNIT_DAY * 120L);
        launch(MainActivity.class);
        // At 120 days, which is 120 times the one prompt shown, the second prompt appears.
        assertEquals(2, scorePrompts());
        prefs("SCORE_TIME", System.currentTimeMillis() - Const.UNIT_DAY * 239L);
        launch(MainActivity.class);
        // At 239 days, below the 240 needed after two prompts, no third prompt appears.
        assertEquals(2, scorePrompts());
        // Once rated, never again.
        drain();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // OK on the prompt starts the store intent; after that even 1000 days brings no prompt.
        assertNotNull(next());
        prefs("SCORE_TIME", System.currentTimeMillis() - Const.UNIT_DAY * 1000L);
        launch(MainActivity.class);
        assertEquals(2, scorePrompts());
    }

    @Test
    public void todaysTipShowsTheTipForThePlantTypeAndDay() throws Exception {
        server.addGarden(GUID, 1, true);
        server.config(GUID, 0).addProperty("plantedType", 0);
        // Plant type 0 on day 28 selects the pruning tip checked below.
        server.config(GUID, 0).addProperty("plantedDay", 28);
        Activity main = signIn(MAIL, PWD, GUID);
        String tip = "Prune your herbs to keep them full and healthy. See how here.";
        TextView scroll = main.findViewById(R.id.tv_notification);
        assertTrue(waitFor(() -> scroll.getVisibility() == View.VISIBLE && tip.equals(scroll.getText().toString())));
        click(main, R.id.tv_notification);
        // Tapping the tip hides the line and opens the tip's own screen.
        assertEquals(View.GONE, scroll.getVisibility());
        Activity tips = leave(main);
        assertTrue(tips instanceof ShowTipsActivity);
        assertEquals("Herbs", text(tips, R.id.tv_title));
        assertEquals(tip, text(tips, R.id.tv_reminder));
        // The link in the tip text opens the in-app browser on the video page.
        tapLink(tips, R.id.tv_reminder);
        Activity video = follow();
        assertTrue(video instanceof BrownserActivity);
        assertEquals("https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo", shadowOf((WebView) video.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void pumpSafetyTipComesFirstThenTheDayTip() throws Exception {
        server.addGarden(GUID, 1, true);
        server.config(GUID, 0).addProperty("plantedType", 0);
        server.config(GUID, 0).addProperty("plantedDay", 28);
        // pumpSafetyMode 1 puts the pump-safety tip ahead of the day's tip.
        server.config(GUID, 0).addProperty("pumpSafetyMode", 1);
        Activity main = signIn(MAIL, PWD, GUID);
        TextView scroll = main.findViewById(R.id.tv_notification);
        assertTrue(waitFor(() -> scroll.getVisibility() == View.VISIBLE && app.getString(R.string.pump_safety).equals(scroll.getText().toString())));
        click(main, R.id.tv_notification);
        Activity tips = leave(main);
        assertEquals("Pump Safety", text(tips, R.id.tv_title));
        assertEquals(app.getString(R.string.pump_safety), text(tips, R.id.tv_reminder));
        // Back on the main screen the day tip takes its place.
        tips.finish();
        back(main);
        // After the safety tip has been opened, the main screen shows the day 28 tip in its place.
        assertTrue(waitFor(() -> scroll.getVisibility() == View.VISIBLE && scroll.getText().toString().startsWith("Prune your herbs")));
    }
}
