/*
 * Drives the first Wi-Fi setup screen. It turns Wi-Fi on, scans, and looks for nearby networks
 * whose SSID contains "Harvest" and the last four characters of a saved garden's air GUID, then
 * joins the best-placed one without a password. On API 23 and up it first needs location
 * permission and location turned on, and sends the user to system settings when they are missing.
 * The scan is timed by delayed Handler messages: WIFI_OPEN starts a scan, WIFI_RESULT reads it,
 * and WIFI_WAIT reads it for the picker dialog. The handler, the picker and the Next button all
 * share wifiList, ssidByGardenName and gardenNames, and Next only moves on to step 2 while the
 * phone is joined to a "Harvest" network.
 */
package com.jalsadex.bounty.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.adapter.BaseRecyclerViewHolder;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.DrivderItemDecoration;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.WifiAdmin;
import com.lib_utils.GpsUtils;
import com.lib_utils.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function: 获取wifilist并筛选处含"harvest"的wifi名称 <br/>
 */
public class ConnectWifiStep1Fragment extends BaseFragment {

    /**
     * Latest scan result, replaced on each WIFI_RESULT or WIFI_WAIT. An empty list makes the click
     * handlers treat the scan as not done yet. Step 2 receives the whole list, not just the device
     * networks.
     */
    List<ScanResult> wifiList = new ArrayList<>();
    Button btnNext;
    TextView tvDeviceWifi;
    Dialog mDialog;
    /**
     * Rebuilt together with gardenNames by getConnectDeviceWifi. gardenNames follows the order of
     * the saved device list, so index 0 is the first matching garden, and picker positions index
     * into it.
     */
    HashMap<String, String> ssidByGardenName;
    BaseRecyclerViewAdapter<String> baseRecyclerViewAdapter;
    ArrayList<String> gardenNames;

