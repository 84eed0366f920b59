package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.fragment.SunriseSwitchFragment;

/**
 * Activity showing the sunrise and sunset lighting settings.
 */
public class SunriseLightsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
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
        initLandscapeUI(this, R.string.sunrise_sunset_title);
        setMoreOptionDismiss();
        setHomeVisible();
        // The screen content comes from SunriseSwitchFragment; the activity only sets up the title
        // bar and records the MTA event.
        setGardenChoose();
        setTitleIcon(R.drawable.icon_title_light);
        mta(this, Const.MTA.SunriseSunset);
        initFragment(new SunriseSwitchFragment());
    }

    @Override
    protected void refresh() {

    }

    /**
     * Starts an activity with the given values in its Bundle.
     *
     * @param title          Incoming header resources
     * @param gridType       Grid type
     * @param optionsList    Select the list resource
     * @param clazz          Jump to the activity
     */
    public void setBundle(String title, int gridType, String[] optionsList, Class<?> clazz) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridType);
        bundle.putStringArray("OptionsList", optionsList);
        startActivity(clazz, bundle);
    }
}
