/*
 * Robolectric tests that drive the app from sign-in through each settings screen reached from the
 * main screen: grow lights, dimming, sunrise and sunset, pump cycle, low water, draining and
 * nutrients. They check both the text the screens show and the values that end up in the garden's
 * config held by the server object from AppTestBase. Each test seeds a garden with garden(),
 * reaches MainActivity with signIn(), walks the screens with open(), click() and type(), then
 * reads results back through config(). The offline tests turn the garden off after sign-in and
 * check that nothing is written or shown.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.jalsadex.bounty.activity.AddGardenActivity;
import com.jalsadex.bounty.activity.ChangeLightCycleActivity;
import com.jalsadex.bounty.activity.ChangeNutrientCycleActivity;
import com.jalsadex.bounty.activity.ChangePumpCycleActivity;
import com.jalsadex.bounty.activity.DimLightsActivity;
import com.jalsadex.bounty.activity.GrowLightB3SettingsActivity;
import com.jalsadex.bounty.activity.GrowLightSettingsActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.NutrientSettingsActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.PumpControlActivity;
import com.jalsadex.bounty.activity.PumpSettingActivity;
import com.jalsadex.bounty.activity.SunriseLightsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Lights, dimming, sunrise, pump, drain and nutrients, from the main screen. */
public class SettingsJobsTest extends AppTestBase {
    /**
     * Every server call in this class uses GUID as the garden id, so all helpers and tests work on
     * the same single garden.
     */
    private static final String MAIL = "grower@example.com", GUID = "AA0000000001";

    /** A garden of the type on the stand-in, set up for planting; gives its (left) config to adjust. */
    private JsonObject garden(int gardenType) {
        // The third argument is passed as true; the method comment reads this as the garden being
        // set up for planting. Index 0 of server.config is the left garden's config, and the tests
        // that touch index 1 treat it as the right garden.
        server.addGarden(GUID, gardenType, true);
        // totalDay is set before sign-in so the app reads it when it first loads the garden;
        // drainTheGarden sets it on the right-hand config in the same way.
        server.config(GUID, 0).addProperty("totalDay", 120);
        // The config object is returned so a test can chain addProperty, for example
        // garden(6).addProperty("lightDimming", 70), before signing in.
        return server.config(GUID, 0);
    }

    /** Signs in from the app's start (picking the garden where the list shows); gives the main screen. */
    private Activity signIn() throws Exception {
        // isFinishDrain is a static field and keeps its value between tests in the same JVM.
        // Setting it to true here resets any value a drain test left behind, and the drain tests
        // then assert that it flips.
        MainActivity.isFinishDrain = true;
        Activity next = signIn(MAIL, "secret1", GUID);
        // Sign-in can land on the garden list instead of the main screen; tapping the first row of
        // rv_garden picks the only garden that was added.
        if (next instanceof AddGardenActivity) {
            ((ViewGroup) next.findViewById(R.id.rv_garden)).getChildAt(0).performClick();
            next = follow();
        }
        assertTrue(next instanceof MainActivity);
        return next;
    }

    /** Taps the view and launches the activity the tap starts. */
    private Activity open(Activity from, int id) throws Exception {
        click(from, id);
        return follow();
    }

    /**
     * Gives the value as a string, so numbers compare as text (lightDimming 40 reads as "40").
     * Gives null when the key is absent, which the offline test uses to show that nutriStatus was
     * never written.
     */
    private String config(String key) {
        JsonObject c = server.config(GUID, 0);
        return c.has(key) ? c.get(key).getAsString() : null;
    }

    /** Back on an activity below a finished one: Android pauses and resumes it. */
    private void returnTo(Activity activity) {
        // The test drives pause and resume itself, so the screen below can redraw from the
        // garden's new values, as the asserts after each returnTo call expect.
        controllerOf(activity).pause().resume();
        idle();
    }

