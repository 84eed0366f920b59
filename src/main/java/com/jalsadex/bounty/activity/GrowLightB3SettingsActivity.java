/*
 * Shows a light-settings menu in which three text entries each open their own screen (sunrise,
 * light set, dim) and a "more lights" row opens an option subpage filled with a light-info list
 * chosen by garden type. onCreate must inflate the layout, then call initView, findViewById and
 * setListener in that order, because setListener uses the view fields that findViewById fills in.
 * One shared click listener routes every tap by view id, and setBundle packs the subpage arguments
 * into a Bundle before starting the target screen.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.lib_utils.CleanLeakUtils;

public class GrowLightB3SettingsActivity extends BaseActivity {

    private View btnMoreLights;
    private TextView tvDim, tvSet, tvSunrise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_light_b3_settings);

        initView();
        // setListener below calls methods on the fields assigned here, so running it first would
        // throw a NullPointerException on the still-null views.
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();

        mta(this, Const.MTA.LightSettings);

        initLandscapeUI(this, R.string.sunrise_sunset_title);

        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.icon_title_light);
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void findViewById() {
        btnMoreLights = findViewById(R.id.layout_more_lights);
        tvDim = (TextView) findViewById(R.id.tv_light_dim);
        tvSet = (TextView) findViewById(R.id.tv_light_set);
        tvSunrise = (TextView) findViewById(R.id.tv_light_sunrise);
    }

    @Override
    protected void setListener() {
        tvSunrise.setOnClickListener(onClickListener);
        tvSet.setOnClickListener(onClickListener);
        tvDim.setOnClickListener(onClickListener);
        btnMoreLights.setOnClickListener(onClickListener);
    }

    /**
     * All four views share this listener, and the tapped view's id picks the destination. An id
     * outside the four cases falls through the switch, so nothing happens.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_light_sunrise:
                    startActivity(SunriseLightsActivity.class);
                    break;
                case R.id.tv_light_set:
                    startActivity(GrowLightSettingsActivity.class);
                    break;
                case R.id.tv_light_dim:
                    startActivity(DimLightsActivity.class);
                    break;
                case R.id.layout_more_lights:
                    // Garden types fall into five groups, each with its own string array: farm or
                    // farm-light, B2, B3 or B4, new farm or half farm, and a default list for
                    // every other type. Every branch passes the same title, icon, target and grid
                    // type 2, so only the options list differs.
                    if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.farm_more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_b2_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_b3_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.farm_new_more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    } else {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        refresh();
    }

    /**
     * Puts the title, grid type, option strings and title icon into one Bundle under fixed keys,
     * then starts target with it. Any caller that uses this helper gets the same key names.
     */
    public void setBundle(String title, int type, String[] options, int titleIcon, Class<?> target) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", type);
        bundle.putStringArray("OptionsList", options);
        bundle.putInt("ACTIVITY_TITLE_ICON", titleIcon);
        startActivity(target, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CleanLeakUtils.fixInputMethodManagerLeak(this);
    }
}