    /**
     * Result of the last openWifi call. The WIFI_OPEN message only starts a scan while this is
     * true.
     */
    boolean wifiEnadle = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the permission or openWifi branch because openWifi shows
        // mDialog. The views can be bound after that because every scan message is delayed by at
        // least 1000 ms and runs on the main looper after this method returns.
        mView = inflater.inflate(R.layout.fragment_connect_wifi_1, null);
        initView();
        // Below API 23 there is no runtime location permission, so Wi-Fi is switched on and
        // scanned directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissionForWifiLIst();
        } else {
            openWifi();
        }
        findViewById();
        setListener();

        return mView;
    }

    /**
     * If location permission is already granted, it goes straight to the location check. Otherwise
     * it asks for coarse and fine location through AndPermission, and the answer arrives in
     * listener.
     */
    private void getPermissionForWifiLIst() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.LOCATION_PERMISSIONS, Const.PernissionCode.LOCATION_PERMISSIONS)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isGpsOpen();
                } else {
                    startScanWifi();
                }
            } else {
                AndPermission.with(getActivity())
                        .requestCode(Const.PernissionCode.LOCATION_PERMISSIONS)
                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback(listener)
                        .start();
            }
        }
    }

    /**
     * Scans at once if location is on. Otherwise it opens the system location settings through the
     * activity with START_GPS, and onActivityResult picks up again when that result reaches this
     * fragment.
     */
    private void isGpsOpen() {
        if (GpsUtils.isOpen(getActivity())) {
            //开始请求周围wifi
            startScanWifi();
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivityForResult(intent, Const.RequestCode.START_GPS);
        }
    }

    /**
     * Schedules the scan only if Wi-Fi reports enabled: the scan starts at 1000 ms and the results
     * are read at 2500 ms. No loading dialog is shown on this path.
     */
    private void startScanWifi() {
        wifiEnadle = WifiAdmin.getInstance(getActivity()).openWifi();
        if (wifiEnadle) {
            mHandler.sendEmptyMessageDelayed(Const.WifiScanResult.WIFI_OPEN, 1000);
            mHandler.sendEmptyMessageDelayed(Const.WifiScanResult.WIFI_RESULT, 2500);
        }
    }

    @Override
    protected void initView() {
        // One loading dialog is reused for the whole screen. openWifi and the tv_device_wifi tap
        // show it, and WIFI_RESULT and WIFI_WAIT dismiss it.
        mDialog = CustomDialogFactory.showLoadingDialog(getActivity());
    }

    @Override
    protected void findViewById() {
        btnNext = (Button) findViewById(R.id.btn_next);
        tvDeviceWifi = (TextView) findViewById(R.id.tv_device_wifi);
    }

    @Override
    protected void refreshUI() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
        tvDeviceWifi.setOnClickListener(mOnClickListener);
    }

    /**
     * On a grant, API 24 and up goes through the location check while lower levels scan directly.
     * On a denial the user only gets a toast and nothing is scheduled.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            if (requestCode == Const.PernissionCode.LOCATION_PERMISSIONS) {
                //开始请求周围wifi
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isGpsOpen();
                } else {
                    startScanWifi();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == Const.PernissionCode.LOCATION_PERMISSIONS) {
                ((BaseActivity) getActivity()).showToast("获取wifi列表需要位置权限和打开gps");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location is checked again on return because the user may have left the settings screen
        // without turning it on.
        if (requestCode == Const.RequestCode.START_GPS) {
            if (GpsUtils.isOpen(getActivity())) {
                startScanWifi();
            } else {
                ((BaseActivity) getActivity()).showToast("GPS没打开无法获取wifi列表");
            }
        }
    }

    /**
     * Both messages are posted whatever openWifi returned: the scan at 1500 ms only runs if
     * wifiEnadle is set, and the read at 2500 ms always runs.
     */
    private void openWifi() {
        wifiEnadle = WifiAdmin.getInstance(getActivity()).openWifi();
        mDialog.show();
        mHandler.sendEmptyMessageDelayed(Const.WifiScanResult.WIFI_OPEN, 1500);
        mHandler.sendEmptyMessageDelayed(Const.WifiScanResult.WIFI_RESULT, 2500);
    }

    /**
     * For each saved config of type GARDEN_HARVEST, it looks for a "Harvest" network carrying that
     * device's GUID suffix and maps the planted name to its SSID. Both collections are replaced on
     * every call, so they are empty when nothing matches.
     */
    private HashMap<String, String> getConnectDeviceWifi() {
        List<PlantConfig> dataList = Devices.getInstance().loadDataList(mContext);
        ssidByGardenName = new HashMap<>();
        gardenNames = new ArrayList<>();
        ArrayList<ScanResult> deviceWifiList = getDeviceWifiList(wifiList);
        if (deviceWifiList != null && deviceWifiList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                    PlantConfig plantConfig = dataList.get(i);
                    ScanResult deviceWifi = getDeviceWifi(plantConfig, deviceWifiList);
                    if (deviceWifi != null) {
                        //周围有对应花园的带harvest的wifi
                        ssidByGardenName.put(dataList.get(i).getPlantedName(), deviceWifi.SSID);
                        gardenNames.add(dataList.get(i).getPlantedName());
                    }
                }
            }
        }
        return ssidByGardenName;
    }

    /**
     * Keeps only SSIDs containing "Harvest" (case-sensitive), in their existing order. The result
     * is empty rather than null when nothing matches.
     */
    private ArrayList<ScanResult> getDeviceWifiList(List<ScanResult> wifiList) {
        ArrayList<ScanResult> list = new ArrayList<>();
        if (this.wifiList != null && this.wifiList.size() > 0) {
            for (int i = 0; i < wifiList.size(); i++) {
                //取出其中带harvest的
                if (wifiList.get(i).SSID.contains("Harvest")) {
                    list.add(wifiList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * The GUID with colons removed must be at least four characters long, or substring throws. For
     * example, "AA:BB:CC:DD:12:3F" becomes "AABBCCDD123F" with suffix "123F", and the first listed
     * SSID containing "123F" is returned, or null if none does.
     */
    private ScanResult getDeviceWifi(PlantConfig plantConfig, ArrayList<ScanResult> deviceWifiList) {
        String guid = plantConfig.getAirGuid().replace(":", "");
        String guidlast4 = guid.substring(guid.length() - 4, guid.length());
        ScanResult scanResult = null;
        //查看是否有的周围存在的wifi中是否有对应guid的
        for (int i = 0; i < deviceWifiList.size(); i++) {
            if (deviceWifiList.get(i).SSID.contains(guidlast4)) {
                scanResult = deviceWifiList.get(i);
                break;
            }
        }
        return scanResult;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_next:
                    // With no scan results, or with the phone not joined to a "Harvest" network,
                    // the user is sent to the Wi-Fi settings instead of moving on.
                    if (wifiList == null || wifiList.size() <= 0) {
                        ((BaseActivity) getActivity()).showToast(getString(R.string.pls_connect_device_wifi));
                        gotoWifiSettings();
                    } else {
                        String ssid = WifiAdmin.getInstance(getActivity()).getSSID();
                        if (!ssid.contains("Harvest")){
                            ((BaseActivity) getActivity()).showToast(getString(R.string.pls_connect_device_wifi));
                            gotoWifiSettings();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("WIFI_SSID_LIST", (ArrayList<? extends Parcelable>) wifiList);
                        startFragment(new ConnectWifiStep2Fragment(), bundle);
                    }
                    break;
                case R.id.tv_device_wifi:
                    // If the scan list is still empty, it waits 1500 ms behind the loading dialog
                    // and lets WIFI_WAIT reread it before opening the picker. Otherwise the picker
                    // opens at once from the current gardenNames.
                    if (wifiList != null && wifiList.size() < 1) {
                        mHandler.sendEmptyMessageDelayed(Const.WifiScanResult.WIFI_WAIT, 1500);
                        mDialog.show();
                    } else {
                        showWifiListDialog();
                    }

                    break;
            }
        }
    };

    /**
     * Runs the timed scan sequence on the main thread. Messages are posted by openWifi,
     * startScanWifi, the tv_device_wifi tap, and by WIFI_RESULT itself.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            switch (msg.what) {
                case Const.WifiScanResult.WIFI_OPEN:
                    if (wifiEnadle)
                        WifiAdmin.getInstance(getActivity()).startScan();
                    break;
                case Const.WifiScanResult.WIFI_RESULT:
                    mDialog.dismiss();
                    // If the list comes back empty, the else branch scans again and reposts
                    // WIFI_RESULT after 2500 ms. This repeats until networks appear or onDestroy
                    // clears the queue.
                    wifiList = WifiAdmin.getInstance(getActivity()).getWifiList();
                    if (wifiList != null && wifiList.size() > 0) {
                        WifiAdmin.sortByLevel(wifiList);
                        getConnectDeviceWifi();
                        // The current device is found through getDevPosByAirGuid. If its planted
                        // name has a match, it is shown, and the phone switches only when the
                        // current SSID does not already contain that device's SSID. With no match
                        // at all nothing changes, otherwise the first matching garden is used.
                        if (ssidByGardenName.get(Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedName()) != null) {
                            //找到配置好的本地花园
                            tvDeviceWifi.setText("AeroGarden Harvest:" + Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedName());
                            String ssid = WifiAdmin.getInstance(getActivity()).getSSID();
                            if (!ssid.contains(ssidByGardenName.get(Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedName()))) {
                                WifiAdmin.getInstance(getActivity()).closeCurrentConnect();
                                reConnectDeviceWifi(ssidByGardenName.get(Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedName()));
                            }
                        } else if (ssidByGardenName == null || ssidByGardenName.size() <= 0) {
                        } else {
                            //连接第一个匹配到的花园wifi
                            tvDeviceWifi.setText(getString(R.string.garden_harvest_wifi) + gardenNames.get(0));
                            reConnectDeviceWifi(ssidByGardenName.get(gardenNames.get(0)));
                        }
                    } else {
                        WifiAdmin.getInstance(getActivity()).startScan();
                        mHandler.sendEmptyMessageDelayed(Const.WifiScanResult.WIFI_RESULT, 2500);
                    }
                    break;
                // Reads the results once with no retry and opens the picker even when gardenNames
                // is empty.
                case Const.WifiScanResult.WIFI_WAIT:
                    mDialog.dismiss();
                    wifiList = WifiAdmin.getInstance(getActivity()).getWifiList();
                    WifiAdmin.sortByLevel(wifiList);
                    getConnectDeviceWifi();
                    showWifiListDialog();

                    break;
            }
        }
    };

    /**
     * 显示本地可连接的wifi列表
     */
    private void showWifiListDialog() {
        // Lists gardenNames, and a tap labels the chosen garden and joins its mapped SSID. The
        // local mDialog hides the field, so cancelling here closes only the picker, never the
        // loading dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wifi_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_wifi_list);
        baseRecyclerViewAdapter = new BaseRecyclerViewAdapter<String>(getActivity(), gardenNames) {
            @Override
            public void bindData(BaseRecyclerViewHolder holder, int position, String data) {
                holder.setText(R.id.tv_wifi_ssid, getString(R.string.garden_harvest_wifi) + data);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_wifi_info;
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DrivderItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(baseRecyclerViewAdapter);
        final Dialog mDialog = CustomDialogFactory.createDialog(getActivity(), view, false);
        baseRecyclerViewAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tvDeviceWifi.setText(getString(R.string.garden_harvest_wifi) + gardenNames.get(position));
                reConnectDeviceWifi(ssidByGardenName.get(gardenNames.get(position)));
                mDialog.cancel();
            }
        });
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press (repeat count 0) closes the picker, and the key is
                // consumed. Touch-outside and normal cancel are off, so back and an item tap are
                // the only ways out.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (mDialog != null)
                        mDialog.cancel();
                    return true;
                }
                return false;
            }
        };
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(onKeyListener);
        mDialog.setCancelable(false);
        mDialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scan's delayed messages would otherwise run, and scan again, without the screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The current connection is dropped only when it is not already a "Harvest" network, then the
     * target SSID is joined with no password.
     */
    private void reConnectDeviceWifi(String connectWifi) {
        if (!WifiAdmin.getInstance(getActivity()).getSSID().contains("Harvest")) {
            WifiAdmin.getInstance(getActivity()).closeCurrentConnect();
        }
        WifiAdmin.getInstance(getActivity()).connectWifiWithNoPassword(connectWifi);
    }
}
