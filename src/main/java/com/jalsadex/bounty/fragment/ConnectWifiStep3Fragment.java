/*
 * Collects the password for the network picked in step 2 and sends the configuration to the
 * device. The SSID label is filled from the passed ScanResult, and a previously saved password is
 * prefilled. On Next, the phone must already be joined to a "Harvest" network. The SSID, password,
 * security type and channel are then sent on a single worker thread, and the result comes back on
 * the UI thread. A 0 result saves the SSID and password and opens step 4, while -1 shows a failure
 * toast.
 */
package com.jalsadex.bounty.fragment;

import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.WifiAdmin;
import com.lib_utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectWifiStep3Fragment extends BaseFragment {

    TextView tvSsid;
    EditText edtPassword;
    /**
     * The network picked in step 2. Its capabilities and frequency supply the security type and
     * channel that are sent.
     */
    ScanResult mScanResult;
    Button btnNext;
    /**
     * Loading dialog shown while the configuration request runs, and cancelled when a 0 or -1
     * result comes back.
     */
    Dialog mDialog ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_connect_wifi_3, null);
        findViewById();
        initView();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            mScanResult=args.getParcelable("WIFI_SSID");
            tvSsid.setText(mScanResult.SSID);
            // The saved-password lookup returns PWD_NO_EXIST when nothing is stored, and the field
            // is only prefilled otherwise.
            if (!SharePreferenceUtils.getWifiPassword(getActivity(),mScanResult.SSID).equals(Const.Wifi.PWD_NO_EXIST)){
                edtPassword.setText(SharePreferenceUtils.getWifiPassword(getActivity(),mScanResult.SSID));
            }
        }
    }

    @Override
    protected void findViewById() {
        tvSsid=(TextView) findViewById(R.id.tv_wifi_ssid);
        edtPassword=(EditText) findViewById(R.id.edt_wifi_password);
        btnNext=(Button)findViewById(R.id.btn_next);
        mDialog= CustomDialogFactory.showLoadingDialog(getActivity());
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either the SSID label or the password is empty, the tap does nothing.
                if (tvSsid.getText().toString()!=null &&!"".equals(tvSsid.getText().toString())&&edtPassword.getText().toString()!=null && !"".equals(edtPassword.getText().toString())){
                    String curConnectPhoneWifi=WifiAdmin.getInstance(getActivity()).getSSID();
                    LogUtils.printLog("dbg wifi SSID:"+curConnectPhoneWifi+" Harvest");
                    // If the phone's current SSID lacks "Harvest", the user only gets a toast and
                    // nothing is sent.
                    if (!curConnectPhoneWifi.contains("Harvest")){
                        ((BaseActivity)getActivity()).showToast("Please connect to the device wifi");
                    }else{
                            mDialog.show();
                            // The SSID is trimmed before sending, but the password is sent exactly
                            // as typed.
                            int security= WifiAdmin.getSecurity(mScanResult.capabilities);
                            int channel_no=getChannelFromFrequency(mScanResult.frequency);
                            wifiConfigThread(tvSsid.getText().toString().trim(), edtPassword.getText().toString(), security, channel_no);
                    }
                }
            }
        });
    }
    /**
     * Runs on the worker thread and returns whatever sendJson returns, with the fourth argument
     * fixed at 1.
     */
    private int getWifiConfigResult(String ssid, String pwd, int security, int channel_no) {
        return  sendJson(ssid,pwd,security,1,channel_no);
    }
    /**
     * Created lazily on the first submit and then reused. Because it has a single thread, repeated
     * taps run their requests one after another.
     */
    ExecutorService mService;
    private void wifiConfigThread(final String ssid, final String pwd, final int security, final int channel_no) {
            if (mService == null) {
                mService = Executors.newSingleThreadExecutor();
            }
            mService.execute(new Runnable() {
                @Override
                public void run() {
                    // The blocking call runs here, off the UI thread, and its result is passed to
                    // runOnUiThread for the UI work.
                    final int mResult = getWifiConfigResult(ssid, pwd, security, channel_no);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left this step while the device answered.
                            if (getActivity() == null) {
                                return;
                            }
                            if (mResult == 0) {
                                mDialog.cancel();
                                SharePreferenceUtils.saveWifiInfo(getActivity(), ssid, pwd);
                                ((BaseActivity) getActivity()).showToast("device's wifi config success!");
                                startFragment(new ConnectWifiStep4Fragment());
                            } else if (mResult == -1) {
                                mDialog.cancel();
                                ((BaseActivity) getActivity()).showToast(getString(R.string.connect_wifi_failed));
                            }
                        }
                    });
                }
            });
        }

}
