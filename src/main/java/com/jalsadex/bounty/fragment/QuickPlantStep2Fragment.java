/*
 * Third quick-plant screen: it shows the step-two photo and texts for the garden type and leads on
 * to QuickPlantStep3Fragment. In onCreateView the views are bound before the listeners, and
 * refreshUI runs last since it writes to them. The branches follow the same garden types as the
 * other step screens. B2 to B4 gardens also hide the step-two title and set both the step label
 * and the step text per plant type.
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
public class QuickPlantStep2Fragment extends BaseFragment {

    private ImageView ivPhoto;
    private CommonButton ivNext;
    /**
     * tvStep shows the step label and tvQuickStep the step-two instruction; the code here sets
     * both only for B2 to B4 gardens.
     */
    private TextView tvStep , tvQuickStep;
    private View layoutQuickPlant;
    /**
     * Kept as a plain View since it is only shown or hidden.
     */
    private View tvQuickTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_plant_step2, null);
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
        tvQuickStep = (TextView) findViewById(R.id.tv_quick_step_2);
        tvStep = (TextView) findViewById(R.id.tv_dev_type);
        tvQuickTitle = findViewById(R.id.tv_quick_title_2);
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
                    startFragment(new QuickPlantStep3Fragment());
                    break;

                case R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick),10,getResources().getStringArray(R.array.more_about_quick_plant),R.drawable.ico_quick,OptionSubpageActivity.class);
                    break;
            }

        }
    };

    @Override
    protected void refreshUI() {
        if (getGardenType() == Const.GardenType.GARDEN_HARVEST){
            ivPhoto.setImageResource(R.drawable.pic_harvest_pods);
        }else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY){
            ivPhoto.setImageResource(R.drawable.pic_quick_plant_02);
        }else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4){
            // The title is hidden only for this garden group; other types leave it as the layout
            // defines it.
            tvQuickTitle.setVisibility(View.GONE);
            // The returned instance is ignored; the static plantConfigList is read next.
            Devices.getInstance();
            // A planted type equal to element 5 of total_plant_id picks the alternate image and
            // both alternate texts; any other value picks the default B2 set. The index comes from
            // getDevPosByAirGuid and must be within the list.
            if (Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType() == getResources().getIntArray(R.array.total_plant_id)[5]){
                ivPhoto.setImageResource(R.drawable.icon_quick_b2_ss_02);
                tvStep.setText(R.string.step2_seed_pods_b2_ss);
                tvQuickStep.setText(R.string.step2_b2_ss);
            }else{
                ivPhoto.setImageResource(R.drawable.icon_quick_b2_02);
                tvStep.setText(R.string.step2_seed_pods_b2);
                tvQuickStep.setText(R.string.step2_b2);
            }

        } else if(getGardenType() == Const.GardenType.GARDEN_HALF_FARM){
            ivPhoto.setImageResource(R.drawable.icon_quick_half_step2);
            // Replaces the photo just set only when the host's plant type matches; otherwise the
            // half-farm step-two photo stays.
            setImageForSeedStart();
        }else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM){
            ivPhoto.setImageResource(R.drawable.icon_quick_new_step2);
            setImageForSeedStart();
        }  else{
            ivPhoto.setImageResource(R.drawable.icon_quick_farm_2);

        }
    }

    private void setImageForSeedStart() {
        try{
            // The short-circuit skips the cast when mContext is null; otherwise element 5 of
            // plant_type_id is compared with the activity's plantType.
            if (mContext != null && ((QuickPlant3StepsActivity)mContext).plantType == getResources().getIntArray(R.array.plant_type_id)[5]){
                ivPhoto.setImageResource(R.drawable.icon_quick_seed_step2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
