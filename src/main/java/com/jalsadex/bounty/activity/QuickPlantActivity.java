/*
 * Entry screen of the quick plant flow. It records the MenuQuickPlant analytics event, builds the
 * title bar with home and garden choice, and attaches QuickPlantIntroduceFragment. findViewById,
 * setListener and refresh do nothing here.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.fragment.QuickPlantIntroduceFragment;

public class QuickPlantActivity extends BaseActivity {
    public static final String SYNC_CLOCK = "SYNC_CLOCK";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        initView();

        findViewById();

        setListener();
    }

    protected void initView() {
        super.initView();
        mta(this, Const.MTA.MenuQuickPlant);
        initLandscapeUI(this, R.string.uppercase_quick_plant);

        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.icon_title_quick_plant);
        initFragment(new QuickPlantIntroduceFragment());
    }

    protected void findViewById() {

    }

    protected void setListener() {

    }

    protected void refresh() {

    }
}