    private Intent nextStarted() {
        // peekNextStartedActivity only looks at the queue, while getNextStartedActivity also
        // removes the intent. Waiting on the peek first means the intent is taken only once the
        // tap has actually started something, for screens the test checks without launching them.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity();
    }

    // Lights: adjust keeps the on-to-off gap; the new cycle is on the garden and on the lights screen.
    @Test
    public void changeLightCycleByAdjusting() throws Exception {
        garden(1);
        Activity lights = open(signIn(), R.id.layout_light);
        assertTrue(lights instanceof GrowLightSettingsActivity);
        assertEquals("6:00 AM", text(lights, R.id.tv_light_on));
        assertEquals("10:00 PM", text(lights, R.id.tv_light_off));
        assertTrue(wholeOnScreen(lights.findViewById(R.id.tv_light_on)) && wholeOnScreen(lights.findViewById(R.id.tv_light_off)));
        assertEquals("16:00", text(lights, R.id.tv_light_cycle));
        Activity change = open(lights, R.id.btn_change_settings);
        assertTrue(change instanceof ChangeLightCycleActivity);
        click(change, R.id.btn_ok);
        click(change, R.id.btn_adjust_time);
        // Adjusting keeps the 16-hour gap, so raising the on hour from 6 to 7 also moves the off
        // hour from 10 to 11.
        click(change, R.id.iv_on_up_hour);
        assertEquals("11", text(change, R.id.tv_off_hour));
        // Raising the off minute by one moves the on time with it, from 7:00 to 7:01, which again
        // keeps the gap.
        click(change, R.id.iv_off_up_min);
        assertEquals("7", text(change, R.id.tv_on_hour));
        assertEquals("01", text(change, R.id.tv_on_min));
        click(change, R.id.btn_ok);
        assertTrue(waitFor(change::isFinishing));
        // The first four digits track the on time, 0600 before the change and 0701 after it; the
        // whole string is compared as the app sends it.
        assertEquals("07011701", config("lightCycle"));
        // The lights screen still exists under the finished change screen, so it has to be resumed
        // before its labels show the new cycle.
        returnTo(lights);
        assertEquals("7:01 AM", text(lights, R.id.tv_light_on));
        assertEquals("11:01 PM", text(lights, R.id.tv_light_off));
        assertEquals("16:00", text(lights, R.id.tv_light_cycle));
    }

    // Lights: customize through the B3 lights screen; the hour steps carry AM/PM both ways and the gap is redrawn.
    @Test
    public void customizeLightCycleStepsAmPmBothWays() throws Exception {
        garden(6);
        Activity b3 = open(signIn(), R.id.layout_light);
        assertTrue(b3 instanceof GrowLightB3SettingsActivity);
        Activity change = open(open(b3, R.id.tv_light_set), R.id.btn_change_settings);
        click(change, R.id.btn_ok);
        click(change, R.id.btn_customize_time);
        click(change, R.id.btn_ok);
        // Six steps down from 6 AM reach 12 AM; the next step wraps to 11 and flips the marker to
        // PM.
        click(change, R.id.iv_on_down_hour, 6);
        assertEquals("12", text(change, R.id.tv_on_hour));
        assertEquals("AM", text(change, R.id.tv_on_time_sys));
        click(change, R.id.iv_on_down_hour);
        assertEquals("11", text(change, R.id.tv_on_hour));
        assertEquals("PM", text(change, R.id.tv_on_time_sys));
        assertEquals("10", text(change, R.id.tv_off_hour));
        // From 10 PM, two steps up go to 11 PM and then 12 AM, so the marker becomes AM. With the
        // on time at 11 PM, the gap drawn in the hint is 01:00.
        click(change, R.id.iv_off_up_hour, 2);
        assertEquals("AM", text(change, R.id.tv_off_time_sys));
        assertTrue(text(change, R.id.tv_change_light_settings_hint).startsWith(app.getString(R.string.change_light_hint_customize) + "01:00"));
        click(change, R.id.btn_ok);
        assertTrue(waitFor(change::isFinishing));
        assertEquals("17000000", config("lightCycle"));
    }

