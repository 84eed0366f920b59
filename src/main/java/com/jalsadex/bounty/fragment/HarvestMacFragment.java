/*
 * Manual entry of a device ID. On next, a trimmed 16-character input is turned into a
 * colon-separated identifier by returnAirGuid and sent with the current user ID through
 * NewAddDeviceAsyncTask. The task's JSON reply is parsed into Results, and its code picks the
 * outcome. A positive code saves the identifier and opens NameNewGardenActivity. Code -3 shows a
 * warning dialog built around the server's message, -2 shows a toast, and -1 shows an offline
 * dialog and opens NotifyOfflineAcitvity.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.NameNewGardenActivity;
import com.jalsadex.bounty.activity.NotifyOfflineAcitvity;
import com.jalsadex.bounty.async.NewAddDeviceAsyncTask;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.ui.CustomDialogFactory;

public class HarvestMacFragment extends BaseFragment {


    private CommonButton btnNext ;
    private EditText edtMac ;
    public static final String DEVICE_ID = "DeviceID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_harvest_input_mac, null);
        // initView runs before findViewById here, which works only because initView is empty. Any
        // view setup moved into it would need these two calls swapped.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(onClickListener);
        // The input field shares this listener, but only btn_next is handled, so a tap on the
        // field does nothing extra.
        edtMac.setOnClickListener(onClickListener);
    }

    @Override
    protected void findViewById() {
        edtMac = (EditText)findViewById(R.id.edt_input_mac);
        btnNext = (CommonButton)findViewById(R.id.btn_next);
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
                        ((BaseActivity)getActivity()).showToast(R.string.invalid_garden_number);
                    }
                    break;
            }
        }
    };

    private void addDeviceRelationship(final String deviceID) {
        final String airGuid = returnAirGuid(deviceID);
        NewAddDeviceAsyncTask task = new NewAddDeviceAsyncTask(mContext, BaseApplication.currentUserID, airGuid, deviceID, true);
        task.execute();
        task.setOnTaskReturnListener(new NewAddDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                // A null reply, a reply that does not parse, or any code outside the positive
                // range and -1 to -3 (such as 0) gives the user no feedback.
                if (result != null) {
                    Results results = Results.jsonStrToObject(result, Results.class);
                    if (results != null) {
                        int code = results.getCode();
                        if (code > 0) {
                            // The identifier is stored before leaving. The hosting activity is
                            // then finished, so this screen is dropped from the back stack.
                            BaseApplication.saveAirGuid(airGuid);
                            Bundle b = new Bundle();
                            b.putString("QR_CODE_CONTENT", airGuid);
                            startActivity(NameNewGardenActivity.class, b);
                            getActivity().finish();
                        } else if(code==-3){
                            String msg = results.getMsg();
                            showNotifyDialog(msg);
                        } else if (code==-2){
                            ((BaseActivity)getActivity()).showToast(R.string.invalid_garden_number);
                        } else if (code== -1){
                            showDevStateDialog(getString(R.string.garden_is_offline));
                            // The dialog and the activity start happen together; the dialog is not
                            // waited on first.
                            startActivity(NotifyOfflineAcitvity.class);
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds the warning text by concatenation, with msg inserted after the first clause. The text
     * goes to createWarnDialog with an empty title and the inflated dialog_warn_prompt_blue3 view.
     */
    private void showNotifyDialog(String msg){
        final View pairedView = LayoutInflater.from(mContext).inflate(R.layout.dialog_warn_prompt_blue3, null);
        String msg2 = "";
        msg2+= "Your garden is already paired to \0 ";
        msg2+= msg;
        msg2+= ". \0 To continue, please ";
        msg2+= "unpair the garden ";
        msg2+= "by pressing ";
        msg2+= "and holding the lights ";
        msg2+= "on/off button";
        msg2+= " for ";
        msg2+= "3 seconds";
        msg2+= ".\0 Then follow ";
        msg2+= "instructions on screen";
        msg2+= ".";
        CustomDialogFactory.createWarnDialog(mContext, "", msg2, pairedView, true).show();
    }







    /**
     * Drops the first four characters of the device ID and joins the rest in pairs with colons.
     */
    private String returnAirGuid(String qrCode) {
        // For ABCD112233445566, the remaining 112233445566 becomes 11:22:33:44:55:66. Inserting
        // from the right end backwards keeps the not-yet-used indices valid. An input shorter than
        // four characters throws StringIndexOutOfBoundsException.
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
