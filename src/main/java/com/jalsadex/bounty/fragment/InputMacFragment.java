/*
 * Manual device-ID entry with the same flow as HarvestMacFragment. A trimmed 16-character input is
 * converted by returnAirGuid, registered through NewAddDeviceAsyncTask, and the reply's code
 * decides the outcome. The feedback differs: code -3 gives a toast that embeds the server message,
 * and -1 only shows the offline dialog. Toasts go through mContext cast to BaseActivity.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.NameNewGardenActivity;
import com.jalsadex.bounty.async.NewAddDeviceAsyncTask;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Results;

public class InputMacFragment extends BaseFragment {


    private CommonButton btnNext ;
    private EditText edtMac ;
    private Handler mHandler = new Handler() ;
    public static final String DEVICE_ID = "DeviceID";

    private ScrollView mScrollView ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_input_mac, null);
        // initView is empty, so calling it before findViewById is harmless. Any view work added to
        // it would need the order changed.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(onClickListener);
        edtMac.setOnClickListener(onClickListener);
    }

    @Override
    protected void findViewById() {
        edtMac = (EditText)findViewById(R.id.edt_input_mac);
        btnNext = (CommonButton)findViewById(R.id.btn_next);
        mScrollView = (ScrollView)findViewById(R.id.scroll);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void refreshUI() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_next :
                    // Exactly 16 characters are required once surrounding spaces are trimmed.
                    if(edtMac.getText().toString().trim().length()==16){
                        addDeviceRelationship(edtMac.getText().toString().trim());
                    } else {
                        ((BaseActivity)mContext).showToast(R.string.invalid_garden_number);
                    }

                    break;
            }
        }
    };

    private void addDeviceRelationship(final String deviceID) {
        final String airGuid = returnAirGuid(deviceID);
        // Logs the raw ID and the derived identifier at error level, with the ID carried in the
        // tag.
        Log.e("deviceID = " + deviceID, "mac = " + airGuid);
        NewAddDeviceAsyncTask task = new NewAddDeviceAsyncTask(mContext, BaseApplication.currentUserID, airGuid, deviceID, true);
        task.execute();
        task.setOnTaskReturnListener(new NewAddDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                if (result != null) {
                    Results results = Results.jsonStrToObject(result, Results.class);
                    if (results != null) {
                        int code = results.getCode();
                        // On success the identifier is saved and handed to NameNewGardenActivity
                        // under QR_CODE_CONTENT, the same key the other ID screens use.
                        if (code > 0) {
                            BaseApplication.saveAirGuid(airGuid);
                            Bundle b = new Bundle();
                            b.putString("QR_CODE_CONTENT", airGuid);
                            startActivity(NameNewGardenActivity.class, b);
                            getActivity().finish();
                        } else if(code==-3){
                            String msg = results.getMsg();
                            ((BaseActivity)mContext).showToast("This garden has been bound by " + msg + ". Please unpair garden to connect to a new account.");
                        } else if (code==-2){
                            ((BaseActivity)mContext).showToast(R.string.invalid_garden_number);
                        } else if (code== -1){
                            // Unlike HarvestMacFragment, no offline activity is started here.
                            showDevStateDialog(getString(R.string.garden_is_offline));
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops the first four characters of the device ID and joins the rest in pairs with colons.
     */
    private String returnAirGuid(String qrCode) {
        // For 0000A1B2C3D4E5F6, the remaining twelve characters become A1:B2:C3:D4:E5:F6. The loop
        // stops at i of 2, so no colon is added at the front.
        qrCode = qrCode.substring(4, qrCode.length());
        StringBuffer subSB = new StringBuffer(qrCode);
        for (int i = subSB.length(); i > 2; i -= 2) {
            subSB.insert(i - 2, ":");
        }
        return subSB.toString();
    }

    protected Object getWindow() {
        return null;
    }

}