    // Lights: customizing is refused while the garden is on vacation; adjusting stays open.
    @Test
    public void customizeIsRefusedInVacationMode() throws Exception {
        // vacationMode is set before sign-in so the garden is already on vacation when the change
        // screen opens.
        garden(6).addProperty("vacationMode", 1);
        Activity change = open(open(open(signIn(), R.id.layout_light), R.id.tv_light_set), R.id.btn_change_settings);
        click(change, R.id.btn_ok);
        click(change, R.id.btn_customize_time);
        assertTrue(dialogShows(app.getString(R.string.vocation_notify)));
        // The dialog is dismissed through its cancel view, so the next tap reaches the change
        // screen instead of the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        click(change, R.id.btn_adjust_time);
        // Adjusting is still allowed during vacation, and its hint shows the unchanged 16:00 gap.
        assertTrue(text(change, R.id.tv_change_light_settings_hint).startsWith(app.getString(R.string.change_light_hint_adjust) + "16:00"));
    }

    // Dimming: the seek bar's value where the finger lifts reaches the garden.
    @Test
    public void dimTheLights() throws Exception {
        // lightDimming 70 seeds the bar, which the next assert checks as progress 70 before any
        // touch.
        garden(6).addProperty("lightDimming", 70);
        Activity dim = open(open(signIn(), R.id.layout_light), R.id.tv_light_dim);
        assertTrue(dim instanceof DimLightsActivity);
        SeekBar bar = dim.findViewById(R.id.sb_progress);
        assertEquals(70, bar.getProgress());
        // Touch x positions are worked out inside the padded track: left + width * 0.7 is where
        // progress 70 sits, and left + width * 0.4 is where 40 sits, at mid-height.
        int left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight(), y = bar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at 70, drags to 40 and lifts at 40. The config check then shows
        // that the value sent is the one where the finger lifted.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + width * 0.7f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + width * 0.4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left + width * 0.4f, y, 0));
        assertEquals(40, bar.getProgress());
        assertTrue(waitFor(() -> "40".equals(config("lightDimming"))));
    }

    // Sunrise: the switch turns sunrise and sunset on and off; ramp lengths step by 15 within 15..180.
    @Test
    public void sunriseAndSunset() throws Exception {
        // sunSet is seeded at 180, the top of the range, so the later up step shows the ceiling
        // holding.
        garden(6).addProperty("sunSet", 180);
        Activity sun = open(signIn(), R.id.iv_sun_set);
        assertTrue(sun instanceof SunriseLightsActivity);
        String off = app.getString(R.string.sun_set_content_1) + app.getString(R.string.off_);
        String on = app.getString(R.string.sun_set_content_1) + app.getString(R.string.on_);
        assertTrue(text(sun, R.id.tv_sunrise_content).startsWith(off));
        // Each switch tap flips the state, so after two taps sunrise is off again; sunFunSwitch is
        // checked only after the first tap.
        click(sun, R.id.btn_sunrise_switch);
        assertTrue(waitFor(() -> text(sun, R.id.tv_sunrise_content).startsWith(on)));
        assertEquals("1", config("sunFunSwitch"));
        click(sun, R.id.btn_sunrise_switch);
        assertTrue(waitFor(() -> text(sun, R.id.tv_sunrise_content).startsWith(off)));
        click(sun, R.id.btn_sunrise_settings);
        assertEquals("30", text(sun, R.id.tv_on_hour));
        // Two steps down from 30: the first gives 15 and the second stays at 15, the floor.
        click(sun, R.id.iv_on_down_hour, 2);
        assertEquals("15", text(sun, R.id.tv_on_hour));
        // Three steps up from 15 give 60, and one step up from 180 stays at 180, which matches
        // sunRise 60 and sunSet 180 saved below.
        click(sun, R.id.iv_on_up_hour, 3);
        click(sun, R.id.iv_off_up_hour);
        assertEquals("180", text(sun, R.id.tv_off_hour));
        click(sun, R.id.btn_ok);
        assertTrue(follow() instanceof MainActivity);
        assertEquals("60", config("sunRise"));
        assertEquals("180", config("sunSet"));
    }

