/*
 * First step of a setup guide: it shows a step text with a highlighted range and a next button
 * that opens the second step. The range passed to getShowStringInfo covers the characters from 0
 * up to the length of the step_start string.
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

public class HarvestConfigStep1Fragment extends BaseFragment {

    TextView tvStep;
    Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_harvest_config_step1, null);
        findViewById();
        setListener();
        initView();
        return mView;
    }

    @Override
    protected void findViewById() {
        tvStep = (TextView) findViewById(R.id.tv_config_step1);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initView() {
        // The range runs from 0 to the length of step_start. For example, a 7-character step_start
        // marks characters 0 to 7 of harvest_config_step_1 for getShowStringInfo.
        SpannableStringBuilder stringBuilder = getShowStringInfo(getString(R.string.harvest_config_step_1), 0, getString(R.string.step_start).length());
        tvStep.setText(stringBuilder);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    // Each tap creates a new HarvestConfigStep2Fragment and hands it to
                    // startFragment.
                    startFragment(new HarvestConfigStep2Fragment());
                    break;
            }
        }
    };

    @Override
    protected void refreshUI() {

    }
}
