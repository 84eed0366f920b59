/*
 * Hosts the first quick plant step. initView builds the title bar and attaches
 * QuickPlantStep0Fragment, and then findViewById reads the planted type from the launching
 * intent's extras.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.fragment.QuickPlantStep0Fragment;

public class QuickPlant3StepsActivity extends BaseActivity {
    private PlantConfig mPlantConfig;
    /**
     * Public so other code can read it. It stays 0 when the intent carries no extras, and becomes
     * -1 when the extras lack DEV_PLANTED_TYPE.
     */
    public int plantType;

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

        initFragment(new QuickPlantStep0Fragment());
        setGardenChoose();
    }

    protected void findViewById() {

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                plantType = bundle.getInt("DEV_PLANTED_TYPE", -1);
            }
        }
    }

    protected void setListener() {

    }

    protected void refresh() {

    }
}
