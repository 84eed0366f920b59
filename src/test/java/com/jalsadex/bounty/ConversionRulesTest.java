/*
 * Checks the app's text encodings against fixed examples: clock and light times carried as
 * two-digit lowercase hex pairs, pump minutes as two four-digit hex numbers, TimeUtils arithmetic
 * that wraps past midnight and converts to twelve-hour forms, and the default cycles per plant
 * type and garden type. PlantConfig setters take decimal text and keep hex, while its array and
 * distance getters decode back to decimal, so most assertions check one round trip.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.TextView;

import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.LogInfo;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The light, pump and clock encodings, the time arithmetic and the plant-type cycles. */
@RunWith(RobolectricTestRunner.class)
public class ConversionRulesTest {

    /**
     * Sets the hex light cycle directly, skipping the decimal-to-hex setter, plus an older cycle
     * that the array getter uses when the hex cycle is empty.
     */
    private static PlantConfig lights(String hex, String oldHex) {
        PlantConfig config = new PlantConfig(0);
        config.setLightHexCycle(hex);
        config.setOldlightCycle(oldHex);
        return config;
    }

    @Test
    public void lightAndClockTimesTravelAsLowercaseHexPairs() {
        // Each two-digit decimal field becomes two lowercase hex digits: 23 to 17, 06 to 06, 30 to
        // 1e, and for seconds 59 to 3b.
        assertEquals("1700061e", CommonUtils.timeDec2Hex("23000630"));
        assertEquals("23000630", CommonUtils.timeHex2Dec("1700061e"));
        assertEquals("173b3b", CommonUtils.timeDec2Hex("235959"));
        PlantConfig config = new PlantConfig(0);
        // The clock getter decodes 17 and 3b to 23 and 59 and drops the seconds field.
        config.setClock("173b3b");
        assertEquals("2359", config.getClock());
        config.setLightCycle("06302130");
        assertEquals("061e151e", config.getLightCycle());
        assertArrayEquals(new String[] {"0630", "2130"}, config.getLightCycleArray());
        assertEquals("15:00", config.getLightCycleDistance());
        // These inputs are hex, where 16 is 22, so 22:00 to 06:00 wraps midnight for 8 hours;
        // equal ends give 00:00.
        assertEquals("08:00", lights("16000600", null).getLightCycleDistance());
        assertEquals("00:00", lights("06000600", null).getLightCycleDistance());
        // The empty cycle falls back to the old one, decoded from hex, where 10 is 16.
        assertArrayEquals(new String[] {"0600", "1600"}, lights("", "06001000").getLightCycleArray());
        // The audio alarm cycle is null until set and, unlike the light cycle, comes back in the
        // decimal form it went in.
        assertNull(config.getAudioCycleArray());
        config.setAudioAlarmCycle("07002100");
        assertArrayEquals(new String[] {"0700", "2100"}, config.getAudioCycleArray());
    }

    @Test
    public void pumpMinutesTravelAsTwoFourDigitHexNumbers() {
        // Each four-digit decimal number becomes four hex digits: 0030 to 001e, and 9999 to 270f.
        assertEquals("0005001e", CommonUtils.pumpDec2Hex("00050030"));
        assertEquals("270f0000", CommonUtils.pumpDec2Hex("99990000"));
        // A single hex number decodes on its own; two decode as 15 and 45 joined, each padded to
        // four digits.
        assertEquals("9999", CommonUtils.pumpHex2Dec("270f"));
        assertEquals("00150045", CommonUtils.pumpHex2Dec("000f002d"));
        assertEquals("270f0000", CommonUtils.pumpDec2Hex(CommonUtils.pumpHex2Dec("270f0000")));
        PlantConfig config = new PlantConfig(0);
        config.setPumpCycle("00150045");
        assertEquals("000f002d", config.getPumpCycle());
        // The array getter drops leading zeros, giving 15 rather than 0015.
        assertArrayEquals(new String[] {"15", "45"}, config.getPumpCycleArray());
    }

    @Test
    public void distancesAndShiftsWrapAroundMidnight() {
        // Distances come back as four numbers with hours and minutes in the middle two: 23:00 to
        // 01:00 wraps to 2 hours, equal times set the first slot to 1, and an empty start yields
        // all zeros.
        assertArrayEquals(new long[] {0, 15, 30, 0}, TimeUtils.getDistanceTimes("0600", "2130"));
        assertArrayEquals(new long[] {0, 2, 0, 0}, TimeUtils.getDistanceTimes("2300", "0100"));
        assertArrayEquals(new long[] {1, 0, 0, 0}, TimeUtils.getDistanceTimes("0600", "0600"));
        assertArrayEquals(new long[] {0, 0, 0, 0}, TimeUtils.getDistanceTimes("", "0100"));
        assertEquals("15:30", TimeUtils.formatTimeSplit(new long[] {0, 15, 30, 0}));
        // The last argument picks the direction: 07:00 plus 16:30 is 23:30, and 01:00 minus 2
        // hours wraps back to 23:00.
        assertArrayEquals(new String[] {"11", "30", "PM"}, TimeUtils.getDestTimes("0700", new long[] {0, 16, 30, 0}, 1));
        assertArrayEquals(new String[] {"11", "00", "PM"}, TimeUtils.getDestTimes("0100", new long[] {0, 2, 0, 0}, -1));
    }

