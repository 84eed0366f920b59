/*
 * Hosts the quick plant step that picks a plant type: initView builds the title bar and attaches
 * SelectBestPlantTypeFragment. refreshUI repeats only the title and more-option setup and attaches
 * no new fragment.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.SelectBestPlantTypeFragment;

public class QuickPalntSyncActivity extends BaseActivity {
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
        setTitleIcon(R.drawable.icon_title_quick_plant);

        setMoreOptionDismiss();

        initFragment(new SelectBestPlantTypeFragment());
        setGardenChoose();
    }

    public void refreshUI() {

        initLandscapeUI(this, R.string.uppercase_quick_plant);
        setTitleIcon(R.drawable.icon_title_quick_plant);

        setMoreOptionDismiss();
    }

    protected void findViewById() {
        super.findViewById();
    }

    protected void setListener() {
        super.setListener();
    }

    /**
     * refresh runs on every resume, including the first one after onCreate, and is empty here.
     */
    protected void onResume() {

        super.onResume();

        refresh();
    }

    protected void refresh() {

    }
}
