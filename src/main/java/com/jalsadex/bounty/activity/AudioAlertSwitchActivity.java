/*
 * Opens the audio alert settings screen and shows AudioAlertSwitchFragment in it.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.AudioAlertSwitchFragment;

/**
 * Audio alert on/off and times: hosts AudioAlertSwitchFragment.
 */
public class AudioAlertSwitchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The title, home button and icon are set up before the fragment is added.
        initLandscapeUI(this, getString(R.string.audio_alert_settings));
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_audio_title);
        initFragment(new AudioAlertSwitchFragment());
    }

    @Override
    protected void refresh() {
    }
}