    @Test
    public void logTimesKeepTheirMinutesAndEqualDatesSortEven() {
        // Minutes become a decimal fraction of the hour, so 30 adds .5 and 12 adds .2; a whole
        // hour drops the fraction and the leading zero.
        assertEquals("9", TimeUtils.formatTime2Log("0900"));
        assertEquals("9.5", TimeUtils.formatTime2Log("0930"));
        assertEquals("21.2", TimeUtils.formatTime2Log("2112"));
        LogInfo early = new LogInfo(), late = new LogInfo(), same = new LogInfo();
        early.setUpdateDate("2024-05-01T09:00:00");
        late.setUpdateDate("2024-05-01T10:00:00");
        same.setUpdateDate("2024-05-01 09:00:00");
        TimeUtils.LogComparator newestFirst = new TimeUtils.LogComparator();
        // Newest sorts first, so an older first log returns 1; the T and the space separator parse
        // to the same moment.
        assertEquals(1, newestFirst.compare(early, late));
        assertEquals(-1, newestFirst.compare(late, early));
        assertEquals(0, newestFirst.compare(early, same));
    }

    @Test
    public void twelveHourFormsMapMidnightAndNoonBothWays() {
        // Hour 00 maps to 12 AM and 12 to 12 PM, with hours kept two digits wide.
        assertArrayEquals(new String[] {"12", "00", "AM"}, TimeUtils.formatTimeSysArray("0000"));
        assertArrayEquals(new String[] {"12", "00", "PM"}, TimeUtils.formatTimeSysArray("1200"));
        assertArrayEquals(new String[] {"09", "05", "AM"}, TimeUtils.formatTimeSysArray("0905"));
        assertArrayEquals(new String[] {"01", "05", "PM"}, TimeUtils.formatTimeSysArray("1305"));
        // The reverse sends 12 AM to hour 00, keeps 12 PM as 12 and adds 12 to other PM hours.
        assertEquals("0030", TimeUtils.formatSystem2Time("1230AM"));
        assertEquals("1230", TimeUtils.formatSystem2Time("1230PM"));
        assertEquals("1300", TimeUtils.formatSystem2Time("0100PM"));
        assertEquals("0915", TimeUtils.formatSystem2Time("0915AM"));
        assertEquals("12:00 AM", TimeUtils.formatTime2System("0000"));
        assertEquals("12:00 PM", TimeUtils.formatTime2System("1200"));
        // The string form accepts a colon in its input and puts a space before the marker; the
        // TextView form below writes none.
        assertEquals("02:05 PM", TimeUtils.formatTime2System("14:05"));
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        TimeUtils.formatTime2System(view, 0, 5);
        assertEquals("12:05AM", view.getText().toString());
        TimeUtils.formatTime2System(view, 15, 30);
        assertEquals("03:30PM", view.getText().toString());
    }

    @Test
    public void plantTypeCyclesFollowTheGardenType() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] light = res.getStringArray(R.array.total_plant_light_cycle);
        String[] lightB2 = res.getStringArray(R.array.b2_total_plant_light_cycle);
        String[] pump = res.getStringArray(R.array.total_plant_pump_cycle);
        String[] pumpB2 = res.getStringArray(R.array.b2_total_plant_pump_cycle);
        // Every plant type index is tried on garden types 1 to 8; B2 and B3 read the b2 arrays,
        // the rest the general ones. Each cycle must be eight lowercase hex digits whose decimal
        // form is two valid HHMM times.
        for (int type = 0; type < light.length; type++) {
            for (int garden = 1; garden <= 8; garden++) {
                boolean b2 = garden == Const.GardenType.GARDEN_BOUNTY_B2 || garden == Const.GardenType.GARDEN_BOUNTY_B3;
                String cycle = BaseApplication.getDevLightCycleByDevTypeID(type, garden);
                assertEquals((b2 ? lightB2 : light)[type], cycle);
                assertEquals((b2 ? pumpB2 : pump)[type], BaseApplication.getDevPumpCycleByDevTypeID(type, garden));
                assertTrue(cycle, cycle.matches("[0-9a-f]{8}"));
                assertTrue(CommonUtils.timeHex2Dec(cycle), CommonUtils.timeHex2Dec(cycle).matches("(([01]\\d|2[0-3])[0-5]\\d){2}"));
                assertTrue(BaseApplication.getDevPumpCycleByDevTypeID(type, garden).matches("[0-9a-f]{8}"));
            }
        }
        // Type 99, past the arrays, gives the first entry on garden 1.
        assertEquals(light[0], BaseApplication.getDevLightCycleByDevTypeID(99, 1));
        assertEquals("17:00", BaseApplication.getDevLightCycleDistanceByDevTypeID(0, Const.GardenType.GARDEN_BOUNTY_B2));
    }
}
