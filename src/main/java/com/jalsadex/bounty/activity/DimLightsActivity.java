/*
 * Shows a light-dimming screen whose seek bar starts at the stored dimming level of the current
 * garden's device and sends the new level to the device when the user lifts their finger. onCreate
 * runs initView, findViewById and setListener in that order; setListener uses the views that
 * findViewById looks up, so it must stay last. A "more lights" button opens OptionSubpageActivity
 * with an option list chosen by garden type, packed into a Bundle by setBundle.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.json.JSONObject;

public class DimLightsActivity extends BaseActivity {

    private IndicatorSeekBar mSeekBar;
    private View btnMoreLights;
    /**
     * Config of the device at the position matching the current air guid; stays null when the list
     * holds null at that position.
     */
    private PlantConfig mPlantConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_dim);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.glow_light_dimming);
        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        mta(this, Const.MTA.Dimmer);
        setTitleIcon(R.drawable.icon_title_light);
    }


    @Override
    protected void findViewById() {
        super.findViewById();
        mSeekBar = findViewById(R.id.sb_progress);

        // Devices are looked up by position from the current air guid; if the list has no config
        // there, the seek bar keeps its default.
        btnMoreLights = findViewById(R.id.layout_more_lights);
        mPlantConfig = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
        // Returning early here is harmless for the listeners, because both views above are already
        // assigned before the config is read.
        if (mPlantConfig == null) return;

        mSeekBar.setProgress(mPlantConfig.getLightDimming());
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Only the final position is sent, once per drag, not each intermediate value from
                // onSeeking; releasing at 40 sends {"lightDimming":40}.
                updateDataToDevice(buildDimJsonData(seekBar.getProgress()));
            }
        });

        btnMoreLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each garden type picks its own string array: farm and farm-light share one,
                // new-farm and half-farm share another, and any type not listed falls back to the
                // generic list. Every branch passes grid type 2 and the light icon.
                if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) {
                    //不同花园详情列表不同
                    setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.farm_more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
                    setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_b2_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) {
                    setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_b3_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                    setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.farm_new_more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                } else {
                    setBundle(mRes.getString(R.string.more_about_lights),2,mRes.getStringArray(R.array.more_about_lights),R.drawable.ico_light,OptionSubpageActivity.class);
                }
            }
        });
    }

    private String buildDimJsonData(int lightDimming) {
        JSONObject dataSend = new JSONObject();
        try {
            // An int under a fixed non-null key cannot trigger a JSONException, so the returned
            // string is always a one-field object.
            dataSend.put("lightDimming", lightDimming);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSend.toString();
    }

    public void setBundle(String title, int gridType, String[] optionsList, int titleIcon, Class<?> target) {

        // Packs title, grid type, option list and title icon under fixed keys and starts the
        // target activity with them through the base class.
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridType);
        bundle.putStringArray("OptionsList", optionsList);
        bundle.putInt("ACTIVITY_TITLE_ICON", titleIcon);

        startActivity(target, bundle);
    }
}
