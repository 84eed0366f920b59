/*
 * Shows one screen of a step-by-step pump walkthrough. It inflates its layout, swaps the
 * illustration for half-farm and new-farm gardens, and wires two clickable areas to one shared
 * listener. The "more" area opens OptionSubpageActivity with a water help text array chosen by
 * garden type. The OK button replaces this screen with PumpControlStep4Fragment.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

/**
 * @ClassName: PumpControlStep3Fragment
 * @Description: 水泵控制-第三步
 */
public class PumpControlStep3Fragment extends BaseFragment {
    private View btnMorePump;
    private CommonButton cbNext;
    private ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pump_control_step3, null);
        initView();
        findViewById();
        // setListener has to follow findViewById: called earlier, btnMorePump and cbNext would
        // still be null and setOnClickListener would throw.
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnMorePump = findViewById(R.id.layout_morepump);
        cbNext = (CommonButton) findViewById(R.id.btn_ok);
        mImageView = (ImageView) findViewById(R.id.tv_drain_step_3);
        // Only half-farm and new-farm gardens get a replacement picture; every other type, farm
        // included, keeps the background defined in the layout.
        if (getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
            mImageView.setBackgroundResource(R.drawable.icon_half_drain_step3);
        } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
            mImageView.setBackgroundResource(R.drawable.icon_new_farm_drain_step3);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnMorePump.setOnClickListener(onClickListener);
        cbNext.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_morepump:
                    // Farm gardens read farm_more_about_water and all other types read
                    // more_about_water; title, the number 3 and icon are identical in both
                    // branches.
                    if (getGardenType() == Const.GardenType.GARDEN_FARM) {
                        setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.farm_more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                    } else {
                        setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                    }
                    break;
                case R.id.btn_ok:
                    startFragment(new PumpControlStep4Fragment());
                    break;
            }
        }
    };
}
