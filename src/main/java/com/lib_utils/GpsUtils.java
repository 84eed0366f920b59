package com.lib_utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

    /**
     * True when location is on through GPS or the network provider.
     */
    public static boolean isOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so location limited to the network still counts as on.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
