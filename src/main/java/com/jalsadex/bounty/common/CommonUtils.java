/*
 * Converts device time and pump strings between decimal and hex, fixed-width group by group. It
 * wraps Android Base64 so that null input, or any exception from the codec, yields null rather
 * than a thrown error. It also picks the server host, either from a static field that a background
 * lookup fills in or from a stored preference.
 */
package com.jalsadex.bounty.common;

import android.util.Base64;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.TimeUtils;

/**
 * @typeId 公共工具类
 */

public class CommonUtils {

    /**
     * Reads the string two characters at a time as decimal and writes each pair in hex via
     * TimeUtils.formatPrefixNum, so "1230" gives "c" and "1e" before formatting. An odd trailing
     * character is dropped, and a non-digit pair throws NumberFormatException.
     */
    public static String timeDec2Hex(String timeDec) {
        String timeHex = "";
        for (int i = 0; i < timeDec.length() / 2; i++) {
            timeHex += TimeUtils.formatPrefixNum(Integer.toHexString(Integer.parseInt(timeDec.substring(i * 2, i * 2 + 2))));
        }
        return timeHex;
    }

    /**
     * Inverse of timeDec2Hex: each two-character pair is parsed in base 16, so "0c1e" gives 12 and
     * 30 before TimeUtils.formatPrefixNum formats them.
     */
    public static String timeHex2Dec(String timeHex) {
        String timeDec = "";
        for (int i = 0; i < timeHex.length() / 2; i++) {
            timeDec += TimeUtils.formatPrefixNum(Integer.parseInt(timeHex.substring(i * 2, i * 2 + 2), 16));
        }
        return timeDec;
    }

    /**
     * Works like timeDec2Hex with four-character groups: "0300" parses to 300 and becomes "12c"
     * before four-digit formatting.
     */
    public static String pumpDec2Hex(String pumpDec) {
        String pumpHex = "";
        for (int i = 0; i < pumpDec.length() / 4; i++) {
            pumpHex += TimeUtils.formatPrefixNum4digit(Integer.toHexString(Integer.parseInt(pumpDec.substring(i * 4, i * 4 + 4))));
        }
        return pumpHex;
    }

    /**
     * Reverses pumpDec2Hex: several four-character hex groups give four-digit decimal groups, so
     * "012c000a" gives "03000010"; a single group gives the plain number, "000f" gives "15".
     */
    public static String pumpHex2Dec(String pumpHex) {
        String pumpDec = "";
        for (int i = 0; i < pumpHex.length() / 4; i++) {
            int group = Integer.parseInt(pumpHex.substring(i * 4, i * 4 + 4), 16);
            pumpDec += pumpHex.length() > 4 ? TimeUtils.formatPrefixNum4digit(group) : String.valueOf(group);
        }
        return pumpDec;
    }

    /**
     * base64 encode/decode
     */
    public static String base64EncodeBuffer(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        try {
            // Base64.DEFAULT breaks output into lines of 76 characters and ends it with a newline;
            // use the flag overload with Base64.NO_WRAP for a single-line value.
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64EncodeBuffer(byte[] buffer, int flag) {
        if (buffer == null) {
            return null;
        }
        try {
            return Base64.encodeToString(buffer, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] base64DecodeBufferToByte(String content) {
        if (content == null) {
            return null;
        }
        try {
            return Base64.decode(content, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64DecodeBuffer(String content) {
        if (content == null) {
            return null;
        }
        try {
            // The decoded bytes become text in the platform default charset.
            return new String(Base64.decode(content, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On the first call it stores and returns HOST_HTTPS at once, while a thread asks HttpService
     * for the domain and later overwrites HOST_URL with that domain, or with INTRE_HOST_URL if the
     * answer is null. Because HOST_URL is no longer null after that first call, later calls return
     * whatever value is stored at the time and start no new thread.
     */
    public static String hostUrlTest() {
        if (Const.Uri.Url.HOST_URL == null) {
            Const.Uri.Url.HOST_URL = Const.Uri.Url.HOST_HTTPS;
            new Thread() {
                @Override
                public void run() {
                    String hostUrl = new HttpService().getServerDomain();
                    if (hostUrl != null)
                        Const.Uri.Url.HOST_URL = hostUrl;
                    else
                        Const.Uri.Url.HOST_URL = Const.Uri.Url.INTRE_HOST_URL;
                }
            }.start();
        }
        return Const.Uri.Url.HOST_URL;
    }

    /**
     * The server's host from the HOST_URL preference, Const.Uri.Url.HOST_HTTPS when unset.
     */
    public static String hostUrl() {
        return SharePreferenceUtils.getHostUrl(BaseApplication.sContext);
    }
}