    // Pump: the pump cycle is shown, changed (on and off minutes, 8 hex) and the pump tested.
    @Test
    public void changePumpCycleAndTestPump() throws Exception {
        garden(1);
        Activity water = open(signIn(), R.id.layout_water);
        assertTrue(water instanceof PumpSettingActivity);
        assertEquals(String.format(app.getString(R.string.water_level), app.getString(R.string.ok)), text(water, R.id.tv_water_level));
        Activity pump = open(water, R.id.btn_pump_settings);
        assertTrue(pump instanceof ChangePumpCycleActivity);
        // The defaults shown for the type 1 garden are 5 minutes on and 30 minutes off.
        assertEquals("5", text(pump, R.id.tv_pump_on));
        assertEquals("30", text(pump, R.id.tv_pump_off));
        click(pump, R.id.btn_change_settings);
        // Two confirmations come before the minute fields can be edited; pumpMinutesStayInBounds
        // and refusedChangesAreNotShown use the same pair.
        click(pump, R.id.btn_ok);
        click(pump, R.id.btn_ok);
        type(pump, R.id.et_on_min, "15");
        // Typing 15 and then one step up gives 16 on-minutes.
        click(pump, R.id.iv_on_up_min);
        type(pump, R.id.et_off_min, "45");
        click(pump, R.id.btn_ok);
        Activity shown = follow();
        assertTrue(shown instanceof ChangePumpCycleActivity);
        // The cycle is two four-digit hex fields: 0x0010 is 16 minutes on and 0x002d is 45 minutes
        // off.
        assertEquals("0010002d", config("pumpCycle"));
        assertEquals("16", text(shown, R.id.tv_pump_on));
        assertEquals("45", text(shown, R.id.tv_pump_off));
        click(shown, R.id.btn_test_pump);
        // Testing the pump goes back to the main screen and closes the cycle screen, as the last
        // assert checks.
        assertTrue(follow() instanceof MainActivity);
        assertEquals("1", config("pumpTest"));
        assertTrue(shown.isFinishing());
    }

    // Pump: the minute fields stay within 0..9999 and an empty one is sent as 0.
    @Test
    public void pumpMinutesStayInBounds() throws Exception {
        garden(1);
        Activity pump = open(open(signIn(), R.id.layout_water), R.id.btn_pump_settings);
        click(pump, R.id.btn_change_settings);
        click(pump, R.id.btn_ok);
        click(pump, R.id.btn_ok);
        type(pump, R.id.et_on_min, "0");
        // A step down from 0 stays at 0, the lower bound.
        click(pump, R.id.iv_on_down_min);
        assertEquals("0", text(pump, R.id.et_on_min));
        type(pump, R.id.et_off_min, "9999");
        // A step up from 9999 stays at 9999, the upper bound.
        click(pump, R.id.iv_off_up_min);
        assertEquals("9999", text(pump, R.id.et_off_min));
        // The on field is left empty before saving, and it is sent as 0.
        type(pump, R.id.et_on_min, "");
        click(pump, R.id.btn_ok);
        // 0x0000 is the empty on field sent as 0, and 0x270f is 9999 off-minutes.
        assertTrue(waitFor(() -> "0000270f".equals(config("pumpCycle"))));
    }

