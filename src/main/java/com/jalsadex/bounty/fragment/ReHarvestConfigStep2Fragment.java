/*
 * Second re-bind step: it checks which network the phone is on and, when that is the device's
 * network, sends the chosen home network's SSID and password to the device. The SSID and password
 * come from getWifiConfigInfo. A Harvest network whose name contains MTK goes through SocketUtils,
 * and that path's connect and config outcomes arrive on mHandler. Any other Harvest network goes
 * through sendJson on a background executor, and that result is posted back to the UI thread. On
 * success the credentials are saved and MainActivity starts, and onDestroy shuts the executor
 * down.
 */
package com.jalsadex.bounty.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.SocketUtils;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.WifiAdmin;
import com.lib_utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 重新bind设备
 */

public class ReHarvestConfigStep2Fragment extends BaseFragment {
    TextView tvStep2;
    Button btnNext;

    @Override
    public View  onCreateView( LayoutInflater inflater,
                               ViewGroup container,  Bundle savedInstanceState) {
        // Views are bound before setListener and initView because both use them; findViewById also
        // builds the loading dialog that both send paths use.
        mView = inflater.inflate(R.layout.fragment_harvest_config_step2,null);
        findViewById();
        setListener();
        initView();
        return mView;
    }

    @Override
    protected void initView() {
        SpannableStringBuilder stringBuilder = getShowStringInfo(getString(R.string.harvest_config_step_2), 0, getString(R.string.step_start).length());
        tvStep2.setText(stringBuilder);
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    public void onDestroy() {
        // shutdown stops the executor from taking new tasks, but a task already queued still runs,
        // and its UI callback returns early once getActivity is null.
        super.onDestroy();
        if (mService != null) {
            mService.shutdown();
        }
    }

    @Override
    protected void findViewById() {
        tvStep2 = (TextView) findViewById(R.id.tv_config_step2);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Built once here so the JSON path and mHandler share one dialog instance.
        mDialog = CustomDialogFactory.showLoadingDialog(mContext);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_next)
            {
                // The match on Harvest is case-sensitive; any SSID without it means the phone is
                // not on the device's network, so gotoWifiSettings is called and nothing is sent.
                String ssid = WifiAdmin.getInstance(mContext).getSSID();

                if (!ssid.contains("Harvest"))
                {
                    gotoWifiSettings();
                }
                else
                {
                    // The MTK variant is reached over a socket at the device address. Its result
                    // comes back through mHandler as messages 11, 22 and 55.
                    if (ssid.contains("MTK"))
                    {
                        SocketUtils.getInstance(mHandler).setServerIP(Const.Wifi.SOCKET_IP).startWork();
                    }
                    else
                {
                    mDialog.show();
                    // Security 5 and channel 1 are fixed for every send; the dialog is shown first
                    // so it covers the wait on the background thread.
                    wifiConfigThread(getWifiConfigInfo().getSsid(),getWifiConfigInfo().getPasswd(),5,1);
                }
                }

            }

        }
    };

    /**
     * Wraps sendJson, adding a fixed 1 as its fourth argument; it is called only from the executor
     * task in wifiConfigThread, never on the UI thread.
     */
    private int getWifiConfigResult(String ssid,String key,int security,int channel_no)
    {
        int result =  sendJson(ssid,key,security,1,channel_no);
        return  result;
    }

    /**
     * Created lazily by whichever send method runs first and shared by both, so at most one send
     * runs at a time and later ones queue behind it.
     */
    ExecutorService mService;
    private void wifiConfigThread(final String ssid, final String key, final int security, final int channel_no)
    {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }

        mService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; the outcome is passed to the UI thread because the
                // dialog, toast and activity start must run there.
                final int result =getWifiConfigResult(ssid,key,security,channel_no);
                ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left this step while the device answered.
                        if (getActivity() == null) {
                            return;
                        }
                        LogUtils.printLog("dev wifi config :" + result);
                        // Only 0 and -1 are acted on; any other result leaves the loading dialog
                        // showing with no message.
                        if (result == 0)
                        {
                            mDialog.cancel();
                            // Saved under the SSID and key captured when the task was queued,
                            // before MainActivity starts.
                            SharePreferenceUtils.saveWifiInfo(mContext, ssid, key);
                            startActivity(MainActivity.class);
                        }
                        else if( result == -1) {
                            mDialog.cancel();
                            ((BaseActivity)mContext).showToast(getString(R.string.connect_wifi_failed));
                        }

                    }
                });

            }
        });
    }

    private void SendDataThread(final String ssid, final  String key, final int security, final int channel_no)
    {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }
        mService.execute(new Runnable() {
            @Override
            public void run() {
                // Comma-separated payload with an empty field between security and channel: with
                // SSID Home, key abc123, security 5 and channel 1 it becomes Home,abc123,5,,1;
                // getBytes uses the platform default charset.
                String data =  ssid + "," + key + "," + security + ",," + channel_no;
                SocketUtils.getInstance(mHandler).sendData(data.getBytes());
            }
        });
    }


    Dialog mDialog;

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructed the
     * fragment, which here is the UI thread inside step one's click listener.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // Once the socket connects, the stored credentials are sent from the executor with
                // the same fixed security 5 and channel 1 as the JSON path.
                case Const.Msg.CONNECT_SUCCESS:
                    mDialog.show();
                    SendDataThread(getWifiConfigInfo().getSsid(),getWifiConfigInfo().getPasswd(),5,1);
                    break;
                // On this path the dialog is shown only after a connect succeeds, so a failed
                // connect has nothing to dismiss; Next stays active and can be tapped again.
                case Const.Msg.CONNECT_FAILED:
                    SocketUtils.getInstance(mHandler).destroy();

                    break;
                // Same end state as result 0 on the JSON path, with the socket also torn down
                // before leaving.
                case Const.Msg.CONFIG_SUCCESS:
                    mDialog.dismiss();
                    SharePreferenceUtils.saveWifiInfo(mContext, getWifiConfigInfo().getSsid(), getWifiConfigInfo().getPasswd());
                    SocketUtils.getInstance(mHandler).destroy();
                    startActivity(MainActivity.class);
                    break;

                default:
                    break;
            }

        }

    };


}
