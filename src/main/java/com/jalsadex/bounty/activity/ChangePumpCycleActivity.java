/*
 * Sets up the title bar for the water screen, turns on garden choice and puts
 * PumpChangeShowFragment in.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.PumpChangeShowFragment;

/**
 * Pump settings: hosts PumpChangeShowFragment and the change steps after it.
 */
public class ChangePumpCycleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.water);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_title_pump);
        // Unlike the audio alert screen, this one calls setGardenChoose before the fragment is
        // added.
        setGardenChoose();
        initFragment(new PumpChangeShowFragment());
    }

    @Override
    protected void refresh() {
    }
}
