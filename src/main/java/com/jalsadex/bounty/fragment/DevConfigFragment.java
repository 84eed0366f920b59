/*
 * Lets the user pick a nearby Wi-Fi network and enter its password, then posts them as JSON over
 * HTTP to the device. On creation it turns Wi-Fi on, reads the current scan results sorted by
 * sortByLevel, and preselects the first entry, filling in its saved password if one exists.
 * Tapping the SSID field starts a new scan, waits three seconds through mHandler and shows
 * scanList in a picker dialog; picking a row copies scanList into wifiList and sets currentPos.
 * The config button checks the inputs, takes security and channel from wifiList at currentPos, and
 * sends the request on a background executor. The result comes back on the UI thread, where
 * success saves the credentials and opens InputMacActivity.
 */
package com.jalsadex.bounty.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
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
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.adapter.BaseRecyclerViewHolder;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.DrivderItemDecoration;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.WifiAdmin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

public class DevConfigFragment extends BaseFragment {


    /**
     * Result codes from sendJson. It also returns -2 for a null response and -1 for any exception,
     * and the UI treats both like not being connected to the device.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = 1;
    private static final int DEVICEERROR = 2;

    private TextView tvSsid;
    private EditText edtPwd;

    private Button btnConfig;

    BaseRecyclerViewAdapter<ScanResult> baseRecyclerViewAdapter;

    private Dialog mDialog;

    /**
     * Recomputed from the chosen network's capabilities just before each send.
     */
    private int securityType = 0;
    private List<ScanResult> wifiList = new ArrayList<>();
    // A rescan's list, shown in the dialog; it becomes wifiList only when a network is picked.
    private List<ScanResult> scanList = new ArrayList<>();
    /**
     * Index into wifiList of the chosen network. It is -1 until openWifi finds a scan result or
     * the user picks a row, and the config button relies on it pointing into wifiList.
     */
    private int currentPos = -1;

    /**
     * The click handler declares a local variable with the same name, so nothing shown here writes
     * this field.
     */
    private int channel_no = -1;