    // Pump: low water offers "remind me in 4 hrs"; a farm garden's water help lists draining.
    @Test
    public void lowWaterRemindsInFourHours() throws Exception {
        // pumpHydro 1 on this farm garden makes the water screen show the low-water panel and hide
        // the level line.
        garden(4).addProperty("pumpHydro", 1);
        Activity water = open(signIn(), R.id.layout_water);
        assertEquals(View.VISIBLE, water.findViewById(R.id.layout_water_low).getVisibility());
        assertEquals(View.GONE, water.findViewById(R.id.tv_water_level).getVisibility());
        assertEquals(app.getString(R.string.remind_me_in_4hrs), text(water, R.id.btn_settings_correct));
        click(water, R.id.layout_more_pump);
        // The options page is checked only through the intent that was started, using the string
        // array passed in OptionsList.
        Intent more = nextStarted();
        assertEquals(OptionSubpageActivity.class.getName(), more.getComponent().getClassName());
        assertArrayEquals(app.getResources().getStringArray(R.array.farm_more_about_water), more.getStringArrayExtra("OptionsList"));
        click(water, R.id.btn_settings_correct);
        assertTrue(waitFor(water::isFinishing));
        assertEquals("1", config("pumpRemind4Hour"));
    }

    // Drain: the eight drain steps on the right-hand garden of a farm, each sending its step's values.
    @Test
    public void drainTheGarden() throws Exception {
        garden(4);
        // The right-hand garden also needs totalDay, because the drain runs on it after the
        // tb_goto_right tap.
        server.config(GUID, 1).addProperty("totalDay", 120);
        Activity main = signIn();
        click(main, R.id.tb_goto_right);
        Activity drain = open(main, R.id.iv_pump_switch);
        assertTrue(drain instanceof PumpControlActivity);
        click(drain, R.id.layout_morepump);
        assertArrayEquals(app.getResources().getStringArray(R.array.farm_more_about_water), nextStarted().getStringArrayExtra("OptionsList"));
        JsonObject right = server.config(GUID, 1);
        click(drain, R.id.tv_pump);
        // Each step's button leaves the screen when the drain moves on, so waiting for the view to
        // vanish marks the end of a step.
        assertTrue(waitFor(() -> drain.findViewById(R.id.tv_pump) == null));
        // Concatenating the JsonElements gives their JSON text. After step 1 the right garden has
        // pumpDrain 0, pumpDrainState 1 and chooseGarden 1.
        assertEquals("0 1 1", right.get("pumpDrain") + " " + right.get("pumpDrainState") + " " + right.get("chooseGarden"));
        assertFalse(MainActivity.isFinishDrain);
        click(drain, R.id.btn_ok, 3);
        click(drain, R.id.tv_pump_switch);
        // The pump switch, reached after three more OK taps, turns pumpDrain to 1 while the state
        // stays 1.
        assertTrue(waitFor(() -> right.get("pumpDrain").getAsInt() == 1));
        assertEquals(1, right.get("pumpDrainState").getAsInt());
        click(drain, R.id.btn_ok);
        assertTrue(waitFor(() -> drain.findViewById(R.id.tv_pump_switch) == null));
        assertEquals("0 1", right.get("pumpDrain") + " " + right.get("pumpDrainState"));
        click(drain, R.id.btn_ok, 3);
        assertTrue(follow() instanceof MainActivity);
        // After the last OK taps return to the main screen, the drain ends with pumpDrain 1 and
        // state 0, and isFinishDrain is back to true.
        assertEquals("1 0", right.get("pumpDrain") + " " + right.get("pumpDrainState"));
        assertTrue(MainActivity.isFinishDrain);
        // The left garden never gets a pumpDrain key, so the drain values go only to the garden
        // that was chosen.
        assertFalse(server.config(GUID, 0).has("pumpDrain"));
    }

