package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.SelectGardenFragment;
import com.jalsadex.bounty.fragment.ShowGardenNumFragment;

/**
 * Adds a garden: hosts SelectGardenFragment and the setup steps after it.
 */
public class WiFiConfigPromptActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_add_a_garden);
        setMoreOptionDismiss();
        setBackVisible();
        initFragment(new SelectGardenFragment());
    }

    @Override
    protected void refresh() {
    }

    /**
     * A scanned QR code ("type_number") goes on to ShowGardenNumFragment, which binds the garden
     * and leads to its set-up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every OK result is taken as a scan, whatever its request code. data must then be
        // non-null, or getExtras() throws.
        if (resultCode == RESULT_OK) {
            ShowGardenNumFragment showGardenNumFragment = new ShowGardenNumFragment();
            showGardenNumFragment.setArguments(data.getExtras());
            // Added to the back stack so that back returns to the step shown before.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, showGardenNumFragment)
                    .addToBackStack(null).commit();
        }
    }
}
