/*
 * Tests the garden settings screens that send values to the server: days planted, audio alerts,
 * time zone, quick plant, garden set-up and restore defaults. Each test adds one garden with
 * chosen settings through the local signIn, drives a screen by tapping and typing, then polls the
 * garden's stored config with sent until the expected string appears. Cycles and clocks are stored
 * as hex pairs. A light or alert cycle such as 07000f00 holds on hour 07, minute 00, off hour 0f
 * (15) and minute 00, which the screens show as 7:00 AM and 3:00 PM. Pump cycles read the same
 * way: 0005002d is 5 minutes on and 45 off.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jalsadex.bounty.activity.AudioAlertActivity;
import com.jalsadex.bounty.activity.AudioAlertSwitchActivity;
import com.jalsadex.bounty.activity.GardenSetUpActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.PlantDaySettingActivity;
import com.jalsadex.bounty.activity.QuickPalntSyncActivity;
import com.jalsadex.bounty.activity.QuickPlant3StepsActivity;
import com.jalsadex.bounty.activity.QuickPlantActivity;
import com.jalsadex.bounty.activity.QuickPlantChangeLightCycleActivity;
import com.jalsadex.bounty.activity.QuickPlantGlowActivity;
import com.jalsadex.bounty.activity.QuickPlantLightSettingsActivity;
import com.jalsadex.bounty.activity.RestoreDefaultsActivity;
import com.jalsadex.bounty.activity.SyncTimeActivity;
import com.jalsadex.bounty.activity.TimeZoneActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/** Days planted, audio alert, time zone, quick plant, restore defaults. */
public class SettingsJobs2Test extends AppTestBase {
    private static final String MAIL = "grower@example.com", PWD = "secret12", GUID = "AG0000000035";

