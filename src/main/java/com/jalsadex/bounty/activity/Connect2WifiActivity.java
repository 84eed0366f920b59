package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.ConnectWifiStep1Fragment;

/**
 * Moves a Harvest garden to another Wi-Fi network: hosts ConnectWifiStep1Fragment and its steps.
 */
public class Connect2WifiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Entry 6 of more_options is this screen's title, so reordering that array changes the
        // title here and in WiFiStatusActivity.
        initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[6]);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.ico_title_wifi);
        initFragment(new ConnectWifiStep1Fragment());
    }

    /**
     * Request 3 (location settings) goes back to the shown step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 3 is passed on. Other results reach neither super nor any fragment.
        if (requestCode == 3) {
            // findFragmentById returns whichever step now sits in layout_container, so the shown
            // step gets the result, not necessarily step 1.
            getSupportFragmentManager().findFragmentById(R.id.layout_container).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The garden is on the new network: back to the main screen.
     */
    public void finishActivity() {
        // MainActivity is started before finish() so this flow does not stay on the back stack.
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void refresh() {
    }
}
