/*
 * Last instruction screen of the quick-plant steps: it shows the step-three photo and texts for
 * the garden type, and OK opens QuickPlantFinishFragment. The step-three title is hidden for every
 * garden type as soon as the views are bound. refreshUI runs last in onCreateView because it fills
 * those views. It follows the same garden-type branches and device or activity plant-type checks
 * as the earlier step screens.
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
public class QuickPlantStep3Fragment extends BaseFragment {

    private ImageView ivPhoto;
    private CommonButton ivNext;
    private TextView tvStep , tvQuickStep;
    private View layoutQuickPlant;
    private View tvQuickTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses its own step-three layout, so the view ids bound below must exist in it.
        mView = inflater.inflate(R.layout.fragment_quick_plant_step3, null);
        initView();
        findViewById();
        setListener();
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
        tvQuickStep = (TextView) findViewById(R.id.tv_quick_step_3);
        tvStep = (TextView) findViewById(R.id.tv_dev_type);
        tvQuickTitle = findViewById(R.id.tv_quick_title_3);
        // Hidden unconditionally here, whereas the step-two screen hides its title only for B2 to
        // B4 gardens.
        tvQuickTitle.setVisibility(View.GONE);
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
                    startFragment(new QuickPlantFinishFragment());
                    break;

                case R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick),10,getResources().getStringArray(R.array.more_about_quick_plant),R.drawable.ico_quick,OptionSubpageActivity.class);
                    break;
            }

        }
    };

    @Override
    protected void refreshUI() {
        // getGardenType is re-read for each test; types not matched by any branch get the generic
        // farm photo.
        if (getGardenType() == Const.GardenType.GARDEN_HARVEST){
            ivPhoto.setImageResource(R.drawable.pic_harvest_nutri);
        }else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY){
            ivPhoto.setImageResource(R.drawable.pic_quick_plant_03);
        }else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4){
            // The return value is discarded; the static plantConfigList is read directly.
            Devices.getInstance();
            // The sixth entry of total_plant_id, index 5, selects the alternate B2 photo and step
            // text when it equals this device's planted type; the step label below is the same
            // either way.
            if (Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType() == getResources().getIntArray(R.array.total_plant_id)[5]){
                ivPhoto.setImageResource(R.drawable.icon_quick_b2_ss_03);
                tvQuickStep.setText(R.string.step3_b2_ss);
            }else{
                ivPhoto.setImageResource(R.drawable.icon_quick_b2_03);
                tvQuickStep.setText(R.string.step3_b2);
            }
            tvStep.setText(R.string.step3_seed_pods_b2);
        } else if(getGardenType() == Const.GardenType.GARDEN_HALF_FARM){
            ivPhoto.setImageResource(R.drawable.icon_quick_half_step3);
            // Runs after the half-farm photo is set so that a matching plant type can replace it.
            setImageForSeedStart();
        }else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM){
            ivPhoto.setImageResource(R.drawable.icon_quick_new_step3);
            setImageForSeedStart();
        }  else{
            ivPhoto.setImageResource(R.drawable.icon_quick_farm_3);

        }
    }

    private void setImageForSeedStart() {
        try{
            // Casts the host to QuickPlant3StepsActivity to read its plantType and compares it
            // with element 5 of plant_type_id; a null context skips this.
            if (mContext != null && ((QuickPlant3StepsActivity)mContext).plantType == getResources().getIntArray(R.array.plant_type_id)[5]){
                ivPhoto.setImageResource(R.drawable.icon_quick_seed_step3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
