/*
 * Drives the Help screens by the user's taps after a real sign-in against the server set up by
 * AppTestBase: the help grid chosen by garden type, paged reminder screens whose Next and OK
 * buttons lead on, the garden coach, and links that open a web page. Each step either launches the
 * started activity with follow, to look at it, or only reads the queued start with nextStarted, to
 * check where a button leads without opening it. Several screens keep their place in static
 * fields, which are reset before each test.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalsadex.bounty.activity.BrownserActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.MoreOptionActivity;
import com.jalsadex.bounty.activity.NotificationOptionsActivity;
import com.jalsadex.bounty.activity.OptionGardenCoachActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.RemindCoachActivity;
import com.jalsadex.bounty.activity.ReminderActivity;
import com.jalsadex.bounty.activity.ReminderTipsActivity;
import com.jalsadex.bounty.activity.TopTips1Activity;
import com.jalsadex.bounty.activity.TopTips2Activity;
import com.jalsadex.bounty.activity.TopTips3Activity;
import com.jalsadex.bounty.entity.Devices;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** The help pages, the garden coach, and tips that link to videos. */
public class HelpJobsTest extends AppTestBase {
    /**
     * One account and one garden serve every test; the server is started anew for each test, so
     * reusing them cannot collide.
     */
    private static final String MAIL = "help@example.com", PWD = "secret1", GUID = "HG0000000001";
    /**
     * The address the second herbs coach page must load in its web view.
     */
    private static final String VIDEO = "https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo";

    /**
     * ReminderActivity's page index and flag and MainActivity's flag are statics that outlive a
     * test; setting them here keeps one test's leftover state out of the next.
     */
    @Before
    public void resetStatics() {
        ReminderActivity.sCurrentString = 0;
        ReminderActivity.isMoreNext = false;
        MainActivity.isFinishDrain = true;
    }

    /** Signs in with one garden of the type and opens Help from the drawer menu. */
    private Activity openHelp(int gardenType) throws Exception {
        // The garden type decides which help grid appears: type 2 gives the harvest grid, type 1
        // the general one.
        server.addGarden(GUID, gardenType, true);
        Activity main = signIn(MAIL, PWD, GUID);
        menu(main, "Help");
        Activity help = follow();
        assertTrue(help instanceof MoreOptionActivity);
        return help;
    }

    private void tapGrid(Activity a, String text) {
        tap(a.findViewById(R.id.gv_more), text);
    }

    /**
     * Compares the grid's visible texts in layout order, so the order and count of cells must
     * match the string array exactly.
     */
    private void assertGrid(int arrayId, Activity a) {
        assertEquals(Arrays.asList(array(arrayId)), texts(a.findViewById(R.id.gv_more)));
    }

    private String[] array(int id) {
        return app.getResources().getStringArray(id);
    }

