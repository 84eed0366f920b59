/*
 * Converts and formats clock times for display and storage. Most helpers work on four-digit "HHmm"
 * strings and convert between 24-hour text, 12-hour text with an AM or PM suffix, zero-padded
 * parts and decimal hours. getDistanceTimes measures the gap between two such times as a {day,
 * hour, minute, second} array, which getDestTimes and formatTimeSplit read back by index. The
 * remaining helpers parse and reformat dates with SimpleDateFormat, read the clock in a given time
 * zone and sort log entries by date.
 */
package com.jalsadex.bounty.utils;

import android.util.Log;
import android.widget.TextView;

import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.LogInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Formats the current instant with the given pattern in the device's default time zone.
     */
    public static String getCurrentTime(String dataPattern) {
        SimpleDateFormat formatterDate = new SimpleDateFormat(dataPattern);
        Date currentTimeDate = new Date(System.currentTimeMillis());
        int timeZoneOffset = currentTimeDate.getTimezoneOffset();
        return formatterDate.format(currentTimeDate);
    }

    /**
     * 返回标准时间
     */
    public static String getDateFormDate(String sourceDataPattern, String targetDataPattern, String sourceTimeValue ){

        SimpleDateFormat sf = new SimpleDateFormat(sourceDataPattern);
        Date d = null;
        try {
            // A value that does not match sourceDataPattern makes the method return null instead
            // of throwing.
            d = sf.parse(sourceTimeValue);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        SimpleDateFormat sft = new SimpleDateFormat(targetDataPattern);
        return sft.format(d);

    }

    public static Date getDateFormDate(String sourceDataPattern,  String sourceTimeValue ){

        SimpleDateFormat sf = new SimpleDateFormat(sourceDataPattern);
        Date d = null;
        try {
            d = sf.parse(sourceTimeValue);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return d;

    }

    /**
     * 初始化Prefix 时间
     */
    public static void formatPrefixTime(TextView tvTime, int hour, int minute) {
        String time = "";
        String strHour = "", strMinute = "";
        // Pads each part to two digits, so hour 9 and minute 5 show as "09:05"; the hour stays on
        // the 24-hour clock.
        if (hour < 10) strHour = "0" + hour;
        else strHour += hour;
        if (minute < 10) strMinute = "0" + minute;
        else strMinute += minute;

        time = strHour + ":" + strMinute ;
        tvTime.setText(time);
    }

    /**
     * 初始化系统时间
     */
    public static void formatTime2System(TextView tvTime, int hour, int minute) {
        String time = "";
        String strHour = "", strMinute = "";
        String system12 = "PM";
        // Converts the hour to the 12-hour clock: 13 becomes 1 with PM, 12 stays 12 with PM, 0
        // becomes 12 with AM and 1 to 11 keep AM. For example, hour 0 and minute 30 show
        // "12:30AM", with no space before the suffix.
        if (hour > 12) {
            hour = hour - 12;
        } else {
            if (hour == 12) {
                system12 = "PM";
            } else if (hour == 0) {
                system12 = "AM";
                hour = 12;
            } else {
                system12 = "AM";
            }
        }
        if (hour < 10) strHour = "0" + hour;
        else strHour += hour;
        if (minute < 10) strMinute = "0" + minute;
        else strMinute += minute;

        time = strHour + ":" + strMinute + system12;
        tvTime.setText(time);
    }

    /**
     * 返回 String 数字数组
     * @param time "HHmm"
     */
    public static String[] formatTimeSysArray(String time) {
        String[] timeParts = new String[3];
        // The input needs at least four characters with digits in the first four; "1830" gives
        // {"06", "30", "PM"}.
        int hour =  Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(2, 4));

        String strHour = "", strMinute = "";
        String system12 = "PM";
        if (hour > 12) {
            hour = hour - 12;
        } else {
            if (hour == 12) {
                system12 = "PM";
            } else if (hour == 0) {
                system12 = "AM";
                hour = 12;
            } else {
                system12 = "AM";
            }
        }
        if (hour < 10) strHour = "0" + hour;
        else strHour += hour;
        if (minute < 10) strMinute = "0" + minute;
        else strMinute += minute;

        timeParts[0] = strHour;
        timeParts[1] = strMinute;
        timeParts[2] = system12;
        return timeParts;
    }

    /**
     * Reverses the 12-hour form and expects two hour digits, two minute digits and a two-letter
     * suffix at the end: "0630PM" becomes "1830", "1215AM" becomes "0015", and any other suffix
     * keeps the hour unchanged.
     */
    public static String formatSystem2Time(String system){
        int hour = Integer.parseInt(system.substring(0, 2));
        String minute = system.substring(2, 4);
        String system12 = system.substring(system.length() - 2);
        Log.e("","hour = " + hour + ", minute = " +  minute + ", system12 = " +  system12);
        int eventHour;
        if(system12.equals("AM")){
            eventHour = hour == 12 ? 0 : hour;
        }else if(system12.equals("PM")){
            eventHour = hour == 12? hour : hour + 12;
        }else{
            eventHour = hour;
        }

        String strEventHour = formatPrefixNum(eventHour);

        return strEventHour + minute;
    }

    public static String formatTime2Log(String eventTime) {
        int hour = Integer.parseInt(eventTime.substring(0, 2));

        // The minutes become a fraction of an hour, rounded up to two places: "0945" gives "9.75",
        // "0900" gives "9".
        double minute = Integer.parseInt(eventTime.substring(2, eventTime.length())) / 60.0;
        BigDecimal bigDecimalMinute = BigDecimal.valueOf(minute).setScale(2,RoundingMode.UP);
        if(bigDecimalMinute.doubleValue() == 0.00d){
           return "" + hour;
        }
        // The rounded fraction is added to the hour and turned into a double, so trailing zeros
        // drop: "0930" gives "9.5", and "0910" gives "9.17" because 0.1666 rounds up.
        String eventLog = "" + bigDecimalMinute.add(BigDecimal.valueOf(hour)).doubleValue();
        return eventLog;
    }

    public static String formatTime2System(String eventTime) {
        int hour = Integer.parseInt(eventTime.substring(0, 2));
        // Everything after the hour counts as the minute, and any colon is removed, so both "1830"
        // and "18:30" give "06:30 PM"; unlike the TextView version, this one puts a space before
        // the suffix.
        String minute = eventTime.substring(2, eventTime.length());
        String system12 = "PM";
        if (hour > 12) {
            hour = hour - 12;
        } else {
            if (hour == 12) {
                system12 = "PM";
            } else if (hour == 0) {
                system12 = "AM";
                hour = 12;
            } else {
                system12 = "AM";
            }
        }
        String strHour = formatPrefixNum(hour);

        minute = minute.replace(":", "");
        return strHour + ":" + minute + " " + system12;
    }
    public static String formatPrefixDay(int month, int day) {
        String strMonth = "", strDay = "";

        // Zero-pads both parts and joins them with a dash, so month 3 and day 7 give "03-07".
        if (month < 10) strMonth = "0" + month;
        else strMonth += month;
        if (day < 10) strDay = "0" + day;
        else strDay += day;

        String time = strMonth + "-" + strDay;
        return time;
    }

    public static String formatTimeSplit(long[] time) {
        String timeS = "";
        // Reads only indices 1 and 2, the hour and minute from getDistanceTimes, so days and
        // seconds are dropped; {0, 2, 45, 0} gives "02:45".
        String strHour = formatPrefixNum((int) time[1]);
        String strMinute = formatPrefixNum((int) time[2]);
        timeS = strHour + ":" + strMinute;
        return timeS;
    }

    public static String formatPrefixNum(int num) {
        String temp = "";
        // Only values below 10 get a leading 0, so 7 gives "07" and 123 stays "123".
        if (num < 10) temp = "0";
        temp += num;
        return temp;
    }

    public static String formatPrefixNum(String num) {
        // Pads a one-character string to two characters; longer strings come back unchanged.
        if (num.length() < 2) {
            num = "0" + num;
        }
        return num;
    }

    public static String formatPrefixNum4digit(String num) {
        // Left-pads to four characters, so "7" becomes "0007"; a string of four or more characters
        // matches no padding case and is returned as given.
        switch (num.length()) {
            case 1:
                num = "000" + num;
                break;
            case 2:
                num = "00" + num;
                break;
            case 3:
                num = "0" + num;
                break;
            case 4:
                break;
        }
        return num;
    }
    public static String formatPrefixNum4digit(int num) {
        return formatPrefixNum4digit(String.valueOf(num));
    }


    public static long[] getDistanceTimes(String startTime, String endTime) {
        DateFormat df = new SimpleDateFormat("HHmm");
        Date one;
        Date two;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            // Both times are parsed onto the same base day, so only their clock times matter.
            one = df.parse(startTime);
            two = df.parse(endTime);
            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff ;
            // second time not after the first one means it falls on the next day
            if(time1 >= time2) time2 += (24 * 60 * 60 * 1000);
            // For "2230" to "0115", the end time gets a day added and the difference is 2 h 45
            // min, giving {0, 2, 45, 0}; equal times give a full day, {1, 0, 0, 0}.
            diff = time2 - time1;
            // Each unit keeps what is left after the larger units are taken out.
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        } catch (ParseException e) {
            // On a parse failure the returned array is all zeros.
            e.printStackTrace();
        }
        long[] times = {day, hour, min, sec};
        return times;
    }

    /**
     * 根据 时间差 获得 附加时间
     * @param sign +- 正|负的号数
     */
    public static String[] getDestTimes(String time1, long[] diffs, int sign) {
        Log.e("TimeUtils\t","time1 = " + time1);
        // Only the hour and minute parts of diffs are used; days and seconds are ignored.
        long diffsH = diffs[1];
        Log.e("TimeUtils\t","diffsH = " + diffsH);
        long diffsM = diffs[2];
        Log.e("TimeUtils\t","diffsM = " + diffsM);
        long diffs4millis = (diffsH * 60 + diffsM) * 60 * 1000;
        Log.e("TimeUtils\t","diffMillis = " + diffs4millis);
        DateFormat df = new SimpleDateFormat("HHmm");
        String time2 = null;
        Date time1Date = null;
        Date time2Date = null;
        try {
            time1Date = df.parse(time1);
            long time1Millis = time1Date.getTime();
            Log.e("TimeUtils\t","time1 Millis = " + time1Millis);
            long time2Millis;
            // A sign above 0 adds the gap; 0 or a negative sign subtracts it.
            if(sign > 0) {
                time2Millis = time1Millis + diffs4millis;
            } else {
                time2Millis = time1Millis - diffs4millis;
            }
            Log.e("TimeUtils\t","time2 Millis = " + time2Millis);
            Log.e("TimeUtils\t","time1 Date = " + time1Date);
            Log.e("TimeUtils\t","time2 Date = " + new Date(time2Millis));
            time2Date = new Date(time2Millis);
            // Formatting with "HHmm" keeps only the clock time, so results wrap past midnight:
            // "2300" plus 2 h 30 min gives "0130", which is returned as {"01", "30", "AM"}.
            time2 = df.format(time2Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] times = formatTimeSysArray(time2);
        return times;
    }

    public static String strInsert(String str, String ins, int pos) {
        // Inserts ins before index pos, which must lie between 0 and the length; "1830", ":" and 2
        // give "18:30".
        String former = str.substring(0, pos);
        String tail = str.substring(pos, str.length());
        return former + ins + tail;
    }

    private static long lastTime;
    public static void recordTimeDiff() {
        long currentTime = System.currentTimeMillis();
        // A call less than 600 ms after lastTime only logs a separator and leaves lastTime
        // unchanged, so each call in a burst is measured against the last call that was not
        // skipped.
        if ((currentTime - lastTime) < 600) {
            Log.e("==============================", "===========================");
            return;
        }
        lastTime = currentTime;
    }

    public static String getZoneTime(String timeZoneID)
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateTimeHMS = new SimpleDateFormat("HH:mm");
        // An unknown zone ID falls back to GMT, as TimeZone.getTimeZone does.
        dateTimeHMS.setTimeZone(TimeZone.getTimeZone(timeZoneID));
        return dateTimeHMS.format(calendar.getTime());
    }

    public static String getZoneTimeMin(String timeZoneID)
    {
        Calendar calendar = Calendar.getInstance();
        // Gives the same "HH:mm" result as getZoneTime.
        SimpleDateFormat dateTimeHMS = new SimpleDateFormat("HH:mm");
        dateTimeHMS.setTimeZone(TimeZone.getTimeZone(timeZoneID));
        return dateTimeHMS.format(calendar.getTime());
    }

    public static String getCurrentTimeZone(){
        Calendar cal = Calendar.getInstance();
        // Shifting the calendar back by ZONE_OFFSET and subtracting the result from the clock
        // leaves the raw zone offset in milliseconds, without daylight saving. Because the clock
        // is read twice, a few milliseconds can creep in before the division by Const.UNIT_HOUR.
        cal.add(Calendar.MILLISECOND, - cal.get(Calendar.ZONE_OFFSET));
        Long currentTime = cal.getTimeInMillis();
        double timeDiff = System.currentTimeMillis() - currentTime;
        String timeZone = String.valueOf(timeDiff / Const.UNIT_HOUR);
        return  timeZone;
    }

    public static class LogComparator implements Comparator<LogInfo> {

        @Override
        public int compare(LogInfo o1, LogInfo o2) {

            String logDate1 = o1.getUpdateDate();
            String logDate2 = o2.getUpdateDate();

            // Replacing "T" with a space lets timestamps in the form yyyy-MM-ddTHH:mm:ss match the
            // parse pattern.
            Date logDatePattern1 = TimeUtils.getDateFormDate("yyyy-MM-dd HH:mm:ss", logDate1.replace("T", " "));
            Date logDatePattern2 = TimeUtils.getDateFormDate("yyyy-MM-dd HH:mm:ss", logDate2.replace("T", " "));

            // Sorts newest first; equal dates return 0. An unparsable date yields null here and
            // fails.
            if(logDatePattern1.before(logDatePattern2)){
                return 1;
            }else if(logDatePattern1.after(logDatePattern2)){
                return -1;
            }
            return 0;

        }
    }



}
