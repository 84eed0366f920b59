/*
 * Lets the user pick the home Wi-Fi network and password to hand to the device during re-binding.
 * On creation it turns Wi-Fi on and asks for location and Wi-Fi permissions. One second later it
 * fills the SSID field from the connected network, along with any password saved for it. Tapping
 * Config stores the trimmed SSID and password through setWifiConfigInfo and starts the step-one
 * screen, where later steps read them back. mHandler also handles the socket connect and config
 * messages as the step-two screen does, and onDestroy tears down the socket and the executor.
 */
package com.jalsadex.bounty.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.SocketUtils;
import com.jalsadex.bounty.entity.WifiConfigInfo;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.WifiAdmin;
import com.lib_utils.GpsUtils;
import com.lib_utils.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 重新bind设备
 */

public class ReWifiSelectFragment extends BaseFragment {
    /**
     * These share one switch in mHandler with the Const.Msg codes, so DEVICEERROR has to differ
     * from each of those for the switch to compile.
     */
    private final static int SUCCESS = 0;
    private final static int FAILED = 1;
    private final static int DEVICEERROR = 2;

    BaseRecyclerViewAdapter<ScanResult> baseRecyclerViewAdapter;

    private int securityType = 0;
    private EditText tvSsid;
    private EditText edtPwd;
    private Button btnConfig;
    int channel_num = 0;

