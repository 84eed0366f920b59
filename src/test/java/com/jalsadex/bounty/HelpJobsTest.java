package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalsadex.bounty.activity.BrownserActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.MoreOptionActivity;
import com.jalsadex.bounty.activity.NotificationOptionsActivity;
import com.jalsadex.bounty.activity.OptionGardenCoachActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.RemindCoachActivity;
import com.jalsadex.bounty.activity.ReminderActivity;
import com.jalsadex.bounty.activity.ShowTipsActivity;
import com.jalsadex.bounty.activity.TopTips1Activity;
import com.jalsadex.bounty.activity.TopTips2Activity;
import com.jalsadex.bounty.activity.TopTips3Activity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** Issue 11, jobs 40-42: the help pages, the garden coach, and tips that link to videos. */
public class HelpJobsTest extends AppTestBase {
    private static final String MAIL = "help@example.com", PWD = "secret1", GUID = "HG0000000001";
    private static final String VIDEO = "https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo";

    @Before
    public void resetStatics() {
        ReminderActivity.sCurrentString = 0;
        ReminderActivity.isMoreNext = false;
        MainActivity.isFinishDrain = true;
    }

    /** Signs in with one garden of the type and opens Help from the drawer menu. */
    private Activity openHelp(int gardenType) throws Exception {
        server.addGarden(GUID, gardenType, true);
        Activity main = signIn(MAIL, PWD, GUID);
        click(main, R.id.btn_more_option);
        tap(main.findViewById(R.id.rv_more_option), "Help");
        Activity help = follow();
        assertTrue(help instanceof MoreOptionActivity);
        return help;
    }

    /** Taps the shown view with the text: its item in a grid, or its clickable row. */
    private void tap(View container, String text) {
        View v = find(container, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) v.getParent();
            int pos = grid.getPositionForView(v);
            grid.performItemClick(v, pos, grid.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the one link in the text. */
    private void tapLink(Activity a, int id) {
        TextView tv = a.findViewById(id);
        ClickableSpan[] links = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tv);
        idle();
    }

    private void tapGrid(Activity a, String text) {
        tap(a.findViewById(R.id.gv_more), text);
    }

    private void assertGrid(int arrayId, Activity a) {
        assertEquals(Arrays.asList(array(arrayId)), texts(a.findViewById(R.id.gv_more)));
    }

    private String[] array(int id) {
        return app.getResources().getStringArray(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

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
        assertTrue(second.isFinishing());
        click(first, R.id.btn_next);
        Activity again = follow();
        assertEquals(pages[1], text(again, R.id.tv_reminder));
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
        click(custom, R.id.btn_next);
        assertEquals(MoreOptionActivity.class.getName(), nextStarted());
        tapGrid(help, "Vacation Mode");
        click(follow(), R.id.btn_next);
        Activity lastVacation = follow();
        assertEquals(array(R.array.tips_vacation_mode)[1], text(lastVacation, R.id.tv_reminder));
        click(lastVacation, R.id.btn_next);
        assertTrue(lastVacation.isFinishing());
        tapGrid(help, "Tips & Reminders");
        Activity reminders = follow();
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
            if (page != TopTips3Activity.class) tip = follow();
        }
        assertEquals(OptionSubpageActivity.class.getName(), nextStarted());
    }

    @Test
    public void gardenCoachStepsThroughAPlantAndOpensItsVideos() throws Exception {
        Activity help = openHelp(5);
        tapGrid(help, "Garden Coach");
        Activity intro = follow();
        assertEquals(array(R.array.reminder_plant_coach)[0], text(intro, R.id.tv_reminder));
        click(intro, R.id.btn_next);
        Activity introEnd = follow();
        assertEquals("Next", text(introEnd, R.id.btn_next));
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
        click(steps, R.id.cob_next);
        assertEquals(herbs[1], text(steps, R.id.tv_reminder));
        tapLink(steps, R.id.tv_reminder);
        assertEquals(VIDEO, openedVideo());
        click(steps, R.id.btn_back);
        assertEquals(herbs[0], text(steps, R.id.tv_reminder));
        for (int i = 1; i < herbs.length; i++) click(steps, R.id.cob_next);
        assertEquals(herbs[herbs.length - 1], text(steps, R.id.tv_reminder));
        tapLink(steps, R.id.tv_reminder);
        assertEquals("https://www.vendor-support.example/Videos/Pruning_and_Harvesting_Videos.html", openedVideo());
        click(steps, R.id.cob_next);
        assertTrue(steps.isFinishing());
        assertEquals(0, ReminderActivity.sCurrentString);
    }

    @Test
    public void dayTipLinkOpensTheVideo() throws Exception {
        server.addGarden(GUID, 1, true);
        server.config(GUID, 0).addProperty("plantedType", 0);
        server.config(GUID, 0).addProperty("plantedDay", 28);
        Activity main = signIn(MAIL, PWD, GUID);
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_notification).isShown()));
        click(main, R.id.tv_notification);
        Activity tips = follow();
        assertTrue(tips instanceof ShowTipsActivity);
        assertEquals(app.getString(R.string.more_about_coach_herbs), text(tips, R.id.tv_title));
        assertEquals("Prune your herbs to keep them full and healthy. See how here.", text(tips, R.id.tv_reminder));
        tapLink(tips, R.id.tv_reminder);
        assertEquals(VIDEO, openedVideo());
    }
}
