/*
 * Shows a hint screen in the light-cycle change flow with two actions. The confirm button opens
 * LightChooseChangeWayFragment. The more-lights area asks the hosting ChangeLightCycleActivity to
 * open OptionSubpageActivity with a text set chosen by garden type. onCreateView inflates the
 * layout, binds both views and then attaches one shared click listener, which dispatches on the
 * clicked view's id.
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

public class LightChangeHintFragment extends BaseFragment {
    private CommonButton ivNext;
    private View btnAboutLights;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with a null parent, so its own root is returned and kept in mView
        // before the view lookups run.
        mView = layoutInflater.inflate(R.layout.fragment_light_change_hint,null);
        initView();
        findViewById();
        // setListener must come after findViewById, since it dereferences both fields and they
        // stay null until the lookups assign them.
        setListener();
        return mView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        // The btn_ok view is cast to CommonButton, so the layout must give that id a CommonButton
        // or the cast throws ClassCastException.
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        btnAboutLights = findViewById(R.id.layout_more_lights);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnAboutLights.setOnClickListener(onClickListener);
        ivNext.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    /**
     * This listener is created as a field initializer, so it already exists when setListener
     * attaches it during onCreateView. Both views share it, and ids not handled fall to default
     * and do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    LightChooseChangeWayFragment lightChooseChangeWayFragment = new LightChooseChangeWayFragment();
                    startFragment(lightChooseChangeWayFragment);
                    break;
                // Each test calls getGardenType again, and the five branches differ only in the
                // string array passed to setBundle. For example, GARDEN_HALF_FARM fails the farm,
                // B2 and B3 checks and gets farm_new_more_about_lights, while any type not listed
                // falls to more_about_lights. The cast requires the host activity to be a
                // ChangeLightCycleActivity, otherwise it throws ClassCastException.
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