    // Drain: leaving the drain after step 1 for the main screen stops the drain there.
    @Test
    public void leavingTheDrainStopsIt() throws Exception {
        // Garden type 8 goes straight to the main screen's drain switch without picking a side.
        garden(8);
        Activity drain = open(signIn(), R.id.iv_pump_switch);
        click(drain, R.id.tv_pump);
        assertTrue(waitFor(() -> !MainActivity.isFinishDrain));
        assertEquals("0", config("pumpDrain"));
        Activity main = open(drain, R.id.btn_home);
        assertTrue(main instanceof MainActivity);
        // Going home after step 1 sends pumpDrain 1 and keeps the state at 0, which ends the
        // drain.
        assertTrue(waitFor(() -> "1".equals(config("pumpDrain"))));
        assertEquals("0", config("pumpDrainState"));
    }

    // Nutrients: when plant food is due: remind me tomorrow, then plant food added.
    @Test
    public void nutrientsRemindTomorrowAndAdded() throws Exception {
        // nutriRemindDay 0 marks plant food as due, which brings up the lack panel and its
        // remind-tomorrow button.
        garden(1).addProperty("nutriRemindDay", 0);
        Activity main = signIn();
        Activity nutri = open(main, R.id.layout_nutrients);
        assertTrue(nutri instanceof NutrientSettingsActivity);
        assertEquals(View.VISIBLE, nutri.findViewById(R.id.layout_plant_lack).getVisibility());
        assertEquals(app.getString(R.string.add_nutrient_), text(nutri, R.id.tv_nutri_day));
        assertEquals(app.getString(R.string.reminder_me_tomorrow), text(nutri, R.id.btn_lack_change_settings));
        click(nutri, R.id.btn_lack_change_settings);
        assertTrue(waitFor(nutri::isFinishing));
        // Remind me tomorrow writes nutriStatus 1.
        assertEquals("1", config("nutriStatus"));
        // The main screen is still open below, so the nutrients screen is opened again from it
        // after the first one finishes.
        Activity again = open(main, R.id.layout_nutrients);
        assertEquals(app.getString(R.string.nutrients_added), text(again, R.id.btn_lack_settings_correct));
        click(again, R.id.btn_lack_settings_correct);
        assertTrue(waitFor(again::isFinishing));
        // Plant food added writes status 2 and restarts the reminder at the full 14-day cycle.
        assertEquals("2 14 14", config("nutriStatus") + " " + config("nutriCycle") + " " + config("nutriRemindDay"));
    }

    // Nutrients: "change settings" resets the reminder day, from 1 up to the cycle length.
    @Test
    public void nutrientReminderDayReset() throws Exception {
        garden(1).addProperty("nutriRemindDay", 5);
        Activity nutri = open(signIn(), R.id.layout_nutrients);
        assertEquals("14 days", text(nutri, R.id.tv_nutri_cycle));
        assertEquals("5 days", text(nutri, R.id.tv_nutri_day));
        Activity change = open(nutri, R.id.btn_change_settings);
        assertTrue(change instanceof ChangeNutrientCycleActivity);
        assertEquals("5", text(change, R.id.tv_day));
        assertTrue(text(change, R.id.tv_change_nutrient_settings_hint).startsWith(app.getString(R.string.change_nutrient_hint_reset) + "14"));
        // Ten steps up from 5 would give 15, but the day stops at the cycle length of 14.
        click(change, R.id.iv_up_day, 10);
        assertEquals("14", text(change, R.id.tv_day));
        // Twenty steps down stop at 1, and two steps up then give the 3 that is saved.
        click(change, R.id.iv_down_day, 20);
        assertEquals("1", text(change, R.id.tv_day));
        click(change, R.id.iv_up_day, 2);
        click(change, R.id.btn_ok);
        assertTrue(waitFor(change::isFinishing));
        assertEquals("3 14", config("nutriRemindDay") + " " + config("nutriCycle"));
        returnTo(nutri);
        assertEquals("3 days", text(nutri, R.id.tv_nutri_day));
    }

