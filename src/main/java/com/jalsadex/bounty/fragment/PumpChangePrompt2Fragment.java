/*
 * Second page of the pump-change prompts, started from PumpChangePromptFragment. OK moves on to
 * PumpChangeSettingsFragment, and the more-about-pump row opens the pump information subpage.
 * Apart from its two looked-up views, the page holds no state.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.component.CommonButton;

public class PumpChangePrompt2Fragment extends BaseFragment {

    private CommonButton ivNext;
    private View btnMorePump;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pump_change_prompt2, null);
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
        // The field named ivNext holds the OK button, found by btn_ok.
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        btnMorePump = findViewById(R.id.layout_morepump);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
        btnMorePump.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // Started without an argument bundle, unlike the nutrient settings page.
                    startFragment(new PumpChangeSettingsFragment());
                    break;
                case R.id.layout_morepump:
                    // Same call as on the first pump prompt: a fixed title, the pump info strings,
                    // the value 5 and the pump icon.
                    setBundle("More About Pump", 5, getActivity().getResources().
                            getStringArray(R.array.more_about_pump), R.drawable.ico_pump, OptionSubpageActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void refreshUI() {

    }
}
