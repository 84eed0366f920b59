/*
 * Shows the device type and garden number decoded from a scanned QR argument and, when the user
 * taps next, asks the server to link that garden to the current user. initView parses the argument
 * into devType and airGuid, findViewById displays them, and the next button starts
 * AddDeviceAsyncTask. On a positive result code the garden id is saved and a dialog asks whether
 * to fetch the garden's data: confirming calls queryDeviceByGuid, declining opens
 * GardenSetUpActivity. The negative codes -1 to -3 map to an offline dialog or a toast.
 */
package com.jalsadex.bounty.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.GardenSetUpActivity;
import com.jalsadex.bounty.async.AddDeviceAsyncTask;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.ui.CustomDialogFactory;

public class ShowGardenNumFragment extends BaseFragment {
    private ImageView ivNext;
    private TextView tvDevType;
    private ImageView ivDevType;
    private TextView tvGardenNum;
    private String devType;
    private String airGuid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_show_garden_num, null);
        // initView must run first because findViewById writes devType and airGuid into the views.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void initView() {
        // Expects QR_CODE_CONTENT as type, underscore, garden number; for example "T_123" gives
        // devType "T" and airGuid "123", and any further underscore-separated parts are ignored.
        String[] params = getArguments().getString("QR_CODE_CONTENT").split("_");
        devType = params[0];
        airGuid = params[1];
    }

    @Override
    protected void findViewById() {
        super.setListener();
        ivNext = (ImageView) findViewById(R.id.iv_next);
        tvDevType = (TextView) findViewById(R.id.tv_dev_type);
        ivDevType = (ImageView) findViewById(R.id.iv_dev_type);
        tvGardenNum = (TextView) findViewById(R.id.tv_garden_num);
        tvDevType.setText(devType);
        // Only an exact, case-sensitive match of this type string swaps in the pic_dev_bounty
        // image; any other type keeps whatever image the layout defines.
        if (devType.equals("AeroGarden Bounty")) {
            ivDevType.setImageResource(R.drawable.pic_dev_bounty);
        }
        tvGardenNum.setText("Garden Number: " + airGuid);
    }

    @Override
    protected void setListener() {
        ivNext.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_next:
                    addDeviceRelationship();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the fetch-data prompt from dialog_warn_prompt_blue and shows it; both buttons cancel
     * the dialog first, so it is dismissed before the next step starts.
     */
    private void createRequestDialog() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_warn_prompt_blue, null);
        String warnContent = getString(R.string.prompt);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.dialog_text);
        tvTitle.setGravity(Gravity.LEFT);
        Button btnOk = (Button) dialogView.findViewById(R.id.dialog_ok);
        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);

        final Dialog mBuilder = CustomDialogFactory.createWarnDialog(mActivity,
                warnContent,
                getString(R.string.whether_update_data_to_app), dialogView, false);
        mBuilder.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuilder.cancel();
                QueryDeviceData();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuilder.cancel();
                initDeviceData();
            }
        });
    }

    private void QueryDeviceData() {
        queryDeviceByGuid();
    }

    private void initDeviceData() {
        startActivity(GardenSetUpActivity.class);
    }

    /**
     * Sends the user id and airGuid to AddDeviceAsyncTask; the listener only acts when the result
     * string is non-null and parses into Results.
     */
    private void addDeviceRelationship() {
        AddDeviceAsyncTask mAsync = new AddDeviceAsyncTask(mActivity, BaseApplication.currentUserID,
                airGuid, true);
        mAsync.execute();
        mAsync.setOnTaskReturnListener(new AddDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                if (result != null) {
                    Results results = Results.jsonStrToObject(result, Results.class);
                    if (results != null) {
                        int code = results.getCode();
                        if (code > 0) {
                            // The garden id is saved before the dialog appears, so it is already
                            // stored by the time either dialog choice runs.
                            BaseApplication.saveAirGuid(airGuid);
                            createRequestDialog();
                        } else {
                            // Codes -1, -2 and -3 each give feedback; zero or any other negative
                            // code is dropped without a message.
                            switch (code) {
                                case -1:
                                    showDevStateDialog(getString(R.string.garden_is_offline));
                                    break;
                                case -2:
                                    ((BaseActivity) mActivity).showToast(R.string.invalid_garden_number);
                                    break;
                                case -3:
                                    // For -3 the message field of Results carries the name of the
                                    // user the garden is already bound to, and that name goes
                                    // straight into the toast.
                                    String username = results.getMsg();
                                    ((BaseActivity) mActivity).showToast("This garden has been bound by " + username + ", Please unbind first!");
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }
}
