/*
 * Collects the Wi-Fi SSID and password to hand to the device, filling them in from the phone's
 * current connection, from passwords saved per SSID and from scan results, then stores them with
 * setWifiConfigInfo and opens the next configuration step. On creation it turns Wi-Fi on and
 * requests location and Wi-Fi permissions through AndPermission. Once permission is granted and
 * location services are on, startScanWifi queues a delayed handler message that copies the
 * connected SSID into the form. onResume checks permission again while isGotoSetting is true, and
 * the config button repeats the permission and GPS checks on Android M and up.
 */
package com.jalsadex.bounty.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.adapter.BaseRecyclerViewHolder;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.SocketUtils;
import com.jalsadex.bounty.component.DrivderItemDecoration;
import com.jalsadex.bounty.entity.WifiConfigInfo;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.WifiAdmin;
import com.lib_utils.GpsUtils;
import com.lib_utils.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Lets the user choose the Wi-Fi network and password used to configure the device.
 */
public class WifiSelectFragment extends BaseFragment {

    /**
     * Handler message codes. mHandler acts only on DEVICEERROR; a message with any other what
     * value passes through without effect.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int DEVICEERROR = 2;

    private int securityType = 0;
    private Dialog mDialog;
    private Button btnConfig;
    private EditText tvSsid;
    private EditText edtPwd;
    WifiConfigInfo mWifiConfigInfo;
    /**
     * Static and public, so it is shared by every instance and can be set from outside. initView
     * clears it, and onResume runs its permission branches only while it is true.
     */
    public static boolean isGotoSetting = false;
    ExecutorService mService;
    int channel_num = 0;
    private List<ScanResult> wifiList = new ArrayList<>();
    BaseRecyclerViewAdapter<ScanResult> baseRecyclerViewAdapter;
    /**
     * Index into wifiList of the chosen network, or -1 before one is chosen. A list click sets it
     * to that row, and openWifi sets it to 0.
     */
    private int currentPos = -1;
    private int channel_no = -1;
    Dialog permissionDialog, gpsDialog;
    /**
     * Stays true until the first onResume completes. That first resume comes right after
     * onCreateView has already started a permission request, so the rescan branch is skipped then.
     */
    private boolean isCreate = true;
    /**
     * Runs on the thread that created the fragment. A DEVICEERROR message reads the currently
     * connected SSID and returns if it is null. It ignores any SSID containing "unknown".
     * Otherwise it puts the SSID in the form and in mWifiConfigInfo, and fills the password if one
     * was saved for it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == DEVICEERROR) {
                if (WifiAdmin.getInstance(mContext).getCurrentConnectSSID() == null)
                    return;
                String ss = WifiAdmin.getInstance(mContext).getCurrentConnectSSID().toString().trim();
                if (!WifiAdmin.getInstance(mContext).getCurrentConnectSSID().contains("unknown")) {
                    tvSsid.setText(ss);
                    mWifiConfigInfo.setCurrentWifiSsid(ss);
                    // Const.Wifi.PWD_NO_EXIST marks that no password is saved for this SSID, so
                    // the password field keeps what the user typed.
                    if (!SharePreferenceUtils.getWifiPassword(mContext, ss).equals(Const.Wifi.PWD_NO_EXIST)) {
                        edtPwd.setText(SharePreferenceUtils.getWifiPassword(mContext, ss));
                    }
                }
            }

        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. findViewById creates permissionDialog, which the permission callbacks
        // started by getPermissionForWifi may show. setListener needs btnConfig and tvSsid to
        // already be bound.
        mView = inflater.inflate(R.layout.fragment_wifi_select, null);
        initView();
        findViewById();
        getPermissionForWifi();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        // Builds the loading dialog and clears isGotoSetting, so a freshly created view does not
        // take the return-from-settings path in onResume.
        mDialog = CustomDialogFactory.showLoadingDialog(getActivity());
        isGotoSetting = false;
    }

    @Override
    protected void findViewById() {
        mWifiConfigInfo = new WifiConfigInfo();
        tvSsid = (EditText) findViewById(R.id.et_wifi_ssid);
        edtPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        btnConfig = (Button) findViewById(R.id.btn_config);

        // Wi-Fi is switched on early so a later scan or connection query can succeed. Both dialogs
        // are built only once and then reused, which the null checks guard.
        WifiAdmin.getInstance(getActivity()).openWifi();
        if (permissionDialog == null)
            permissionDialog = showPermissionDialog(getString(R.string.permission_wifi), getActivity());
        if (gpsDialog == null)
            gpsDialog = showGpsDialog("Please go to turn on your location ", getActivity());
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnConfig.setOnClickListener(mOnClickListener);
        // When the SSID field loses focus, its trimmed text becomes the lookup key. The password
        // field is overwritten only if a password is saved for that key.
        tvSsid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String key = tvSsid.getText().toString().trim();
                    if (!SharePreferenceUtils.getWifiPassword(mContext, key).equals(Const.Wifi.PWD_NO_EXIST)) {
                        edtPwd.setText(SharePreferenceUtils.getWifiPassword(mContext, key));
                    }

                }
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Runtime permissions exist only from Android M, so older devices skip both branches. If
        // permission is granted on a later resume, a scan runs only when the SSID field is empty,
        // so a typed SSID is kept. If permission is still missing, it is requested again, whether
        // or not this is the first resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isGotoSetting && !isCreate
                    && PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.LOCATION_PERMISSIONS, Const.PernissionCode.LOCATION_PERMISSIONS)) {
                /**
                 * 1、已经成功打开
                 * 2、没有配置wifi
                 * 3、搜索列表没有值
                 * 扫描
                 */
                if (tvSsid.getText() == null ||
                        tvSsid.getText().toString().length() < 1) {
                    startScanWifi();
                }
            } else if (isGotoSetting
                    && !PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.LOCATION_PERMISSIONS, Const.PernissionCode.LOCATION_PERMISSIONS)) {
                /**
                 * 1、已经成功打开 
                 * 2、没有授权
                 */
                getPermissionForWifi();
            }
        }
        // From here on, resumes count as returns to the fragment.
        isCreate = false;
    }


    private void getPermissionForWifi() {
        // Asks for fine and coarse location plus CHANGE_WIFI_STATE under one request code. The
        // rationale callback does not use the Rationale object; it shows permissionDialog instead.
        AndPermission.with(getActivity())
                .requestCode(Const.PernissionCode.LOCATION_PERMISSIONS)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        if (permissionDialog != null && !permissionDialog.isShowing())
                            permissionDialog.show();
                    }
                })
                .callback(listener)
                .start();
    }

    /**
     * Shared by every getPermissionForWifi call, and it filters on the LOCATION_PERMISSIONS
     * request code. After a grant, a scan starts only when location services are on; otherwise
     * gpsDialog asks the user to turn them on.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == Const.PernissionCode.LOCATION_PERMISSIONS) {
                /**
                 * 已经授权
                 * 是否已经打开GPS
                 */
                if (GpsUtils.isOpen(getActivity())) {
                    startScanWifi();
                } else {
                    /**
                     * 没有打开GPS
                     */
                    if (gpsDialog != null && !gpsDialog.isShowing())
                        gpsDialog.show();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == Const.PernissionCode.LOCATION_PERMISSIONS) {
                /**
                 * 没有打开权限
                 */
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ((BaseActivity) getActivity()).showToast(R.string.permission_wifi);
                } else {
                    if (permissionDialog != null && !permissionDialog.isShowing())
                        permissionDialog.show();
                }
            }
        }
    };


    /**
     * Scans when location is on. Otherwise it opens the system location settings under START_GPS,
     * and onActivityResult matches that request code.
     */
    private void isGpsOpen() {

        if (GpsUtils.isOpen(getActivity())) {
            startScanWifi();
        } else {
            ((BaseActivity) getActivity()).showToast("need permission to get wifi list");

            Intent intent =new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivityForResult(intent, Const.RequestCode.START_GPS);
        }
    }

    /**
     * 开始扫描wifi
     */
    private void startScanWifi() {
        // Nothing is queued when WifiAdmin reports Wi-Fi could not be enabled. DEVICEERROR fires
        // after 1000 ms, giving the connection time to report its SSID. A message with what 1 is
        // also queued for 2500 ms.
        if (WifiAdmin.getInstance(getActivity()).openWifi()) {
            mHandler.sendEmptyMessageDelayed(DEVICEERROR, 1000);
            mHandler.sendEmptyMessageDelayed(1, 2500);
        }
    }


    /**
     * Empties the current list, then points wifiList at the list WifiAdmin returns.
     */
    private void initWifiListAdapter() {
        wifiList.clear();
        wifiList = WifiAdmin.getInstance(getActivity()).getWifiList();
    }

    private void showWifiListDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wifi_list, null);
        RecyclerView rvWifiList = (RecyclerView) view.findViewById(R.id.rv_wifi_list);
        // The adapter is built over wifiList as it is at this moment, and each row shows only the
        // network's SSID.
        baseRecyclerViewAdapter = new BaseRecyclerViewAdapter<ScanResult>(getActivity(), wifiList) {
            @Override
            public void bindData(BaseRecyclerViewHolder holder, int position, ScanResult data) {
                holder.setText(R.id.tv_wifi_ssid, data.SSID);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_wifi_info;
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWifiList.setLayoutManager(manager);
        rvWifiList.addItemDecoration(new DrivderItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvWifiList.setAdapter(baseRecyclerViewAdapter);
        // This local dialog hides the mDialog field, so the item click and back key cancel the
        // list dialog, not the loading dialog.
        final Dialog mDialog = CustomDialogFactory.createDialog(getActivity(), view, false);
        baseRecyclerViewAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tries to join a device network first, then records the clicked row, copies its
                // SSID into the form and fills a saved password if there is one.
                connectDeviceWifi();
                currentPos = position;
                tvSsid.setText(wifiList.get(position).SSID);
                if (!SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(position).SSID).equals(Const.Wifi.PWD_NO_EXIST)) {
                    edtPwd.setText(SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(position).SSID));
                }
                mDialog.cancel();
            }
        });
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Because the dialog is made non-cancelable below, this listener and picking an
                // item are the only ways to close it. Checking the repeat count means a held key
                // cancels the dialog only once, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (mDialog != null)
                        mDialog.cancel();
                    return true;
                }
                return false;
            }
        };
        // Touches outside the dialog and the default back handling are both disabled, so the
        // dialog stays open until the user acts.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keyListener);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * wifi open get all wifi
     */
    private void openWifi() {

        // Starts a scan only if Wi-Fi is enabled. The list is then read from WifiAdmin regardless,
        // and nothing is done when it is null or empty.
        if (WifiAdmin.getInstance(getActivity()).openWifi()) {
            WifiAdmin.getInstance(getActivity()).startScan();
        }
        if (WifiAdmin.getInstance(getActivity()).getWifiList() != null && WifiAdmin.getInstance(getActivity()).getWifiList().size() > 0) {
            wifiList = WifiAdmin.getInstance(getActivity()).getWifiList();
            // After WifiAdmin.sortByLevel, entry 0 is taken as the default. For example, with
            // three scan results, whichever one sorts first fills the SSID field and sets
            // currentPos to 0.
            WifiAdmin.sortByLevel(wifiList);
            connectDeviceWifi();
            tvSsid.setText(wifiList.get(0).SSID);
            currentPos = 0;
            if (!SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(0).SSID).equals(Const.Wifi.PWD_NO_EXIST)) {
                edtPwd.setText(SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(0).SSID));
            }
        }
    }

    /**
     * 连接设备wifi
     */
    private void connectDeviceWifi() {

        // Returns early only when the current SSID equals the literal exactly. Otherwise, every
        // scan result whose SSID contains the literal is passed to reConnectDeviceWifi, so several
        // matches give several calls.
        if (WifiAdmin.getInstance(getActivity()).getSSID() != null &&
                "Harvest".equals(WifiAdmin.getInstance(getActivity()).getSSID())) {
            return;
        }

        for (int i = 0; i < wifiList.size(); i++) {
            if (wifiList.get(i).SSID.contains("Harvest")) {
                reConnectDeviceWifi(i);
            }
        }
    }

    /**
     * 判断wifi是否是Harvest
     *
     * @param i
     */
    private void reConnectDeviceWifi(int i) {
        // Leaves the current network and joins the matching scan result as an open network,
        // without a password. This is skipped when the current SSID already contains the literal,
        // even if it was not an exact match in connectDeviceWifi.
        if (!WifiAdmin.getInstance(getActivity()).getSSID().contains("Harvest")) {
            WifiAdmin.getInstance(getActivity()).closeCurrentConnect();
            WifiAdmin.getInstance(getActivity()).connectWifiWithNoPassword(wifiList.get(i).SSID);
        }
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_config:
                    // Requires both fields to be non-empty. This check uses the untrimmed text,
                    // while the values stored below are trimmed.
                    if (tvSsid.getText().toString() != null && !"".equals(tvSsid.getText().toString()) &&
                            edtPwd.getText().toString() != null && !"".equals(edtPwd.getText().toString())) {
                        // On Android M and up, the values move on only with location permission
                        // granted and location services on. Below M, they move on with no checks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //是否已经授权
                            if (PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.LOCATION_PERMISSIONS, Const.PernissionCode.LOCATION_PERMISSIONS)) {
                                //授权成功 ，判断GPS Open
                                if (GpsUtils.isOpen(getActivity())) {
                                    // The config info is stored with setWifiConfigInfo before the
                                    // next step's fragment is started.
                                    mWifiConfigInfo.setSsid(tvSsid.getText().toString().trim());
                                    mWifiConfigInfo.setPasswd(edtPwd.getText().toString().trim());
                                    setWifiConfigInfo(mWifiConfigInfo);
                                    startFragment(new HarvestConfigStep1Fragment());
                                } else {
                                    //请Open GPS
                                    if (gpsDialog != null && !gpsDialog.isShowing())
                                        gpsDialog.show();
                                }
                            } else {
                                //没有授权
                                getPermissionForWifi();
                                // After a permission request the click does nothing more, so the
                                // user must press the button again once permission is granted.
                                return;
                            }
                        } else {
                            mWifiConfigInfo.setSsid(tvSsid.getText().toString().trim());
                            mWifiConfigInfo.setPasswd(edtPwd.getText().toString().trim());
                            setWifiConfigInfo(mWifiConfigInfo);
                            startFragment(new HarvestConfigStep1Fragment());
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected void refreshUI() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the START_GPS result is handled. With location now on, openWifi fills the form from
        // the scan list; otherwise a toast explains that no list is available.
        if (requestCode == Const.RequestCode.START_GPS) {
            if (GpsUtils.isOpen(getActivity())) {
                openWifi();
            } else {
                ((BaseActivity) getActivity()).showToast("no permission can't get  wifi list");
            }
        }
    }


    /**
     * Above Lollipop, returns the current connection's frequency as reported by WifiInfo.
     * Otherwise, when the connected SSID is longer than two characters, it returns the frequency
     * of the first scan result, or 0 when there are no results or no such SSID.
     */
    private int getFrequency() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return info.getFrequency();
        } else {
            WifiManager wifiManager2 = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            String currentSSID = wifiManager2.getConnectionInfo().getSSID();
            if (currentSSID != null && currentSSID.length() > 2) {
                List<ScanResult> wifiList = wifiManager2.getScanResults();
                // Only the first scan result is used
                for (ScanResult result : wifiList) {
                    return result.frequency;
                }
            }
            return 0;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the SocketUtils instance obtained with this fragment's handler, so no further
        // messages are sent to a destroyed fragment.
        SocketUtils.getInstance(mHandler).destroy();
    }

}
