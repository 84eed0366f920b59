/*
 * Offers the two ways to change the nutrient solution, plus a link to more information. Choosing
 * reset opens NutrientChangeSettingsFragment directly, while choosing customize opens
 * NutrientChangePromptFragment first. Both receive the chosen mode in the argument bundle under
 * NUTRI_CHANGE_WAY.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

public class NutrientChooseChangeWayFragment extends BaseFragment {
    private CommonButton btnCustomizeCycle, btnResetCycle;
    private View btnMoreNutrient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nutrient_choose_change_way, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnResetCycle = (CommonButton) findViewById(R.id.btn_reset_cycle);
        btnCustomizeCycle = (CommonButton) findViewById(R.id.btn_customize_cycle);
        btnMoreNutrient = findViewById(R.id.layout_more_nutrient);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnResetCycle.setOnClickListener(onClickListener);
        btnCustomizeCycle.setOnClickListener(onClickListener);
        btnMoreNutrient.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            BaseFragment baseFragment = null;
            // The info link leaves baseFragment null, so no fragment is started and both mode and
            // the bundle go unused.
            int mode = 0;
            switch (v.getId()) {
                case R.id.btn_reset_cycle:
                    mode = Const.BundleParams.RESET_NUTRI_CYCLE;
                    baseFragment = new NutrientChangeSettingsFragment();
                    break;
                case R.id.btn_customize_cycle:
                    mode = Const.BundleParams.CUSTOMIZE_NUTRI_CYCLE;
                    baseFragment = new NutrientChangePromptFragment();
                    break;
                case R.id.layout_more_nutrient:
                    // Opens OptionSubpageActivity through the inherited setBundle with a fixed
                    // English title, the nutrient info strings, the value 4 and the nutrient icon.
                    setBundle("More About Nutrients", 4, getActivity().getResources().
                            getStringArray(R.array.more_about_nutrients), R.drawable.ico_nutrient, OptionSubpageActivity.class);
                    break;
            }
            if (baseFragment != null) {
                // This key must match the one NutrientChangeSettingsFragment reads, or the
                // settings page will not see the chosen mode.
                bundle.putInt("NUTRI_CHANGE_WAY", mode);
                startFragment(baseFragment, bundle);
            }
        }
    };

    @Override
    protected void refreshUI() {

    }
}
