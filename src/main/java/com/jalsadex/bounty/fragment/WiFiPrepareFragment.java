/*
 * A waiting screen that keeps its OK button in a 30-second countdown while an async task asks
 * whether the device with the stored air GUID is online. If the query returns a Results object
 * with a positive code, the countdown is cancelled early and the button is re-enabled with its
 * normal label. Otherwise the countdown helper alone governs the button. Pressing OK opens
 * GardenSetUpActivity and closes the current activity.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.GardenSetUpActivity;
import com.jalsadex.bounty.async.QueryDeviceOnlineAsyncTask;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Results;

/**
 * @description 準備Fragment
 */
public class WiFiPrepareFragment extends BaseFragment {
    private CommonButton btnOK;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wifi_prepare, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnOK = (CommonButton) findViewById(R.id.btn_ok);
        // The timer runs 30000 ms in total with 1000 ms ticks. The helper is given the button and
        // its plain OK label, and the returned timer is kept so that both the online reply and
        // onDestroy can cancel it.
        countDownTimer = ((BaseActivity) mActivity).timerCountDown(btnOK, 30000, 1000, mActivity.getString(R.string.ok));
        QueryDeviceOnlineAsyncTask task = new QueryDeviceOnlineAsyncTask(mContext, BaseApplication.loadAirGuid(mActivity));
        task.execute();
        task.setOnTaskReturnListener(new QueryDeviceOnlineAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results results = Results.jsonStrToObject(result, Results.class);
                // A null parse result, or a code of zero or less, leaves the countdown running
                // untouched.
                if (results != null && results.getCode() > 0) {
                    countDownTimer.cancel();
                    btnOK.setText(mActivity.getString(R.string.ok));
                    btnOK.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void refreshUI() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer runs independently of the fragment, so it is cancelled here to stop ticks from
        // updating the button after the view is gone. The null check covers a fragment destroyed
        // before findViewById ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnOK.setOnClickListener(onClickListener);
    }

    /**
     * OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    startActivity(GardenSetUpActivity.class);
                    // Finishing the host activity means pressing back from the setup screen does
                    // not return to this waiting screen.
                    mActivity.finish();
                    break;
            }
        }
    };
}