    /**
     * Created lazily by wifiConfigThread; it has a single thread, so repeated taps run their
     * requests one after another.
     */
    ExecutorService mService;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Message 1 is the only one handled. It arrives three seconds after a scan starts, so
            // the scan has time to produce results before they are read.
            switch (msg.what) {
                case 1:
                    // Closes the loading dialog that was shown when the scan began.
                    mDialog.cancel();
                    scanList = WifiAdmin.getInstance(getActivity()).getWifiList();
                    WifiAdmin.sortByLevel(scanList);
                    showWifiListDialog();
                    break;
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_wifi_ssid:
                    // A new loading dialog is created for every scan and stored in mDialog, which
                    // the config button later reuses.
                    mDialog = CustomDialogFactory.showLoadingDialog(getActivity());
                    mDialog.show();
                    WifiAdmin.getInstance(getActivity()).startScan();
                    // The 3000 ms delay gives the scan time before message 1 reads and shows the
                    // results.
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case R.id.btn_config:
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
                        // The dialog is created here only if no scan has created one yet.
                        if (mDialog == null) {
                            mDialog = CustomDialogFactory.showLoadingDialog(getActivity());
                        }
                        mDialog.show();
                        // Security and channel come from the scan entry at currentPos, not from
                        // the text field, so an edited SSID is sent with the picked network's
                        // settings.
                        securityType = WifiAdmin.getSecurity(wifiList.get(currentPos).capabilities);
                        // For example, frequency 2437 gives channel 6. A frequency missing from
                        // the table, such as a 5 GHz one, gives -1, which is sent unchanged.
                        int channel_no = getChannelFromFrequency(wifiList.get(currentPos).frequency);
                        wifiConfigThread(tvSsid.getText().toString().trim(), edtPwd.getText().toString(), securityType, channel_no);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_devwifi, null);
        findViewById();
        // openWifi runs after findViewById because it writes into tvSsid and edtPwd.
        openWifi();
        setListener();
        return mView;
    }

    @Override
    protected void findViewById() {
        tvSsid = (TextView) findViewById(R.id.et_wifi_ssid);
        edtPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        btnConfig = (Button) findViewById(R.id.btn_config);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        tvSsid.setOnClickListener(mOnClickListener);
        btnConfig.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void refreshUI() {
    }

    /**
     * Replaces wifiList with the latest scan results, without sorting them or changing currentPos.
     */
    private void initWifiListAdapter() {
        wifiList.clear();
        wifiList = WifiAdmin.getInstance(getActivity()).getWifiList();
    }

    private void showWifiListDialog() {
        View showView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wifi_list, null);
        RecyclerView recyclerView = (RecyclerView) showView.findViewById(R.id.rv_wifi_list);
        // The adapter is built over scanList, the fresh scan, so wifiList and the form keep the
        // old choice until a row is tapped.
        baseRecyclerViewAdapter = new BaseRecyclerViewAdapter<ScanResult>(getActivity(), scanList) {
            @Override
            public void bindData(BaseRecyclerViewHolder holder, int position, ScanResult item) {
                holder.setText(R.id.tv_wifi_ssid, item.SSID);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_wifi_info;
            }

        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DrivderItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(baseRecyclerViewAdapter);

        // This local mDialog is the picker itself and hides the loading-dialog field inside this
        // method, so the listeners below close only the picker.
        final Dialog mDialog = CustomDialogFactory.createDialog(getActivity(), showView, false);
        baseRecyclerViewAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Taking the whole scanList as wifiList keeps currentPos a valid index for the
                // config button.
                wifiList = scanList;
                currentPos = position;
                tvSsid.setText(wifiList.get(position).SSID);
                // A saved password is filled in only when one exists; otherwise the password field
                // keeps whatever it already held.
                if (!SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(position).SSID).equals(Const.Wifi.PWD_NO_EXIST)) {
                    edtPwd.setText(SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(position).SSID));
                }
                mDialog.cancel();
            }
        });
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With cancel-on-touch and cancelable both turned off, this back-key handler is
                // the only way to close the picker without choosing. The repeat check makes it act
                // only on the first press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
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

    private void openWifi() {
        // A scan is started only when openWifi returns true. The list read below does not wait for
        // that scan to finish.
        if (WifiAdmin.getInstance(getActivity()).openWifi()) {
            WifiAdmin.getInstance(getActivity()).startScan();
        }
        if (WifiAdmin.getInstance(getActivity()).getWifiList() != null && WifiAdmin.getInstance(getActivity()).getWifiList().size() > 0) {
            wifiList = WifiAdmin.getInstance(getActivity()).getWifiList();
            WifiAdmin.sortByLevel(wifiList);
            // The first entry after sortByLevel becomes the default choice.
            currentPos = 0;
            tvSsid.setText(wifiList.get(0).SSID);
            if (!SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(0).SSID).equals(Const.Wifi.PWD_NO_EXIST)) {
                edtPwd.setText(SharePreferenceUtils.getWifiPassword(getActivity(), wifiList.get(0).SSID));
            }
        }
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

            // The request body is the single JSON object holding ssid, security, channel, key and
            // ip.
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
                // Any body that contains "success" counts as success; any other body, including an
                // error page, gives FAILED.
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
        // A reverse lookup by list position: 2412 gives 1, 2484 gives 14, and a frequency not in
        // the list gives -1.
        return channelsFrequency.indexOf(frequency_param);
    }

    private void wifiConfigThread(final String ssid, final String pwd, final int security_type, final int channel_no) {
        if (mService == null) {
            mService = Executors.newSingleThreadExecutor();
        }
        mService.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking HTTP call runs off the UI thread. Its result goes back to the UI
                // thread because the dialog, toasts and navigation touch views.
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
                            // visit can prefill the password for this SSID.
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
