/*
 * Hosts LightChangeHintFragment in the shared fragment layout, under the grow-light title bar with
 * the garden chooser shown. refresh, findViewById and setListener are empty because the fragment
 * supplies the content. setBundle lets a caller open a further screen with a title, a grid type
 * and an options list.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.LightChangeHintFragment;

public class ChangeLightCycleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_grow_light_settings);
        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.icon_title_light);
        initFragment(new LightChangeHintFragment());
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Packs the three values under the fixed keys ACTIVITY_TITLE, MORE_GRID_TYPE and OptionsList,
     * which the target activity has to read under the same names.
     */
    public void setBundle(String title, int type, String[] list, Class<?> target) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", type);
        bundle.putStringArray("OptionsList", list);
        startActivity(target, bundle);
    }
}
