/*
 * Shows the garden setup screen: a landscape title with a NotificationSetFragment as its only
 * content.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.NotificationSetFragment;

/**
 *  花园设置界面
 */
public class GardenSetUpActivity extends BaseActivity {

    @Override
    protected void findViewById() {

    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this,R.string.uppercase_garden_setup);
        setMoreOptionDismiss();
        // A new fragment instance is created on each initView call, and onCreate makes that call
        // once.
        initFragment(new NotificationSetFragment());
    }
}
