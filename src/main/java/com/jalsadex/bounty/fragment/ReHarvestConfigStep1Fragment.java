/*
 * First screen of the re-bind steps: it shows the step-one instruction text and opens the step-two
 * screen when Next is tapped.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;

/**
 * 重新bind设备
 */

public class ReHarvestConfigStep1Fragment extends BaseFragment {
    TextView tvStep;
    Button btnNext;

    @Override
    public View  onCreateView( LayoutInflater inflater,
                                      ViewGroup container,  Bundle savedInstanceState) {
        // Views are bound before setListener and initView run, because both use tvStep or btnNext.
        mView = inflater.inflate(R.layout.fragment_harvest_config_step1,null);
        findViewById();
        setListener();
        initView();
        return mView;
    }

    @Override
    protected void initView() {
        // The range passed is 0 to the length of the step_start string, so it follows that
        // string's length in the current locale rather than a fixed count.
        SpannableStringBuilder stringBuilder = getShowStringInfo(getString(R.string.harvest_config_step_1), 0, getString(R.string.step_start).length());
        tvStep.setText(stringBuilder);
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void findViewById() {
        tvStep = (TextView) findViewById(R.id.tv_config_step1);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_next)
            {
                // No data is handed over here; step two reads the SSID and password itself through
                // getWifiConfigInfo.
                startFragment(new ReHarvestConfigStep2Fragment());
            }

        }
    };

}
