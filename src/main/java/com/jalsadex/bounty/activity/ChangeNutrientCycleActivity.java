/*
 * Hosts one of two nutrient-cycle fragments under the nutrient title bar with the garden chooser
 * shown. The fragment is picked by the NUTRI_CHANGE_WAY value, and the same bundle, whether
 * received or built here, is handed to it so the fragment can read that value too.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.NutrientChangePromptFragment;
import com.jalsadex.bounty.fragment.NutrientChangeSettingsFragment;

public class ChangeNutrientCycleActivity extends BaseActivity {

    /**
     * Defaults to 3, which selects the settings fragment when the activity is started without
     * extras.
     */
    private int nutriChangeWay = 3;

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
        initLandscapeUI(this, R.string.uppercase_nutrient_settings);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_title_nutrient);
        setGardenChoose();
        Bundle bundle = getIntent().getExtras();
        // With extras that lack the key, getInt yields 0; without extras, a new bundle carrying
        // the default 3 is built so the fragment still receives the key.
        if (bundle != null) nutriChangeWay = bundle.getInt("NUTRI_CHANGE_WAY");
        else (bundle = new Bundle()).putInt("NUTRI_CHANGE_WAY", nutriChangeWay);
        // A value of 3 opens the settings fragment; any other value, including 0, opens the prompt
        // fragment.
        if (nutriChangeWay == 3) {
            initFragment(new NutrientChangeSettingsFragment(), bundle);
        } else {
            initFragment(new NutrientChangePromptFragment(), bundle);
        }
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
}