    /** A garden of the type on the stand-in, with these settings, signed in to the main screen. */
    private Activity signIn(int gardenType, Object... settings) throws Exception {
        // Settings come as key and value pairs written into the garden's config before sign-in.
        // Numbers are stored as numbers and anything else is cast to String, so signIn(1,
        // "plantedDay", 12) stores the number 12, which config() later reads back as "12".
        server.addGarden(GUID, gardenType, true);
        for (int i = 0; i < settings.length; i += 2) {
            JsonObject c = server.config(GUID, 0);
            if (settings[i + 1] instanceof Number) c.addProperty((String) settings[i], (Number) settings[i + 1]);
            else c.addProperty((String) settings[i], (String) settings[i + 1]);
        }
        // Granted before, so the main screen's start asks the phone for nothing.
        grantCameraAndStorage();
        Activity main = signIn(MAIL, PWD, GUID);
        // The main screen must have started no other activity, so each test begins from a settled
        // main screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /**
     * Returns the stored value as a string, so the number 30 reads as "30"; returns null when the
     * key was never set.
     */
    private String config(String key) {
        JsonObject c = server.config(GUID, 0);
        return c.has(key) ? c.get(key).getAsString() : null;
    }

    private boolean sent(String key, String value) {
        // Polls with waitFor, since the server holds the new value only once the app's request
        // completes, not at the moment of the click.
        return waitFor(() -> value.equals(config(key)));
    }

    /** Taps a tile of the plant-type grid. */
    private void tapTile(Activity a, int position) {
        GridView grid = a.findViewById(R.id.gv_plant_type);
        // Builds the tile's view from the adapter instead of reading a laid-out child, so any
        // position can be tapped, including ones not yet drawn.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    // Days planted

    @Test
    public void daysPlantedTypedDayIsSentAndScreenStays() throws Exception {
        // The field starts at 12; typing 30 and pressing next must send 30, while the screen stays
        // open and keeps showing 30.
        Activity main = signIn(1, "plantedDay", 12);
        click(main, R.id.layout_day_bar);
        Activity days = follow();
        assertTrue(days instanceof PlantDaySettingActivity);
        assertEquals("12", text(days, R.id.tv_day));
        type(days, R.id.tv_day, "30");
        click(days, R.id.btn_next);
        assertTrue(sent("plantedDay", "30"));
        idle();
        assertFalse(days.isFinishing());
        assertEquals("30", text(days, R.id.tv_day));
    }

    @Test
    public void daysPlantedArrowsStayWithin1To120() throws Exception {
        signIn(1);
        Activity days = launch(PlantDaySettingActivity.class);
        // With no plantedDay set, the field shows 0. Down from 0 gives 1, so the arrows keep the
        // day within 1 to 120. At 120, up does nothing, and one down leaves 119, which is then
        // sent.
        assertEquals("0", text(days, R.id.tv_day));
        click(days, R.id.iv_down_day);
        assertEquals("1", text(days, R.id.tv_day));
        click(days, R.id.iv_up_day);
        assertEquals("2", text(days, R.id.tv_day));
        type(days, R.id.tv_day, "120");
        click(days, R.id.iv_up_day);
        assertEquals("120", text(days, R.id.tv_day));
        click(days, R.id.iv_down_day);
        click(days, R.id.btn_next);
        assertTrue(sent("plantedDay", "119"));
    }

    @Test
    public void daysPlantedClearedFieldIsNotSentAndArrowsStartAt1() throws Exception {
        signIn(1, "plantedDay", 12);
        Activity days = launch(PlantDaySettingActivity.class);
        // An empty field sends nothing and keeps the screen open; from empty, either arrow starts
        // at 1, and next then sends 1.
        type(days, R.id.tv_day, "");
        click(days, R.id.btn_next);
        assertFalse(days.isFinishing());
        click(days, R.id.iv_up_day);
        assertEquals("1", text(days, R.id.tv_day));
        type(days, R.id.tv_day, "");
        click(days, R.id.iv_down_day);
        assertEquals("1", text(days, R.id.tv_day));
        click(days, R.id.btn_next);
        assertTrue(sent("plantedDay", "1"));
    }

    // Audio alert

    @Test
    public void audioAlertSwitchesOnAndOffAndChangesTimes() throws Exception {
        // Cycle 07000f00 shows as on at 7:00 AM and off at 3:00 PM, and audioAlarmStat 0 shows
        // alerts as OFF.
        Activity main = signIn(1, "audioAlarmCycle", "07000f00", "audioAlarmStat", 0);
        menu(main, "Garden Settings", "Audio Alerts");
        Activity audio = follow();
        assertTrue(audio instanceof AudioAlertActivity);
        assertEquals("7:00 AM", text(audio, R.id.tv_light_on));
        assertEquals("3:00 PM", text(audio, R.id.tv_light_off));
        // Both times must fit whole on the screen, so neither label is cut off.
        assertTrue(wholeOnScreen(audio.findViewById(R.id.tv_light_on)) && wholeOnScreen(audio.findViewById(R.id.tv_light_off)));
        assertEquals("Audio alerts are OFF", text(audio, R.id.tv_audio_state));
        click(audio, R.id.btn_change_settings);
        Activity change = follow();
        assertTrue(change instanceof AudioAlertSwitchActivity);
        assertEquals("Turn audio alerts ON", text(change, R.id.btn_test_pump));
        // The toggle sends 1 and then 0, flipping its own label each time; the state text is
        // waited for because it changes only after the reply.
        click(change, R.id.btn_test_pump);
        assertTrue(sent("audioAlarmStat", "1"));
        assertTrue(waitFor(() -> text(change, R.id.tv_audio_on).equals("Audio alerts are ON")));
        assertEquals("Turn audio alerts OFF", text(change, R.id.btn_test_pump));
        click(change, R.id.btn_test_pump);
        assertTrue(sent("audioAlarmStat", "0"));
        assertTrue(waitFor(() -> text(change, R.id.tv_audio_on).equals("Audio alerts are OFF")));
        click(change, R.id.btn_change_settings);
        assertEquals("Audio alerts are OFF", text(change, R.id.tv_change_light_settings_hint));
        // One hour up moves the on hour from 07 to 08, so 08000f00 is sent and audioAlarmCycleSet
        // becomes 1; the app then returns to the alert screen, showing 8:00 AM.
        click(change, R.id.iv_on_up_hour);
        click(change, R.id.btn_ok);
        assertTrue(sent("audioAlarmCycle", "08000f00"));
        assertEquals("1", config("audioAlarmCycleSet"));
        Activity shown = follow();
        assertTrue(shown instanceof AudioAlertActivity);
        assertEquals("8:00 AM", text(shown, R.id.tv_light_on));
    }

    @Test
    public void audioAlertHourStepsTurnAmPmAt12() throws Exception {
        signIn(1, "audioAlarmCycle", "07000f00");
        Activity change = launch(AudioAlertSwitchActivity.class);
        click(change, R.id.btn_change_settings);
        // From the off hour 15 (3 PM), three steps down reach 12 PM and a fourth gives 11 AM; from
        // the on hour 7, five steps up reach 12 PM. The cycle sent, 0c000b00, therefore holds 0x0c
        // = 12 on and 0x0b = 11 off.
        click(change, R.id.iv_off_down_hour, 3);
        assertEquals(Arrays.asList("12", "PM"), Arrays.asList(text(change, R.id.tv_off_hour), text(change, R.id.tv_off_time_sys)));
        click(change, R.id.iv_off_down_hour);
        assertEquals(Arrays.asList("11", "AM"), Arrays.asList(text(change, R.id.tv_off_hour), text(change, R.id.tv_off_time_sys)));
        click(change, R.id.iv_on_up_hour, 5);
        assertEquals(Arrays.asList("12", "PM"), Arrays.asList(text(change, R.id.tv_on_hour), text(change, R.id.tv_on_time_sys)));
        click(change, R.id.btn_ok);
        assertTrue(sent("audioAlarmCycle", "0c000b00"));
    }

    @Test
    public void audioAlertReplyAfterTheScreenIsRebuiltKeepsTheNewState() throws Exception {
        signIn(1, "audioAlarmStat", 0);
        Activity change = launch(AudioAlertSwitchActivity.class);
        ActivityController<?> controller = controllerOf(change);
        // The reply waits on the stand-in until the screen is rebuilt, as after the phone turns.
        synchronized (server) {
            click(change, R.id.btn_test_pump);
            controller.recreate();
        }
        assertTrue(sent("audioAlarmStat", "1"));
        click(controller.get(), R.id.btn_test_pump);
        assertTrue(sent("audioAlarmStat", "0"));
    }

    // Time zone

    @Test
    public void timeZoneNearestIsPreselectedAndChosenOneSaved() throws Exception {
        // TimeZone.setDefault changes the whole JVM, so the phone's zone is kept here and restored
        // in finally, away from later tests.
        TimeZone phone = TimeZone.getDefault();
        try {
            // Australia/Eucla is at GMT+08:45, and the nearest entry, GMT+09:00, must be the one
            // preselected.
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Eucla"));
            signIn(1);
            Activity zone = launch(TimeZoneActivity.class);
            assertEquals("(GMT+09:00) Tokyo, Seoul", text(zone, R.id.tv_time_zone));
            click(zone, R.id.tv_time_zone);
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            ViewGroup rows = popup.getContentView().findViewById(R.id.rv_zone_list);
            // The popup list has 31 rows, and row 8 is New Delhi at +05:30. Choosing it closes the
            // popup, and ok sends 5.5, hours as a decimal, then returns to the main screen.
            assertEquals(31, rows.getChildCount());
            rows.getChildAt(8).performClick();
            idle();
            assertFalse(popup.isShowing());
            assertEquals("(GMT+05:30) New Delhi, Mumbai", text(zone, R.id.tv_time_zone));
            click(zone, R.id.btn_ok);
            assertTrue(sent("timezone", "5.5"));
            assertTrue(follow() instanceof MainActivity);
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void timeZoneExactOffsetPicksItsFirstEntry() throws Exception {
        TimeZone phone = TimeZone.getDefault();
        try {
            // Phoenix keeps GMT-07:00 all year, an offset the list holds exactly, so the first
            // entry at that offset is chosen and -7.0 is sent.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Phoenix"));
            signIn(1);
            Activity zone = launch(TimeZoneActivity.class);
            assertEquals("(GMT-07:00) Mountain Time (US & Canada)", text(zone, R.id.tv_time_zone));
            click(zone, R.id.btn_ok);
            assertTrue(sent("timezone", "-7.0"));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    // Quick plant

    @Test
    public void quickPlantSetsClockAndTypeDefaultsThenStepsToMain() throws Exception {
        // Clock 0e1e00 holds hour 0x0e = 14 and minute 0x1e = 30, shown as 02:30 PM.
        Activity main = signIn(1, "clock", "0e1e00");
        menu(main, "Quick Plant");
        Activity quick = follow();
        assertTrue(quick instanceof QuickPlantActivity);
        click(quick, R.id.btn_ok);
        assertEquals("02:30 PM", text(quick, R.id.tv_garden_clock));
        // Change settings opens the editor at 12:00 AM rather than at the garden's clock. One hour
        // down gives 11 PM and two minutes up give 02, sent as 170200 with hour 0x17 = 23.
        click(quick, R.id.btn_change_settings);
        assertEquals(Arrays.asList("12", "00", "AM"), Arrays.asList(text(quick, R.id.tv_clock_hour), text(quick, R.id.tv_clock_min), text(quick, R.id.tv_clock_time_sys)));
        click(quick, R.id.iv_clock_down_hour);
        click(quick, R.id.iv_clock_up_min, 2);
        assertEquals(Arrays.asList("11", "02", "PM"), Arrays.asList(text(quick, R.id.tv_clock_hour), text(quick, R.id.tv_clock_min), text(quick, R.id.tv_clock_time_sys)));
        click(quick, R.id.btn_ok);
        assertTrue(sent("clock", "170200"));
        assertTrue(waitFor(() -> quick.findViewById(R.id.gv_plant_type) != null));
        // Tile 0 sends plantedType 0 with its defaults: lights 06001700 (17 hours, as the later
        // hint says), pump 0005001e (5 on, 30 off), a nutrient cycle and reminder of 14, and day
        // 0.
        tapTile(quick, 0);
        assertTrue(sent("plantedType", "0"));
        assertEquals(Arrays.asList("06001700", "0005001e", "14", "14", "0"), Arrays.asList(config("lightCycle"),
                config("pumpCycle"), config("nutriCycle"), config("nutriRemindDay"), config("plantedDay")));
        assertTrue(waitFor(() -> quick.findViewById(R.id.tv_optimize_growth_hint) != null));
        assertEquals(app.getString(R.string.quick_note_1) + "Gourmet Herbs.", text(quick, R.id.tv_optimize_growth_hint));
        click(quick, R.id.btn_ok);
        assertEquals("To grow your Gourmet Herbs best, your lights will be on for 17:00 hours a day.", text(quick, R.id.tv_optimize_growth_hint));
        click(quick, R.id.btn_ok);
        Activity light = follow();
        assertTrue(light instanceof QuickPlantLightSettingsActivity);
        click(light, R.id.btn_ok);
        Activity steps = follow();
        assertTrue(steps instanceof QuickPlant3StepsActivity);
        // Four taps of ok walk the three-steps screen to a note that is visible but empty; a fifth
        // tap leads to the main screen.
        click(steps, R.id.btn_ok, 4);
        assertEquals(View.VISIBLE, steps.findViewById(R.id.tv_note).getVisibility());
        assertEquals("", text(steps, R.id.tv_note));
        click(steps, R.id.btn_ok);
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void quickPlantSyncsPhoneClockThenSeedStarting() throws Exception {
        signIn(1, "clock", "0e1e00");
        Activity quick = launch(QuickPlantActivity.class);
        click(quick, R.id.btn_ok);
        click(quick, R.id.btn_sync_to_device);
        Activity sync = follow();
        assertTrue(sync instanceof SyncTimeActivity);
        // The phone's time is read as HHmm just before and just after the sync. The garden's hex
        // hour and minute, such as 0e1e for 1430, must match one of the two, which allows for a
        // minute rolling over between the reads.
        SimpleDateFormat hhmm = new SimpleDateFormat("HHmm");
        String before = hhmm.format(new Date());
        click(sync, R.id.common_tv_next);
        assertTrue(waitFor(() -> !"0e1e00".equals(config("clock"))));
        String after = hhmm.format(new Date()), clock = config("clock");
        assertEquals(6, clock.length());
        String dec = String.format("%02d%02d", Integer.parseInt(clock.substring(0, 2), 16), Integer.parseInt(clock.substring(2, 4), 16));
        assertTrue(dec.equals(before) || dec.equals(after));
        Activity grid = follow();
        assertTrue(grid instanceof QuickPalntSyncActivity);
        // Tile 5 sends plantedType 5 with pump 0005002d (5 on, 45 off) and shows the seed-starting
        // hint.
        tapTile(grid, 5);
        assertTrue(sent("plantedType", "5"));
        assertEquals("0005002d", config("pumpCycle"));
        assertTrue(waitFor(() -> grid.findViewById(R.id.tv_optimize_growth_hint) != null));
        assertEquals(app.getString(R.string.quick_plant_seed_starting), text(grid, R.id.tv_optimize_growth_hint));
    }

    @Test
    public void quickPlantGrowAnythingSendsNothingAndBowlEndsOnGlow() throws Exception {
        // Pressing ok without changing the editor sends its starting time, 12:00 AM, as 000000.
        signIn(1, "plantedType", 0);
        Activity quick = launch(QuickPlantActivity.class);
        click(quick, R.id.btn_ok);
        click(quick, R.id.btn_change_settings);
        click(quick, R.id.btn_ok);
        assertTrue(sent("clock", "000000"));
        assertTrue(waitFor(() -> quick.findViewById(R.id.gv_plant_type) != null));
        // Tile 6 replaces the grid without sending, so after ok lightCycle still reads 06001600.
        // Tile 7 on the next grid sends 07001700, and this path goes through the glow screen
        // before reaching main.
        tapTile(quick, 6);
        assertNull(quick.findViewById(R.id.gv_plant_type));
        click(quick, R.id.btn_ok);
        assertEquals("06001600", config("lightCycle"));
        tapTile(quick, 7);
        assertTrue(sent("lightCycle", "07001700"));
        assertTrue(waitFor(() -> quick.findViewById(R.id.tv_optimize_growth_hint) != null));
        assertEquals(app.getString(R.string.quick_plant_grow_bowl), text(quick, R.id.tv_optimize_growth_hint));
        click(quick, R.id.btn_ok);
        assertEquals(app.getString(R.string.quick_note_1) + "Grow Bowl.", text(quick, R.id.tv_optimize_growth_hint));
        click(quick, R.id.btn_ok);
        assertEquals("To grow your Grow Bowl best, your lights will be on for 16:00 hours a day.", text(quick, R.id.tv_optimize_growth_hint));
        click(quick, R.id.btn_ok);
        Activity light = follow();
        click(light, R.id.btn_ok);
        Activity glow = follow();
        assertTrue(glow instanceof QuickPlantGlowActivity);
        click(glow, R.id.btn_ok);
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void quickPlantCustomOnB2GardenSetsItsOwnCycle() throws Exception {
        // On garden type 5, tile 6 sends plantedType 6 with lights 07001700 and pump 00050019 (5
        // on, 25 off), then opens the custom cycle screen at 16 hours.
        signIn(5);
        Activity quick = launch(QuickPlantActivity.class);
        click(quick, R.id.btn_ok);
        click(quick, R.id.btn_change_settings);
        click(quick, R.id.btn_ok);
        assertTrue(waitFor(() -> quick.findViewById(R.id.gv_plant_type) != null));
        tapTile(quick, 6);
        assertTrue(sent("plantedType", "6"));
        assertEquals(Arrays.asList("07001700", "00050019"), Arrays.asList(config("lightCycle"), config("pumpCycle")));
        assertTrue(waitFor(() -> quick.findViewById(R.id.tv_optimize_growth_hint) != null));
        assertEquals(app.getString(R.string.quick_plant_custom), text(quick, R.id.tv_optimize_growth_hint));
        click(quick, R.id.btn_ok);
        Activity custom = follow();
        assertTrue(custom instanceof QuickPlantChangeLightCycleActivity);
        assertEquals("16:00 ", text(custom, R.id.tv_hour_cycle));
        // Five steps up take the on time from 7 AM to 12 PM, and one step down gives 11 AM while
        // off stays at 11 PM. The cycle drops from 16 to 12 hours, and 0b001700 is sent.
        click(custom, R.id.iv_on_up_hour, 5);
        assertEquals(Arrays.asList("12", "PM"), Arrays.asList(text(custom, R.id.tv_on_hour), text(custom, R.id.tv_on_time_sys)));
        click(custom, R.id.iv_on_down_hour);
        assertEquals(Arrays.asList("11", "AM", "11", "PM"), Arrays.asList(text(custom, R.id.tv_on_hour),
                text(custom, R.id.tv_on_time_sys), text(custom, R.id.tv_off_hour), text(custom, R.id.tv_off_time_sys)));
        assertEquals("12:00 ", text(custom, R.id.tv_hour_cycle));
        click(custom, R.id.btn_ok);
        assertTrue(sent("lightCycle", "0b001700"));
        assertTrue(follow() instanceof QuickPlant3StepsActivity);
    }

    @Test
    public void quickPlantHarvestGardenAdjustKeepsTheGap() throws Exception {
        // On garden type 2, tile 1 sends pump 000f001e (15 on, 30 off) and day 1.
        signIn(2);
        Activity quick = launch(QuickPlantActivity.class);
        click(quick, R.id.btn_ok);
        click(quick, R.id.btn_change_settings);
        click(quick, R.id.btn_ok);
        assertTrue(waitFor(() -> quick.findViewById(R.id.gv_plant_type) != null));
        tapTile(quick, 1);
        assertTrue(sent("plantedType", "1"));
        assertEquals(Arrays.asList("000f001e", "1"), Arrays.asList(config("pumpCycle"), config("plantedDay")));
        assertTrue(waitFor(() -> quick.findViewById(R.id.tv_optimize_growth_hint) != null));
        click(quick, R.id.btn_ok, 2);
        Activity light = follow();
        click(light, R.id.btn_adjust_time);
        Activity adjust = follow();
        assertTrue(adjust instanceof QuickPlantChangeLightCycleActivity);
        assertTrue(text(adjust, R.id.tv_change_light_settings_hint).startsWith("Your lights are on for 16:00 hours a day."));
        // Adjust shifts the whole window: one hour up on the on time also moves off from 10 PM to
        // 11 PM, keeping 16 hours, and 07001700 is sent.
        click(adjust, R.id.iv_on_up_hour);
        assertEquals(Arrays.asList("7", "AM", "11", "PM"), Arrays.asList(text(adjust, R.id.tv_on_hour),
                text(adjust, R.id.tv_on_time_sys), text(adjust, R.id.tv_off_hour), text(adjust, R.id.tv_off_time_sys)));
        click(adjust, R.id.btn_ok);
        assertTrue(sent("lightCycle", "07001700"));
        assertTrue(follow() instanceof QuickPlant3StepsActivity);
    }

    @Test
    public void gardenSetUpSendsTheHighlightedPlantType() throws Exception {
        signIn(1);
        Activity setUp = launch(GardenSetUpActivity.class);
        click(setUp, R.id.iv_next);
        assertTrue(waitFor(() -> setUp.findViewById(R.id.tv_garden_name) != null));
        type(setUp, R.id.tv_garden_name, "Herbs");
        click(setUp, R.id.iv_next);
        tapTile(setUp, 1);
        tapTile(setUp, 5);
        click(setUp, R.id.iv_next);
        // Tiles 1 and 5 are both tapped, but the ID sent must be that of entry 1 in
        // BaseApplication.plantTypeList; it is read from the list, so the check holds whatever IDs
        // the list carries.
        assertTrue(sent("plantedType", String.valueOf(BaseApplication.plantTypeList.get(1).getTypeID())));
    }

    // Audio alert and quick plant: what the offline garden refuses stays off the screens that show the times.
    @Test
    public void refusedTimesAreNotShown() throws Exception {
        signIn(1, "clock", "0e1e00", "audioAlarmCycle", "07000f00");
        // With the garden offline, each change shows the offline dialog, and a fresh launch of the
        // same screen must still show the old value: 7:00 AM, 02:30 PM, and the on hour read
        // before the change.
        server.setOnline(GUID, false);
        Activity change = launch(AudioAlertSwitchActivity.class);
        click(change, R.id.btn_change_settings);
        click(change, R.id.iv_on_up_hour);
        click(change, R.id.btn_ok);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        assertEquals("7:00 AM", text(launch(AudioAlertActivity.class), R.id.tv_light_on));
        Activity quick = launch(QuickPlantActivity.class);
        click(quick, R.id.btn_ok);
        click(quick, R.id.btn_change_settings);
        click(quick, R.id.iv_clock_down_hour);
        click(quick, R.id.btn_ok);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        Activity again = launch(QuickPlantActivity.class);
        click(again, R.id.btn_ok);
        assertEquals("02:30 PM", text(again, R.id.tv_garden_clock));
        Activity light = launch(QuickPlantChangeLightCycleActivity.class);
        String on = text(light, R.id.tv_on_hour);
        click(light, R.id.iv_on_up_hour);
        click(light, R.id.btn_ok);
        assertTrue(dialogShows(app.getString(R.string.garden_is_offline)));
        assertEquals(on, text(launch(QuickPlantChangeLightCycleActivity.class), R.id.tv_on_hour));
    }

    // Restore defaults

    @Test
    public void restoreDefaultsPutsLightsBackToThePlantTypesCycle() throws Exception {
        // Lights 05000f00 run from 5:00 to 15:00, 10 hours, while plantedType 0's default is 17
        // hours; reset sends 06001700, and the hint then reports 17:00.
        Activity main = signIn(1, "plantedType", 0, "lightCycle", "05000f00");
        menu(main, "Garden Settings", "Restore Defaults");
        Activity restore = follow();
        assertTrue(restore instanceof RestoreDefaultsActivity);
        click(restore, R.id.btn_ok);
        click(restore, R.id.tv_type_lights);
        assertEquals("Your lights are on for 10:00 hours a day. The default for this plant type is 17:00 hours a day.",
                text(restore, R.id.tv_reset_light_to_default_hint));
        click(restore, R.id.btn_reset_lights);
        assertTrue(sent("lightCycle", "06001700"));
        assertTrue(waitFor(() -> text(restore, R.id.tv_reset_light_to_default_hint).startsWith("Your lights are on for 17:00")));
    }

    @Test
    public void restoreDefaultsNutrientsAndPumpOnB2Garden() throws Exception {
        // Garden type 5 with plantedType 5: the nutrient cycle resets from 10 to 14 days, which
        // also sets nutriRemindDay to 14. Pump 000a0014 (10 on, 20 off) then resets to 0005002d.
        signIn(5, "plantedType", 5, "nutriCycle", 10, "pumpCycle", "000a0014");
        Activity restore = launch(RestoreDefaultsActivity.class);
        click(restore, R.id.btn_ok);
        click(restore, R.id.tv_type_nutrients);
        assertEquals("You are reminded to add plant food every 10 days. The default for this plant type is 14 days.",
                text(restore, R.id.tv_reset_nutri_to_default_hint));
        click(restore, R.id.btn_reset_nutri);
        assertTrue(sent("nutriCycle", "14"));
        assertEquals("14", config("nutriRemindDay"));
        // Back returns to the list of settings inside the same activity, since the next tap is
        // again made on restore.
        restore.onBackPressed();
        idle();
        click(restore, R.id.tv_type_pump);
        assertEquals("Your pump runs 10 minutes on and 20 minutes off. The default is 5 minutes on and 45 minutes off.",
                text(restore, R.id.tv_reset_pump_to_default_hint));
        click(restore, R.id.btn_reset_pump);
        assertTrue(sent("pumpCycle", "0005002d"));
        assertTrue(waitFor(() -> text(restore, R.id.tv_reset_pump_to_default_hint).startsWith("Your pump runs 5 minutes on and 45")));
    }
}
