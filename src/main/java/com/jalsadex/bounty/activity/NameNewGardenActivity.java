/*
 * Hosts NameAGardenFragment in the shared fragment layout, with the more-options and back controls
 * hidden. Before the fragment is added, initView copies "QR_CODE_CONTENT" from the launching
 * intent into the public airGuid field.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.NameAGardenFragment;

public class NameNewGardenActivity extends BaseActivity {
    public String airGuid ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
        findViewById();
        setListener();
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
        initLandscapeUI(this, R.string.uppercase_my_gardens);
        setMoreOptionDismiss();
        setBackDismiss();
        // The launching intent must carry an extras bundle; getExtras() returns null without one
        // and this line would then throw.
        airGuid = getIntent().getExtras().getString("QR_CODE_CONTENT");
        initFragment(new NameAGardenFragment());
    }

    @Override
    protected void refresh() {

    }
}