    /**
     * Takes the next queued start without launching it, giving its class name, or null when
     * nothing was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Opens the video page the app started; gives the address its web view loaded. */
    private String openedVideo() throws Exception {
        Activity page = follow();
        assertTrue(page instanceof BrownserActivity);
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void helpGridOpensTopicPagesPagedWithNextAndBack() throws Exception {
        Activity help = openHelp(2);
        assertGrid(R.array.harvest_more_about_help, help);
        tapGrid(help, "Lights");
        Activity lights = follow();
        assertTrue(lights instanceof OptionSubpageActivity);
        assertGrid(R.array.more_about_lights, lights);
        tapGrid(lights, "Light Cycle");
        String[] pages = array(R.array.harvest_reminder_lights_lightcycle);
        Activity first = follow();
        assertEquals(pages[0], text(first, R.id.tv_reminder));
        assertEquals("Next", text(first, R.id.btn_next));
        click(first, R.id.btn_next);
        Activity second = follow();
        assertEquals(pages[1], text(second, R.id.tv_reminder));
        assertEquals("OK", text(second, R.id.btn_next));
        second.onBackPressed(); // the phone's Back key: page one then pages on to page two again
        // Back only finishes page two, so page one stays open and its Next opens page two afresh.
        assertTrue(second.isFinishing());
        click(first, R.id.btn_next);
        Activity again = follow();
        assertEquals(pages[1], text(again, R.id.tv_reminder));
        // OK on the last page queues OptionSubpageActivity, which is checked without launching it.
        click(again, R.id.btn_next);
        assertEquals(OptionSubpageActivity.class.getName(), nextStarted());
        tapGrid(lights, "Overview");
        assertEquals(array(R.array.reminder_lights_overview)[0], text(follow(), R.id.tv_reminder));
    }

    @Test
    public void reminderPagesEndWhereTheirCodeLeads() throws Exception {
        Activity help = openHelp(1);
        assertGrid(R.array.more_about_help, help);
        tapGrid(help, "Custom Settings");
        Activity custom = follow();
        assertEquals(array(R.array.reminder_custom_srtting)[0], text(custom, R.id.tv_reminder));
        // The custom settings page offers Tips and Video links besides Next, which returns to the
        // help grid.
        tap(custom.getWindow().getDecorView(), app.getString(R.string.more_about_Tips));
        assertTrue(follow() instanceof ReminderTipsActivity);
        tap(custom.getWindow().getDecorView(), "Video");
        assertTrue(follow() instanceof BrownserActivity);
        click(custom, R.id.btn_next);
        assertEquals(MoreOptionActivity.class.getName(), nextStarted());
        tapGrid(help, "Vacation Mode");
        click(follow(), R.id.btn_next);
        Activity lastVacation = follow();
        assertEquals(array(R.array.tips_vacation_mode)[1], text(lastVacation, R.id.tv_reminder));
        // Next on the second and last vacation page finishes it rather than starting anything.
        click(lastVacation, R.id.btn_next);
        assertTrue(lastVacation.isFinishing());
        tapGrid(help, "Tips & Reminders");
        Activity reminders = follow();
        // Tips & Reminders hides Next; its one link leads to notification options.
        assertEquals(View.GONE, reminders.findViewById(R.id.btn_next).getVisibility());
        tapLink(reminders, R.id.tv_reminder);
        assertEquals(NotificationOptionsActivity.class.getName(), nextStarted());
        tapGrid(help, "Plant Growth");
        Activity plant = follow();
        assertGrid(R.array.more_about_plant, plant);
        tapGrid(plant, "Top Tips");
        Activity tip = follow();
        for (Class<?> page : new Class<?>[] {TopTips1Activity.class, TopTips2Activity.class, TopTips3Activity.class}) {
            assertTrue(page.isInstance(tip));
            click(tip, R.id.btn_next);
            // The third page's start is left queued so nextStarted can read it afterwards.
            if (page != TopTips3Activity.class) tip = follow();
        }
        assertEquals(OptionSubpageActivity.class.getName(), nextStarted());
    }

    @Test
    public void eachReminderPageKeepsItsOwnPlaceInItsList() throws Exception {
        Activity help = openHelp(1);
        tapGrid(help, "Vacation Mode");
        click(follow(), R.id.btn_next);
        Activity last = follow();
        tap(last.getWindow().getDecorView(), app.getString(R.string.more_about_Tips));
        String[] coach = array(R.array.reminder_plant_coach);
        Activity tips = follow();
        assertEquals(coach[0], text(tips, R.id.tv_reminder));
        click(tips, R.id.btn_next);
        Activity tips2 = follow();
        assertEquals(coach[1], text(tips2, R.id.tv_reminder));
        // Tips opened from the second tips page start again at page one, yet the first tips page
        // still knows where it stands, so its Next still shows page two and the vacation page
        // still knows it is last.
        tap(tips2.getWindow().getDecorView(), app.getString(R.string.more_about_Tips));
        Activity again = follow();
        assertEquals(coach[0], text(again, R.id.tv_reminder));
        again.onBackPressed();
        tips2.onBackPressed();
        click(tips, R.id.btn_next);
        assertEquals(coach[1], text(follow(), R.id.tv_reminder));
        click(tips, R.id.btn_back); // the title's back arrow, back to the last vacation page
        click(last, R.id.btn_next);
        // Next there still finishes the page, so its place survived the pages opened over it.
        assertTrue(last.isFinishing());
    }

    @Test
    public void helpOpenedWithoutAGardenListOpensItsTopics() throws Exception {
        // With no garden list and the grid type passed as an extra, Help shows the same general
        // grid as garden type 1.
        Devices.plantConfigList = null;
        Activity help = launch(new Intent(app, MoreOptionActivity.class).putExtra("MORE_GRID_TYPE", 0).putExtra("ACTIVITY_TITLE", "Help"));
        assertGrid(R.array.more_about_help, help);
        tapGrid(help, "Vacation Mode");
        assertEquals(ReminderActivity.class.getName(), nextStarted());
    }

    @Test
    public void gardenCoachStepsThroughAPlantAndOpensItsVideos() throws Exception {
        // Garden type 5 shows the coach grid from the b2 arrays.
        Activity help = openHelp(5);
        tapGrid(help, "Garden Coach");
        Activity intro = follow();
        assertEquals(array(R.array.reminder_plant_coach)[0], text(intro, R.id.tv_reminder));
        click(intro, R.id.btn_next);
        Activity introEnd = follow();
        assertEquals("Next", text(introEnd, R.id.btn_next));
        // Next on the second intro page finishes it and opens the coach grid.
        click(introEnd, R.id.btn_next);
        assertTrue(introEnd.isFinishing());
        Activity coach = follow();
        assertTrue(coach instanceof OptionGardenCoachActivity);
        assertGrid(R.array.b2_more_about_coach_tips, coach);
        tapGrid(coach, "Herbs");
        Activity steps = follow();
        assertTrue(steps instanceof RemindCoachActivity);
        String[] herbs = array(R.array.farm_reminder_cocah_herbs);
        assertEquals(herbs[0], text(steps, R.id.tv_reminder));
        // Coach steps page within one activity: cob_next and btn_back change the text in place
        // rather than starting a new screen.
        click(steps, R.id.cob_next);
        assertEquals(herbs[1], text(steps, R.id.tv_reminder));
        // Page two holds one link, which opens the browser activity with the video address.
        tapLink(steps, R.id.tv_reminder);
        assertEquals(VIDEO, openedVideo());
        click(steps, R.id.btn_back);
        assertEquals(herbs[0], text(steps, R.id.tv_reminder));
        for (int i = 1; i < herbs.length; i++) click(steps, R.id.cob_next);
        assertEquals(herbs[herbs.length - 1], text(steps, R.id.tv_reminder));
        // The last page's link opens a different video page.
        tapLink(steps, R.id.tv_reminder);
        assertEquals("https://www.vendor-support.example/Videos/Pruning_and_Harvesting_Videos.html", openedVideo());
        // Next on the last step finishes the activity and leaves ReminderActivity's static page
        // index at 0.
        click(steps, R.id.cob_next);
        assertTrue(steps.isFinishing());
        assertEquals(0, ReminderActivity.sCurrentString);
    }
}
