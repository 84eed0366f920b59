/*
 * Second step of a device Wi-Fi setup flow. When next is tapped and location and Wi-Fi permissions
 * are granted, it checks the phone's current SSID and, if it contains "Harvest", sends the network
 * name and password from getWifiConfigInfo to the device. There are two delivery paths, and both
 * share one single-thread executor. One is a direct sendJson call whose integer result is handled
 * back on the UI thread. The other is a socket path in which SocketUtils reports connect and
 * configuration events to mHandler. Either success saves the credentials and moves on to
 * HarvestConfigStep3Fragment.
 */
package com.jalsadex.bounty.fragment;

import android.Manifest;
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
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.SocketUtils;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.WifiAdmin;
import com.lib_utils.LogUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HarvestConfigStep2Fragment extends BaseFragment {

    TextView tvStep2 ;
    Button btnNext;
    /**
     * Loading dialog, obtained in findViewById. It is shown while credentials are being sent and
     * closed on success; on failure it is closed only on the direct path.
     */
    Dialog mDialog ;

    /**
     * Created lazily by whichever sending method runs first and then shared by both, so sends run
     * one at a time in submission order. It is shut down in onDestroy.
     */
    ExecutorService mService ;

    /**
     * Built once in initView and reused. It is shown, if not already visible, when the permission
     * library asks for a rationale or when a denial leaves no rationale to show.
     */
    Dialog permissionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_harvest_config_step2,null);

        // findViewById must run before setListener and initView, because both use the views it
        // assigns.
        findViewById() ;
        setListener() ;
        initView() ;

        return mView;
    }

    @Override
    protected void initView() {
        // Passes the range from 0 to the length of step_start to getShowStringInfo. For example, a
        // five-character step_start gives the range 0 to 5 of the step_2 text.
        tvStep2.setText(getShowStringInfo(getString(R.string.harvest_config_step_2),0,getString(R.string.step_start).length() ));

        // The guard keeps a single permission dialog even if initView runs again.
        if(permissionDialog==null){
            permissionDialog = showPermissionDialog(getString(R.string.permission_wifi), getActivity());
        }
    }

    @Override
    protected void findViewById() {
        tvStep2 = (TextView) findViewById(R.id.tv_config_step2);
        btnNext = (Button)findViewById(R.id.btn_next);

        // Kept here for the later show, dismiss and cancel calls in sendSSIDAndPwd, mHandler and
        // wifiConfigThread.
        mDialog = CustomDialogFactory.showLoadingDialog(mContext);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_next:
                    // Sending is gated on permissions; sendSSIDAndPwd runs only from the success
                    // branch of listener.
                    getPermissionForApp();
                    break;
            }
        }

    };

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    /**
     * Chooses the delivery path from the current SSID. Without "Harvest", nothing is sent and
     * Wi-Fi settings are opened instead. With "Harvest" but no "MTK", the direct path runs.
     */
    private void sendSSIDAndPwd() {
        String ssid =  WifiAdmin.getInstance(mContext).getSSID() ;
        if(!ssid.contains("Harvest")){
            gotoWifiSettings();
        }else {
            // An SSID that also contains "MTK" takes the socket path to the device address; the
            // credentials go out only after the socket reports message 11 to mHandler.
            if(ssid.contains("MTK")){
                SocketUtils.getInstance(mHandler)
                        .setServerIP(Const.Wifi.SOCKET_IP)
                        .startWork();
            } else {
                mDialog.show();
                // The dialog is shown before the background call so it covers the whole wait.
                // Security type 5 and char code 1 are the same values the socket path passes in
                // mHandler.
                wifiConfigThread(getWifiConfigInfo().getSsid(), getWifiConfigInfo().getPasswd(), 5, 1);
            }
        }
    }


    private void getPermissionForApp(){
        // Request code 4 ties this request to the checks in listener; any other code would make
        // both callbacks ignore the result.
        AndPermission.with(getActivity())
                .requestCode(4)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(listener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        if(permissionDialog!=null){
                            if(!permissionDialog.isShowing()){
                                permissionDialog.show();
                            }
                        }
                    }
                }).start();
    }

    private PermissionListener listener  = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if(requestCode == 4){
                sendSSIDAndPwd();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if(requestCode==4){
                // While the platform still offers a rationale, a toast explains the need. Once it
                // no longer does, as after a denial marked don't ask again, the explanation dialog
                // is shown instead.
                if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)|| shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                    ((BaseActivity)getActivity()).showToast(getString(R.string.permission_wifi));
                } else {
                    if(permissionDialog!=null){
                        if(!permissionDialog.isShowing()){
                            permissionDialog.show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Receives the events that SocketUtils reports. On the socket path, the steps are connect,
     * send and config done, in that order.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg==null){
                return;
            }
            switch (msg.what){
                case Const.Msg.CONNECT_SUCCESS :
                    mDialog.show();
                    // Once connected, the dialog appears and the comma-separated credentials are
                    // queued on the executor. The flow then waits for CONFIG_SUCCESS.
                    SendDataThread(getWifiConfigInfo().getSsid(), getWifiConfigInfo().getPasswd(), 5, 1);  break;
                case Const.Msg.CONNECT_FAILED :
                    // Only the socket is released here. On this path the dialog has not been shown
                    // yet, since it first appears at CONNECT_SUCCESS.
                    SocketUtils.getInstance(mHandler).destroy();
                    break;
                case Const.Msg.CONFIG_SUCCESS :
                    mDialog.dismiss();
                    // Credentials are saved before the socket is destroyed and the next step is
                    // started.
                    SharePreferenceUtils.saveWifiInfo(mContext, getWifiConfigInfo().getSsid(), getWifiConfigInfo().getPasswd());
                    SocketUtils.getInstance(mHandler).destroy();
                    startFragment(new HarvestConfigStep3Fragment());
                    break;
            }
        }
    };

    /**
     * Wraps sendJson with a fixed 1 as its fourth argument. The caller treats 0 as success and -1
     * as failure; any other value is only logged.
     */
    private int getWifiConfigResult(String ssid,String key,int security_type,int char_code){
        return sendJson(ssid, key, security_type, 1, char_code);
    }

    /**
     * Runs the sendJson call off the UI thread, then switches back through the activity's
     * runOnUiThread to act on the result.
     */
    private void  wifiConfigThread(final String ssid, final String key, final int security_type, final int char_code){
        if(mService == null){
            mService = Executors.newSingleThreadExecutor() ;
        }
        mService.execute(new Runnable() {
            @Override
            public void run() {
                final int result = getWifiConfigResult(ssid,key,security_type,char_code) ;
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left this step while the device answered.
                        if (getActivity() == null) {
                            return;
                        }
                        LogUtils.printLog("zyp wifi config :" + result);
                        switch (result) {
                            case 0 :
                                // On success the dialog is cancelled, the ssid and key are saved,
                                // and the flow advances to step 3.
                                mDialog.cancel();
                                SharePreferenceUtils.saveWifiInfo(mContext, ssid, key);
                                startFragment(new HarvestConfigStep3Fragment());
                                break ;
                            case -1 :
                                mDialog.cancel();
                                ((BaseActivity)mContext).showToast(getString(R.string.connect_wifi_failed));
                                break ;
                        }
                    }
                });
            }
        });
    }
    /**
     * Builds the socket payload as ssid,key,security_type,,char_code, with an empty fourth field.
     * For ssid Home, key abc123, 5 and 1, it sends "Home,abc123,5,,1", encoded with the platform
     * default charset.
     */
    private void  SendDataThread(final String ssid, final String key, final int security_type, final int char_code) {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }
        mService.execute(new Runnable() {
            @Override
            public void run() {
                String data = ssid+","+key+","+security_type+",,"+char_code;
                SocketUtils.getInstance(mHandler).sendData(data.getBytes());
            }
        });
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            // shutdown lets an already queued send finish, but the executor accepts no new tasks.
            mService.shutdown();
        }
    }
}