    // Nutrients: customizing the cycle keeps it within 1..20 and the reminder day within the cycle.
    @Test
    public void nutrientCycleCustomized() throws Exception {
        garden(1).addProperty("nutriRemindDay", 10);
        Activity nutri = open(signIn(), R.id.layout_nutrients);
        Activity change = open(nutri, R.id.btn_customize_cycle);
        // Two confirmations come before the day can be stepped; it starts at the current cycle of
        // 14.
        click(change, R.id.btn_ok);
        click(change, R.id.btn_ok);
        assertEquals("14", text(change, R.id.tv_day));
        // Seven steps up would give 21, but the cycle stops at 20. Twenty-five steps down stop at
        // 1, and seven steps up then give 8.
        click(change, R.id.iv_up_day, 7);
        assertEquals("20", text(change, R.id.tv_day));
        click(change, R.id.iv_down_day, 25);
        assertEquals("1", text(change, R.id.tv_day));
        click(change, R.id.iv_up_day, 7);
        click(change, R.id.btn_ok);
        assertTrue(waitFor(change::isFinishing));
        // The reminder day was 10, which is longer than the new 8-day cycle, so it is saved as 8.
        assertEquals("8 8", config("nutriCycle") + " " + config("nutriRemindDay"));
        returnTo(nutri);
        assertEquals("8 days", text(nutri, R.id.tv_nutri_cycle));
    }

    // Every setting: an offline garden refuses the change with garden_is_offline, through the fragments' and
    // the activities' shared sending; the screen stays.
    @Test
    public void offlineGardenShowsGardenIsOffline() throws Exception {
        garden(1).addProperty("nutriRemindDay", 0);
        Activity main = signIn();
        // The garden goes offline only after sign-in, so the main screen loads normally and only
        // the sends fail.
        server.setOnline(GUID, false);
        Activity change = open(open(main, R.id.layout_light), R.id.btn_change_settings);
        click(change, R.id.btn_ok);
        click(change, R.id.btn_adjust_time);
        click(change, R.id.iv_on_up_hour);
        click(change, R.id.btn_ok);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        assertFalse(change.isFinishing());
        // The light cycle keeps its seeded value, so nothing was written.
        assertEquals("06001600", config("lightCycle"));
        Activity nutri = open(main, R.id.layout_nutrients);
        click(nutri, R.id.btn_lack_change_settings);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        assertFalse(nutri.isFinishing());
        // The nutrients refusal goes through a different sending path from the light change, so
        // both paths are checked; nutriStatus stays absent.
        assertEquals(null, config("nutriStatus"));
    }

    // Every setting: what the offline garden refuses stays off the screens that show it.
    @Test
    public void refusedChangesAreNotShown() throws Exception {
        garden(1).addProperty("nutriRemindDay", 5);
        Activity main = signIn();
        server.setOnline(GUID, false);
        Activity nutri = open(main, R.id.layout_nutrients);
        Activity change = open(nutri, R.id.btn_customize_cycle);
        click(change, R.id.btn_ok, 2);
        // Four steps down would make the cycle 10; the refused value must not reach the nutrients
        // screen, which still shows 14.
        click(change, R.id.iv_down_day, 4);
        click(change, R.id.btn_ok);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        returnTo(nutri);
        assertEquals("14 days", text(nutri, R.id.tv_nutri_cycle));
        Activity lights = open(main, R.id.layout_light);
        change = open(lights, R.id.btn_change_settings);
        click(change, R.id.btn_ok);
        click(change, R.id.btn_adjust_time);
        click(change, R.id.iv_on_up_hour);
        click(change, R.id.btn_ok);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        returnTo(lights);
        assertEquals("6:00 AM", text(lights, R.id.tv_light_on));
        Activity water = open(main, R.id.layout_water);
        change = open(water, R.id.btn_pump_settings);
        click(change, R.id.btn_change_settings);
        click(change, R.id.btn_ok, 2);
        type(change, R.id.et_on_min, "15");
        click(change, R.id.btn_ok);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        // A freshly opened cycle screen still shows 5 on-minutes, not the refused 15.
        assertEquals("5", text(open(water, R.id.btn_pump_settings), R.id.tv_pump_on));
    }
}
