/*
 * Hosts NameAGardenFragment in a landscape screen and passes the launching intent's extras to it
 * as fragment arguments.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.NameAGardenFragment;

public class GardenNumActivity extends BaseActivity {

    @Override
    protected void findViewById() {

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
        initLandscapeUI(this, R.string.uppercase_add_a_garden);
        setMoreOptionDismiss();

        Bundle bundle = getIntent().getExtras();
        // With no extras the fragment is never created and no fragment content is shown, so
        // callers must launch this screen with a Bundle.
        if (bundle != null) {
            NameAGardenFragment nameAGardenFragment = new NameAGardenFragment();
            nameAGardenFragment.setArguments(bundle);
            initFragment(nameAGardenFragment);
        }
    }


    @Override
    protected void refresh() {

    }
}
