/*
 * Shows a prompt screen in the light-cycle change flow. Its confirm button opens
 * LightChangeSettingsFragment with LIGHT_CHANGE_WAY set to CUSTOMIZE_LIGHT_SETTINGS. Its
 * more-lights area asks the hosting ChangeLightCycleActivity to open OptionSubpageActivity with a
 * text set picked by garden type. onCreateView inflates the layout into mView, binds both views,
 * then attaches one shared listener, so binding must precede setListener.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.ChangeLightCycleActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

public class LightChangePromptFragment extends BaseFragment {
    private CommonButton ivNext;
    private View btnMoreLights;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mView = layoutInflater.inflate(R.layout.fragment_light_change_prompt,null);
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
        // The btn_ok view is cast to CommonButton, so the layout must give that id a CommonButton
        // or the cast fails.
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        btnMoreLights = findViewById(R.id.layout_more_lights);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
        btnMoreLights.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    /**
     * This listener is assigned at construction as a field initializer, so it is non-null by the
     * time setListener runs. It switches on the clicked view's id, and ids not handled fall to
     * default and do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // The mode travels to the new fragment in a fresh Bundle under
                    // LIGHT_CHANGE_WAY. The same key and value are sent from the next image in
                    // LightChangePrompt2Fragment.
                    Bundle bundle = new Bundle();
                    bundle.putInt("LIGHT_CHANGE_WAY",Const.BundleParams.CUSTOMIZE_LIGHT_SETTINGS);
                    LightChangeSettingsFragment fragment = new LightChangeSettingsFragment();
                    startFragment(fragment,bundle);
                    break;
                // getGardenType is re-read for each test. For example, GARDEN_FARM_LIGHT matches
                // the first test and gets farm_more_about_lights, GARDEN_BOUNTY_B3 matches the
                // third, and any unlisted type gets the generic more_about_lights. Every branch
                // passes the same title and 2, and the cast throws ClassCastException unless the
                // host is a ChangeLightCycleActivity.
                case R.id.layout_more_lights:
                    // pick the "more about lights" text set that matches the garden type
                    if(getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT){
                        ((ChangeLightCycleActivity)getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),2, getActivity().getResources().getStringArray(R.array.farm_more_about_lights), OptionSubpageActivity.class);
                    }else if(getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2){
                        ((ChangeLightCycleActivity)getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),2, getActivity().getResources().getStringArray(R.array.more_about_b2_lights), OptionSubpageActivity.class);
                    }else if(getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3){
                        ((ChangeLightCycleActivity)getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),2, getActivity().getResources().getStringArray(R.array.more_about_b3_lights), OptionSubpageActivity.class);
                    }else if(getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM){
                        ((ChangeLightCycleActivity)getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),2, getActivity().getResources().getStringArray(R.array.farm_new_more_about_lights), OptionSubpageActivity.class);
                    }else {
                        ((ChangeLightCycleActivity)getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),2, getActivity().getResources().getStringArray(R.array.more_about_lights), OptionSubpageActivity.class);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
