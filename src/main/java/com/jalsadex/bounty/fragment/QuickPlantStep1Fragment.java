/*
 * Second quick-plant screen, reached from QuickPlantStep0Fragment: it shows the step-one photo and
 * instruction for the current garden type and leads on to QuickPlantStep2Fragment. onCreateView
 * binds the views, hooks both clickable areas to one listener, then calls refreshUI, which needs
 * the views bound. The photo choice repeats the refreshUI logic of QuickPlantStep0Fragment, so the
 * two must be changed together.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.QuickPlant3StepsActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;

/**
 * 描述：说明图片显示
 */
public class QuickPlantStep1Fragment extends BaseFragment {

    private ImageView ivPhoto;
    private CommonButton ivNext;
    private TextView tvStep;
    private View layoutTitle;
    private View layoutQuickPlant;
    private TextView tvQuickStep1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_plant_step1, null);
        initView();
        findViewById();
        setListener();
        // Called last because refreshUI writes into the views bound by findViewById.
        refreshUI();
        return mView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        ivPhoto = (ImageView) findViewById(R.id.iv_avater);
        tvQuickStep1 = (TextView) findViewById(R.id.tv_quick_step_1);
        tvStep = (TextView) findViewById(R.id.tv_dev_type);
        layoutTitle = findViewById(R.id.layout_quick_plant_title);
        // The title block of the shared step-one layout is hidden here, whereas the intro screen
        // shows it.
        layoutTitle.setVisibility(View.GONE);

    }

    @Override
    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
        layoutQuickPlant.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    startFragment(new QuickPlantStep2Fragment());
                    break;

                case R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick), 10, getResources().getStringArray(R.array.more_about_quick_plant), R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void refreshUI() {
        // Each branch calls getGardenType afresh; types not listed get the generic farm photo.
        if (getGardenType() == Const.GardenType.GARDEN_HARVEST) {
            ivPhoto.setImageResource(R.drawable.pic_harvest_water);
        } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY) {
            ivPhoto.setImageResource(R.drawable.pic_quick_plant_01);
        } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
            // The return value is unused; only the static config list is read.
            Devices.getInstance();
            // Element 5 of total_plant_id is the sixth id in that array; a planted type equal to
            // it at this device's position selects the alternate B2 photo and step text.
            if (Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType() == getResources().getIntArray(R.array.total_plant_id)[5]){
                ivPhoto.setImageResource(R.drawable.icon_quick_b2_ss_01);
                tvQuickStep1.setText(R.string.step1_b2_ss);
            }else{
                ivPhoto.setImageResource(R.drawable.icon_quick_b2_01);
                tvQuickStep1.setText(R.string.step1_b2);
            }
            tvStep.setText(R.string.step1_seed_pods_b2);
        } else if (getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
            ivPhoto.setImageResource(R.drawable.icon_quick_half_step1);
            // May overwrite the half-farm photo just set; if the check fails, that photo stays.
            setImageForSeedStart();
        } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
            ivPhoto.setImageResource(R.drawable.icon_quick_new_step1);
            setImageForSeedStart();
        } else {
            ivPhoto.setImageResource(R.drawable.icon_quick_farm_1);

        }
    }

    private void setImageForSeedStart() {
        try {
            // Uses plant_type_id, not total_plant_id, together with the plant type held by the
            // hosting QuickPlant3StepsActivity; a null context skips the check.
            if (mContext != null && ((QuickPlant3StepsActivity) mContext).plantType == getResources().getIntArray(R.array.plant_type_id)[5]) {
                ivPhoto.setImageResource(R.drawable.icon_quick_seed_step1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
