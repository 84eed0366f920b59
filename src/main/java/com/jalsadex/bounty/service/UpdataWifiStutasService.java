/*
 * A Service with no binding support: onBind returns null, so clients cannot bind.
 */
package com.jalsadex.bounty.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdataWifiStutasService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
