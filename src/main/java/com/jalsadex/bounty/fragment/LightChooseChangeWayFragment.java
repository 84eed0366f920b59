/*
 * Offers three ways to change the device's light cycle and routes each click to the next step.
 * Adjust opens LightChangeSettingsFragment in ADJUST_LIGHT_TIME mode. Customize checks the
 * device's PlantConfig, then either opens LightChangePromptFragment in CUSTOMIZE_LIGHT_SETTINGS
 * mode or shows a notice dialog. The more-lights row hands a garden-type specific list to the host
 * ChangeLightCycleActivity. The chosen mode travels to the next fragment under the
 * LIGHT_CHANGE_WAY argument key.
 */
package com.jalsadex.bounty.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.ChangeLightCycleActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.ui.CustomDialogFactory;

/**
 * 选择调整灯光方式
 */

public class LightChooseChangeWayFragment extends BaseFragment {

    private View btnMoreLights;
    private CommonButton btnAdjustTime, btnCustomizeTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_light_choose_change_way, null);
        // initView is empty here, so only findViewById before setListener matters, since the
        // listeners go on the views it stores.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void findViewById() {
        btnAdjustTime = (CommonButton) findViewById(R.id.btn_adjust_time);
        btnCustomizeTime = (CommonButton) findViewById(R.id.btn_customize_time);
        btnMoreLights = findViewById(R.id.layout_more_lights);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnAdjustTime.setOnClickListener(onClickListener);
        btnCustomizeTime.setOnClickListener(onClickListener);
        btnMoreLights.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Stays 0, and fragment stays null, on the dialog and more-lights paths, so the code
            // after the switch starts nothing for them.
            int bundleParams = 0;
            BaseFragment fragment = null;
            switch (v.getId()) {
                case R.id.btn_adjust_time:
                    bundleParams = Const.BundleParams.ADJUST_LIGHT_TIME;
                    fragment = new LightChangeSettingsFragment();
                    break;
                case R.id.btn_customize_time:
                    // The entry is found by the position getDevPosByAirGuid gives for this
                    // context. A null entry ends the click with no screen and no dialog.
                    PlantConfig plantConfig = Devices.getInstance().plantConfigList.get
                            (BaseApplication.getDevPosByAirGuid(mContext));
                    if (plantConfig == null) return;
                    // The braceless nesting matters: the first else belongs to the vacation-mode
                    // check and the second to the garden-type check. For B2, B3 and B4 gardens,
                    // vacation mode 1 blocks customizing. Other gardens are blocked only when a
                    // non-empty old light cycle is stored.
                    if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4)
                        if (plantConfig.getVacationMode() == 1)
                            showNotifyDialog();
                        else { // 非度假模式
                            bundleParams = Const.BundleParams.CUSTOMIZE_LIGHT_SETTINGS;
                            fragment = new LightChangePromptFragment();
                        }
                    else {
                        if (plantConfig.getOldlightCycle() == null ||
                                "".equals(plantConfig.getOldlightCycle())) {
                            bundleParams = Const.BundleParams.CUSTOMIZE_LIGHT_SETTINGS;
                            fragment = new LightChangePromptFragment();
                        } else showNotifyDialog();
                    }
                    break;
                case R.id.layout_more_lights:
                    // Same garden-type to list mapping as in LightChangeSettingsFragment, and the
                    // cast likewise requires a ChangeLightCycleActivity host.
                    if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) {
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.farm_more_about_lights), OptionSubpageActivity.class);
                    } else if (getGardenType()==Const.GardenType.GARDEN_BOUNTY_B2){
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.more_about_b2_lights), OptionSubpageActivity.class);
                    } else if (getGardenType()==Const.GardenType.GARDEN_BOUNTY_B3||getGardenType()==Const.GardenType.GARDEN_BOUNTY_B4){
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.more_about_b3_lights), OptionSubpageActivity.class);
                    }  else if (getGardenType()==Const.GardenType.GARDEN_NEW_FARM||getGardenType()==Const.GardenType.GARDEN_HALF_FARM){
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.farm_new_more_about_lights), OptionSubpageActivity.class);
                    } else {
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.more_about_lights), OptionSubpageActivity.class);
                    }
                    break;
            }
            if (fragment != null) {
                // LightChangeSettingsFragment reads this key in initView to pick its mode.
                bundle.putInt("LIGHT_CHANGE_WAY", bundleParams);
                startFragment(fragment, bundle);
            }
        }
    };

    // 提示
    private void showNotifyDialog() {
        // A fresh layout and dialog are built on every call, with an empty title and the
        // vocation_notify text.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_warn_prompt_blue2, null);
        Dialog networkDialog = CustomDialogFactory.createWarnDialog(mContext, "",
                getString(R.string.vocation_notify), view, true);
        networkDialog.show();
    }
}
