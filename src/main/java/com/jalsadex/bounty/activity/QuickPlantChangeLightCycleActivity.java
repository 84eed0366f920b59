/*
 * Hosts the quick plant step that changes the light cycle. It builds the title bar with home and
 * garden choice, then attaches QuickPlantLightChangeSettingsFragment along with the launching
 * intent's extras.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.QuickPlantLightChangeSettingsFragment;

public class QuickPlantChangeLightCycleActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
        findViewById();
        setListener();
    }

    protected void initView() {
        super.initView();

        initLandscapeUI(this, R.string.uppercase_quick_plant);

        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_title_quick_plant);
        setGardenChoose();

        // Stays null when there is no intent or the intent has no extras. Both branches below make
        // the same call, so the fragment receives either the extras or null.
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            initFragment(
                    new QuickPlantLightChangeSettingsFragment(), bundle);
        } else {
            initFragment(
                    new QuickPlantLightChangeSettingsFragment(), bundle);
        }
    }

    protected void findViewById() {

    }

    protected void setListener() {

    }

    protected void refresh() {

    }
}