    @Override
    public View  onCreateView( LayoutInflater inflater,
                                      ViewGroup container,  Bundle savedInstanceState) {
        // initView runs first here because it only builds the dialog; findViewById then binds the
        // fields that the delayed DEVICEERROR message and the listeners use.
        mView = inflater.inflate(R.layout.fragment_wifi_select,null);
        initView();
        findViewById();
        getPermissionForWifi();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        mDialog = CustomDialogFactory.showLoadingDialog(getActivity());
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void findViewById() {
        // A fresh WifiConfigInfo for each view creation; it collects the current SSID when
        // DEVICEERROR runs and the chosen SSID and password on Config.
        mWifiConfigInfo = new WifiConfigInfo();
        tvSsid = (EditText) findViewById(R.id.et_wifi_ssid);
        edtPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        btnConfig = (Button) findViewById(R.id.btn_config);
        //open  wifi
        WifiAdmin.getInstance(getActivity()).openWifi();

        // The connected SSID is read one second later rather than at once, after openWifi has been
        // requested.
        mHandler.sendEmptyMessageDelayed(DEVICEERROR,1*1000);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnConfig.setOnClickListener(mOnClickListener);

        // When the SSID field loses focus, any password saved for the trimmed SSID is filled in;
        // when getWifiPassword returns PWD_NO_EXIST the password field is left as typed.
        tvSsid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!SharePreferenceUtils.getWifiPassword(mContext, tvSsid.getText().toString().trim()).equals(Const.Wifi.PWD_NO_EXIST))
                        edtPwd.setText(SharePreferenceUtils.getWifiPassword(mContext, tvSsid.getText().toString().trim()));
                }
            }
        });


    }



    /**
     * 获取wifi权限
     */
    private void getPermissionForWifi() {
            // Requests both location permissions and CHANGE_WIFI_STATE under the
            // LOCATION_PERMISSIONS code; listener receives the outcome and starts the scan on
            // success.
            AndPermission.with(getActivity())
                    .requestCode(Const.PernissionCode.LOCATION_PERMISSIONS)
                    .permission(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    .callback(listener)
                    .start();
    }

    private void getPermissionForWifiLIst() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.LOCATION_PERMISSIONS, Const.PernissionCode.LOCATION_PERMISSIONS)) {
                isGpsOpen();
            } else {
                AndPermission.with(getActivity())
                        .requestCode(Const.PernissionCode.LOCATION_PERMISSIONS)
                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback(listener)
                        .start();
            }
        } else {
            startScanWifi();
        }
    }

    private void isGpsOpen() {
        if (GpsUtils.isOpen(getActivity())) {
            startScanWifi();
        } else {
            ((BaseActivity) getActivity()).showToast("need permission to get wifi list");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivityForResult(intent, Const.RequestCode.START_GPS);
        }
    }

    /**
     * Only when WifiAdmin reports Wi-Fi on does it queue DEVICEERROR at one second and FAILED at
     * 2.5 seconds; otherwise nothing is scheduled.
     */
    private void startScanWifi() {
        if (WifiAdmin.getInstance(getActivity()).openWifi()) {
            mHandler.sendEmptyMessageDelayed(DEVICEERROR,1*1000);
            mHandler.sendEmptyMessageDelayed(FAILED, 2500);
        }
    }

    /**
     * Reached after the GPS settings screen returns: it turns Wi-Fi on and scans. If the scan list
     * is non-empty, it sorts the list by signal level, tries to join the device network, and
     * pre-fills the first entry's SSID and any saved password.
     */
    private void openWifi() {
        if (WifiAdmin.getInstance(getActivity()).openWifi()) {
            WifiAdmin.getInstance(getActivity()).startScan();
        }

        if (WifiAdmin.getInstance(getActivity()).getWifiList() != null && WifiAdmin.getInstance(getActivity()).getWifiList().size() > 0) {
            wifiList = WifiAdmin.getInstance(getActivity()).getWifiList();
            // Sorted before connectDeviceWifi runs and before index 0 is read, so both use the
            // ordered list.
            WifiAdmin.sortByLevel(wifiList);
            connectDeviceWifi();
            tvSsid.setText(wifiList.get(0).SSID);
            currentPos = 0;

            if (!SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(0).SSID).equals(Const.Wifi.PWD_NO_EXIST))
                edtPwd.setText(SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(0).SSID));
        }
    }

    /**
     * 权限申请结果的回调
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Only the LOCATION_PERMISSIONS request is handled; success starts the delayed SSID
            // read through startScanWifi.
            if (requestCode == Const.PernissionCode.LOCATION_PERMISSIONS) {
                startScanWifi();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == Const.PernissionCode.LOCATION_PERMISSIONS)
                ((BaseActivity) getActivity()).showToast("Please allow permission to apply, otherwise the device wifi cannot be configured.");
        }
    };

    private List<ScanResult> wifiList = new ArrayList<ScanResult>();

    private int currentPos = -1;
    private int channel_no = -1;
    /**
     * Built at construction, before onCreateView, so findViewById can already post to it; it runs
     * on the thread that created the fragment, the UI thread in the prompt's click listener.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // The socket cases work as on the step-two screen, reading the SSID and password
                // that setWifiConfigInfo stored on Config.
                case Const.Msg.CONNECT_SUCCESS:
                    mDialog.show();
                    SendDataThread(getWifiConfigInfo().getSsid(),getWifiConfigInfo().getPasswd(),5,1);
                    break;
                case Const.Msg.CONNECT_FAILED:
                    SocketUtils.getInstance(mHandler).destroy();

                    break;
                case Const.Msg.CONFIG_SUCCESS:
                    mDialog.dismiss();
                    SharePreferenceUtils.saveWifiInfo(getActivity(), getWifiConfigInfo().getSsid(), getWifiConfigInfo().getPasswd());
                    SocketUtils.getInstance(mHandler).destroy();
                    startActivity(MainActivity.class);
                    break;
                // Fills the form from the network the phone is on; an SSID containing unknown, as
                // Android reports without location access, is ignored.
                case DEVICEERROR:

                    if (WifiAdmin.getInstance(mContext).getCurrentConnectSSID() != null) {
                        final String ssid = WifiAdmin.getInstance(mContext).getCurrentConnectSSID().toString().trim();
                        if (!WifiAdmin.getInstance(mContext).getCurrentConnectSSID().contains("unknown")) {
                            tvSsid.setText(ssid);
                            // Kept apart from the SSID chosen on Config, which setSsid stores.
                            mWifiConfigInfo.setCurrentWifiSsid(ssid);

                        // The saved-password lookup runs only for a usable SSID; PWD_NO_EXIST
                        // means nothing is saved, so the password field stays as it was.
                        if (!SharePreferenceUtils.getWifiPassword(mContext, ssid).equals(Const.Wifi.PWD_NO_EXIST))
                            edtPwd.setText(SharePreferenceUtils.getWifiPassword(mContext, ssid));
                        }
                    }

                // DEVICEERROR has no break and falls into default, which only breaks.
                default:
                    break;
            }

        }

        ;
    };

    ExecutorService mService;
    private int getWifiConfigResult(String ssid,String key,int security,int channel_no)
    {
        int result =  sendJson(ssid,key,security,1,channel_no);
        return  result;
    }

    private void wifiConfigThread(final String ssid, final String key, final int security, final int channel_no)
    {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }

        mService.execute(new Runnable() {
            @Override
            public void run() {
                final int result =getWifiConfigResult(ssid,key,security,channel_no);
               mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left this screen while the device answered.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result == 0)
                        {
                            mDialog.cancel();
                            SharePreferenceUtils.saveWifiInfo(mContext, ssid, key);
                            startActivity(MainActivity.class);
                        }
                        else if( result == -1)
                        {
                            mDialog.cancel();
                            ((BaseActivity)getActivity()).showToast(getString(R.string.connect_wifi_failed));
                        }

                    }
                });
            }
        });
    }


    /**
     * Same payload as on the step-two screen, ssid,key,security,,channel, sent from the shared
     * single-thread executor so sendData stays off the UI thread.
     */
    private void SendDataThread(final String ssid, final  String key, final int security, final int channel_no)
    {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }
        mService.execute(new Runnable() {
            @Override
            public void run() {
                String data =  ssid + "," + key + "," + security + ",," + channel_no;
                SocketUtils.getInstance(mHandler).sendData(data.getBytes());
            }
        });
    }


    private Dialog mDialog;
    WifiConfigInfo mWifiConfigInfo;

    private  View.OnClickListener mOnClickListener = new   View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_config)
            {
                // Nothing happens unless both the SSID and password fields hold text.
                if ( tvSsid.getText().toString() != null && !"".equals(tvSsid.getText().toString()) && edtPwd.getText().toString() != null && !"".equals(edtPwd.getText().toString()))
                {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and later the values are stored only once location
                        // permission is held; otherwise the permission request is made again and
                        // the user must tap Config again.
                        if (PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.LOCATION_PERMISSIONS, Const.PernissionCode.LOCATION_PERMISSIONS)) {

                            mWifiConfigInfo.setSsid(tvSsid.getText().toString().trim());
                            mWifiConfigInfo.setPasswd(edtPwd.getText().toString().trim());
                            // setWifiConfigInfo is how the chosen SSID and password reach the
                            // later steps, which read them with getWifiConfigInfo.
                            setWifiConfigInfo(mWifiConfigInfo);
                            startFragment(new ReHarvestConfigStep1Fragment());


                        } else {
                            getPermissionForWifi();
                        }
                    } else {

                    // Below Android 6.0 permissions are granted at install time, so the values are
                    // stored without a runtime check.
                    mWifiConfigInfo.setSsid(tvSsid.getText().toString().trim());
                    mWifiConfigInfo.setPasswd(edtPwd.getText().toString().trim());
                        setWifiConfigInfo(mWifiConfigInfo);
                    startFragment(new ReHarvestConfigStep1Fragment());
                }
                }




            }

        }
    };

    /**
     * Returns early when the phone is already on a network named exactly Harvest; otherwise each
     * scan entry whose SSID contains Harvest is passed to reConnectDeviceWifi in list order.
     */
    private void connectDeviceWifi() {
        if (WifiAdmin.getInstance(getActivity()).getSSID() != null) {
            if ("Harvest".equals(WifiAdmin.getInstance(getActivity()).getSSID()))
                return;
        }


        for (int i = 0; i < wifiList.size(); i++) {
            if (wifiList.get(i).SSID.contains("Harvest")) {
                reConnectDeviceWifi(i);
            }
        }
    }

    private void reConnectDeviceWifi(final int i) {
        // Skips when the current SSID already contains Harvest; otherwise it drops the current
        // connection and joins entry i as an open network with no password.
        if (!WifiAdmin.getInstance(getActivity()).getSSID().contains("Harvest")) {
            WifiAdmin.getInstance(getActivity()).closeCurrentConnect();
            WifiAdmin.getInstance(getActivity()).connectWifiWithNoPassword(wifiList.get(i).SSID);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Const.RequestCode.START_GPS:
                if (GpsUtils.isOpen(getActivity()))
                    openWifi();
                else
                    ((BaseActivity) getActivity()).showToast("GPS没打开无法获取wifi列表");
                break;
        }
    }

    private int getFrequency() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return connectionInfo.getFrequency();
        } else {
            wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            String connectedWifiSSID = wifiManager.getConnectionInfo().getSSID();
            if (connectedWifiSSID != null && connectedWifiSSID.length() > 2) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                for (ScanResult scanResult : scanResults) {
                    return scanResult.frequency;
                }
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the socket singleton through getInstance with this screen's handler, then stops
        // the executor from taking new tasks.
        SocketUtils.getInstance(mHandler).destroy();
        if (mService != null) {
            mService.shutdown();
        }
    }
}
