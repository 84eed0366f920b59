package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.WifiSelectFragment;

/**
 * Joins a garden to the home Wi-Fi: hosts WifiSelectFragment and the Harvest steps after it.
 */
public class WifiSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // A literal title, not a string resource, so it is not translated.
        initLandscapeUI(this, "Add a Garden");
        setMoreOptionDismiss();
        setBackVisible();
        initFragment(new WifiSelectFragment());
    }

    @Override
    protected void refresh() {
    }

    /**
     * Request 3 (location settings) goes back to the shown step; a scanned garden number goes on
     * to naming the garden, as in HarvestConfigStep3Activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            // Request 3 goes to the fragment whatever its result code. Other requests go on only
            // when the result is OK.
            getSupportFragmentManager().findFragmentById(R.id.layout_container).onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            // The scan's extras are passed on unchanged. data must be non-null here.
            startActivity(GardenNumActivity.class, data.getExtras());
        }
    }
}
