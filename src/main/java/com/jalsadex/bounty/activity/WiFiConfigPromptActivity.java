package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.SelectGardenFragment;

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
     * A scanned garden number goes on to naming the garden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            startActivity(GardenNumActivity.class, data.getExtras());
        }
    }
}
