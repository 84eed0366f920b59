package com.jalsadex.bounty.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's Wi-Fi: switching it on, scanning, the current network, and joining a garden's open
 * access point. One instance for the application until destroy().
 */
public class WifiAdmin {

    /**
     * The constants only label what getSecurity returns, and callers compare against these
     * numbers.
     */
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;

    private static WifiAdmin sInstance;
    private Context mContext;
    private WifiManager mWifiManager;

    private WifiAdmin(Context context) {
        // The application context is kept so the shared instance never holds on to an activity.
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiAdmin getInstance(Context context) {
        // A caller from a different application context gets a fresh instance; the same one
        // otherwise gets the existing object.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new WifiAdmin(context);
        }
        return sInstance;
    }

    public void destroy() {
        sInstance = null;
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Switches Wi-Fi on if it is off; true when it is on or being switched on.
     */
    public boolean openWifi() {
        if (mWifiManager.isWifiEnabled()) {
            return true;
        }
        return mWifiManager.setWifiEnabled(true);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * The networks of the last scan.
     */
    public ArrayList<ScanResult> getWifiList() {
        return new ArrayList<>(mWifiManager.getScanResults());
    }

    /**
     * Strongest signal first.
     */
    public static void sortByLevel(List<ScanResult> list) {
        Collections.sort(list, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                // Levels are negative dBm. For a = -40 and b = -70, b - a = -30, so the stronger a
                // sorts first.
                return b.level - a.level;
            }
        });
    }

    /**
     * The kind of security a scan result's capabilities name: SECURITY_WEP (1), SECURITY_PSK (2),
     * SECURITY_EAP (3) or SECURITY_NONE (0).
     */
    public static int getSecurity(String capabilities) {
        // The order decides mixed strings: WEP wins over PSK and PSK over EAP, so
        // "[WPA2-PSK][EAP]" gives SECURITY_PSK. Anything naming none of the three counts as open.
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    /**
     * The SSID of the network the phone is on, without quotes; "<unknown ssid>" when there is none.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // This returns null only when the manager gives no connection info. Otherwise the
        // platform's own SSID text is unquoted and passed on.
        return info == null ? null : stripQuotes(info.getSSID());
    }

    /**
     * As getSSID, but null while the phone is connected to no network.
     */
    public String getCurrentConnectSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // A network id of -1 means the phone is joined to no configured network.
        if (info.getNetworkId() == -1) {
            return null;
        }
        return stripQuotes(info.getSSID());
    }

    public String getBSSID() {
        return mWifiManager.getConnectionInfo().getBSSID();
    }

    /**
     * Leaves the current network and keeps the phone from rejoining it by itself.
     */
    public void closeCurrentConnect() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // Disabling before disconnecting keeps the phone from reconnecting to the same network
        // automatically.
        if (info.getNetworkId() != -1) {
            mWifiManager.disableNetwork(info.getNetworkId());
        }
        mWifiManager.disconnect();
    }

    /**
     * Joins the open network with this SSID.
     */
    public boolean connectWifiWithNoPassword(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes; without them the
        // name is read differently.
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int netId = mWifiManager.addNetwork(config);
        // With true, enableNetwork also disables the other configured networks, so the phone heads
        // for this one.
        return mWifiManager.enableNetwork(netId, true);
    }

    private static String stripQuotes(String ssid) {
        // The length check keeps a lone quote character from being cut. "\"Garden\"" becomes
        // Garden, while "\"" stays as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
