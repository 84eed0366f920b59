/*
 * Registers a device ID passed in as an argument, with no input of its own. initView reads the
 * DEVICE_ID argument as soon as the view is created and runs the same NewAddDeviceAsyncTask
 * exchange as the manual-entry screens. Code handling matches InputMacFragment except for the -3
 * toast wording. Unlike those screens, it does not check the ID's length first.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.NameNewGardenActivity;
import com.jalsadex.bounty.async.NewAddDeviceAsyncTask;
import com.jalsadex.bounty.entity.Results;

public class InputMacStepFragment extends BaseFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_input_mac_step, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        // The arguments must carry a DEVICE_ID string of at least four characters. A missing
        // bundle fails here, and a missing key fails inside returnAirGuid.
        addDeviceRelationship(getArguments().getString(InputMacFragment.DEVICE_ID));
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void refreshUI() {

    }


    private void addDeviceRelationship(final String deviceID) {
        final String airGuid = returnAirGuid(deviceID);
        // Logs the raw ID and the derived identifier at error level, with the ID in the tag.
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
                        if (code > 0) {
                            // A positive code saves the identifier, opens NameNewGardenActivity
                            // with it under QR_CODE_CONTENT, and finishes the host activity.
                            BaseApplication.saveAirGuid(airGuid);
                            Bundle b = new Bundle();
                            b.putString("QR_CODE_CONTENT", airGuid);
                            startActivity(NameNewGardenActivity.class, b);
                            getActivity().finish();
                        } else if(code==-3){
                            String msg = results.getMsg();
                            ((BaseActivity)getActivity()).showToast("This garden has been bound by " + msg + ", Please unbind first!");
                        } else if (code==-2){
                            ((BaseActivity)getActivity()).showToast(R.string.invalid_garden_number);
                        } else if (code== -1){
                            // Code -1 only shows the offline dialog and stays on this screen.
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
        // Odd lengths are paired from the right. ABCD12345678901 leaves 12345678901, which becomes
        // 1:23:45:67:89:01 with a single leading character.
        qrCode = qrCode.substring(4, qrCode.length());
        StringBuffer subSB = new StringBuffer(qrCode);
        for (int i = subSB.length(); i > 2; i -= 2) {
            subSB.insert(i - 2, ":");
        }
        return subSB.toString();
    }

}
