/*
 * Sends Wi-Fi credentials for one network, passed in as a ScanResult in the fragment arguments, to
 * the device over HTTP. At creation it shows that network's SSID and fills in any saved password.
 * Tapping next checks the fields and the phone's current SSID, derives security and channel from
 * the ScanResult, and posts the request as JSON on a single background thread. The reply text is
 * turned into a result code and handled on the UI thread, where success saves the credentials and
 * opens InputMacActivity.
 */
package com.jalsadex.bounty.fragment;

import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.InputMacActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.WifiAdmin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DevWifiConfigFragment extends BaseFragment {

    /**
     * Result codes from sendJson. It also returns -2 for a null response and -1 for any exception,
     * and the UI treats both like not being connected to the device.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int DEVICEERROR = 2;

    TextView tvSsid;
    Button btnNext;
    EditText edtPwd;

    Dialog mDialog;
    /**
     * The network passed under the "WIFI_SSID" argument; it must be set before next is tapped.
     */
    ScanResult mScanResult;

    ExecutorService mService;
    private int securityType = 0;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    // Both the SSID text and the password must be non-empty; otherwise the tap
                    // does nothing and shows no message.
                    if (tvSsid.getText().toString() != null && !"".equals(tvSsid.getText().toString()) && edtPwd.getText().toString() != null && !"".equals(edtPwd.getText().toString())) {
                        // The phone must currently be joined to a network whose SSID contains
                        // "Harvest", because the request goes to the fixed address in
                        // Const.Wifi.SOCKET_IP.
                        if (!WifiAdmin.getInstance(getActivity()).getSSID().contains("Harvest")) {
                            ((BaseActivity) getActivity()).showToast("Please connect to the device wifi");
                            return;
                        }
                        // The loading dialog already exists because findViewById created it with
                        // the view.
                        mDialog.show();
                        // Security and channel come from mScanResult, not from the text shown, so
                        // they always describe the network passed in.
                        securityType = WifiAdmin.getSecurity(mScanResult.capabilities);
                        // For example, frequency 2462 gives channel 11; a frequency missing from
                        // the table gives -1, which is sent unchanged.
                        int channel_no = getChannelFromFrequency(mScanResult.frequency);
                        wifiConfigThread(tvSsid.getText().toString().trim(), edtPwd.getText().toString(), securityType, channel_no);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_enter_wifi_pwd, null);
        findViewById();
        initView();
        setListener();
        return mView;
    }

    @Override
    protected void findViewById() {
        tvSsid = (TextView) findViewById(R.id.tv_wifi_ssid);
        btnNext = (Button) findViewById(R.id.btn_next);
        edtPwd = (EditText) findViewById(R.id.edt_wifi_password);

        // One loading dialog is made each time the view is created and is shown again for every
        // send.
        mDialog = CustomDialogFactory.showLoadingDialog(getActivity());
    }

    @Override
    protected void initView() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Without arguments, mScanResult stays null and the SSID text is left as the layout
            // set it.
            mScanResult = mBundle.getParcelable("WIFI_SSID");
            tvSsid.setText(mScanResult.SSID);
            // A saved password is filled in only when one exists for this SSID.
            if (!SharePreferenceUtils.getWifiPassword(getActivity(), mScanResult.SSID).equals(Const.Wifi.PWD_NO_EXIST)) {
                edtPwd.setText(SharePreferenceUtils.getWifiPassword(getActivity(), mScanResult.SSID));
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void refreshUI() {
    }

    private int getWifiConfigResult(String ssid, String pwd, int security, int channel_no) {
        // This path always sends ip as 1.
        int result = sendJson(ssid, pwd, security, 1, channel_no);
        return result;
    }

    @Override
    protected int sendJson(String ssid, String pwd, int security, int ipaddress, int channel_no) {
        HttpParams httpParameters;
        httpParameters = new BasicHttpParams();
        // Connecting and reading each time out after 10 seconds; a timeout lands in the catch and
        // returns -1.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();

        try {
            HttpPost httppostreq = new HttpPost("http://" + Const.Wifi.SOCKET_IP + ":" + Const.Wifi.HTTP_PORT + "/sys/network");

            // The request body is one JSON object with ssid, security, channel, key and ip.
            json.put("ssid", ssid);
            json.put("security", security);
            json.put("channel", channel_no);
            json.put("key", pwd);
            json.put("ip", ipaddress);
            jArray.put(json);

            StringEntity se;
            se = new StringEntity(json.toString());

            Log.d("Post Data", "ssid=" + ssid + ", security=" + security + ", channel=" + channel_no);
            se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            httppostreq.setEntity(se);
            HttpResponse httpresponse = httpclient.execute(httppostreq);
            if (httpresponse != null) {
                InputStream inputstream = httpresponse.getEntity().getContent();
                StringBuilder total = new StringBuilder();
                int ch = 0;
                // Each byte read becomes one char, so the body is decoded as single-byte text.
                while ((ch = inputstream.read()) != -1) {
                    total.append((char) ch);
                }
                System.out.println("Marvell " + total.toString());
                Log.d("Marvell", total.toString());
                // Any body that contains "success" counts as success; any other body gives FAILED.
                if (total.toString().contains("success")) {
                    return SUCCESS;
                } else {
                    return FAILED;
                }
            } else
                return -2;
        } catch (Exception e) {
            // JSON, network, timeout and stream errors all end here alike.
            return -1;
        }
    }

    /**
     * The list index is the 2.4 GHz channel number: index 0 is a placeholder, and indexes 1 to 14
     * map to 2412 through 2484 MHz.
     */
    private ArrayList<Integer> channelsFrequency = new ArrayList<Integer>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437,
            2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));

    @Override
    public Integer getFrequencyFromChannel(int channel_no) {
        // Valid for 0 to 14; any other value throws IndexOutOfBoundsException.
        return channelsFrequency.get(channel_no);
    }

    @Override
    public int getChannelFromFrequency(int frequency_param) {
        // A reverse lookup by list position: 2437 gives 6, and a frequency not in the list gives
        // -1.
        return channelsFrequency.indexOf(frequency_param);
    }

    private void wifiConfigThread(final String ssid, final String pwd, final int security_type, final int channel_no) {
        if (mService == null) {
            // Created on first use with a single thread, so repeated taps run their requests in
            // order.
            mService = Executors.newSingleThreadExecutor();
        }
        mService.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking HTTP call runs here, off the UI thread; the result then goes back
                // to the UI thread to update the dialog, toasts and navigation.
                final int result = getWifiConfigResult(ssid, pwd, security_type, channel_no);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left this screen while the device answered.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result == SUCCESS) {
                            mDialog.cancel();
                            // Credentials are saved only after the device confirms, so a later
                            // visit can prefill the password.
                            SharePreferenceUtils.saveWifiInfo(getActivity(), ssid, pwd);
                            ((BaseActivity) getActivity()).showToast("device's wifi config success!");
                            startActivity(InputMacActivity.class);
                        } else if (result == FAILED) {
                            mDialog.cancel();
                            ((BaseActivity) getActivity()).showToast("device's wifi config failed,the password may be wrong!");
                        } else {
                            // Results -1 and -2 both end here with the not-connected message.
                            mDialog.cancel();
                            ((BaseActivity) getActivity()).showToast("Please connect to the device wifi!");
                        }
                    }
                });
            }
        });
    }
}
