/*
 * Turns Wi-Fi network-state broadcasts into messages on a caller-supplied Handler, so the
 * handler's owner reacts to connect and disconnect on its own thread. Only
 * NETWORK_STATE_CHANGED_ACTION is examined, and intermediate states such as CONNECTING post
 * nothing.
 */
package com.jalsadex.bounty.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.utils.WifiAdmin;

public class WifiReceiver extends BroadcastReceiver {

    Handler handler;
    WifiAdmin wifiAdmin;

    /**
     * The handler must be non-null because onReceive posts to it without a check; the context is
     * used only to fetch the shared WifiAdmin.
     */
    public WifiReceiver(Handler handler, Context context) {
        this.handler = handler;
        wifiAdmin = WifiAdmin.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                // DISCONNECTED is reported as what WIFI_DISCONNECT and CONNECTED as WIFI_CONNECT;
                // receivers of the handler must match on these two values.
                Message msg = new Message();
                msg.what = Const.Msg.WIFI_DISCONNECT;
                handler.sendMessage(msg);
            } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                // A new Message is built for each broadcast, since a Message already queued cannot
                // be sent a second time.
                Message msg = new Message();
                msg.what = Const.Msg.WIFI_CONNECT;
                handler.sendMessage(msg);
            }

        }

    }
}
