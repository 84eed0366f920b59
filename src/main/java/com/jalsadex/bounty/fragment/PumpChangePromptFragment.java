/*
 * First step of the pump-change flow: OK advances to PumpChangePrompt2Fragment, which in turn
 * leads to PumpChangeSettingsFragment. The more-about-pump row opens OptionSubpageActivity with
 * the pump information. The fragment only looks up its two views and wires both to one shared
 * click listener.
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

public class PumpChangePromptFragment extends BaseFragment  {

    private CommonButton btnOk;
    private View btnMorePump;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pump_change_prompt, null);
        initView();
        findViewById();
        // setListener must follow findViewById, since it attaches the listener to the views that
        // call assigns.
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnOk = (CommonButton) findViewById(R.id.btn_ok);
        btnMorePump = findViewById(R.id.layout_morepump);

    }

    @Override
    protected void setListener() {
        super.setListener();
        btnOk.setOnClickListener(onClickListener);
        btnMorePump.setOnClickListener(onClickListener);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // No bundle is passed, because the next prompt reads no arguments.
                    startFragment(new PumpChangePrompt2Fragment());
                    break;
                case R.id.layout_morepump:
                    // These arguments match those in PumpChangePrompt2Fragment, so both prompts
                    // open the same information subpage.
                    setBundle("More About Pump", 5, getActivity().getResources().
                            getStringArray(R.array.more_about_pump), R.drawable.ico_pump, OptionSubpageActivity.class);
                    break;
            }
        }
    };

    /**
     * Nothing on this page depends on device data, so there is nothing to refresh.
     */
    @Override
    protected void refreshUI() {

    }
}
