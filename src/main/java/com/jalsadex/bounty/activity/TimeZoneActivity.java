/*
 * Hosts TimeZoneFragment in the shared fragment layout, under a header with the my-gardens title
 * and a home button; the fragment is added once in initView.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.TimeZoneFragment;

/**
 * Browse Time Zone.
 */
public class TimeZoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        // There is no setBackVisible call here, unlike the other screens.
        initLandscapeUI(this, R.string.uppercase_my_gardens);
        setMoreOptionDismiss();
        setHomeVisible();
        initFragment(new TimeZoneFragment());

    }

    @Override
    protected void refresh() {

    }
}
