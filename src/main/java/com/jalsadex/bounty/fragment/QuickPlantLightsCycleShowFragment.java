/*
 * Shows the recommended light cycle for the plant type passed as DEV_PLANTED_TYPE and the garden
 * type of the current device's config entry, with the plant name and the cycle length highlighted.
 * findViewById binds the views and loads the entry before showTimeDiff builds the hint. The Next
 * button writes that recommended cycle into the entry and opens QuickPlantLightSettingsActivity
 * with the same planted type.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.QuickPlantLightSettingsActivity;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.TimeUtils;

public class QuickPlantLightsCycleShowFragment extends BaseFragment{

    private TextView    tvHint;
    private CommonButton ivNext;
    private View         layoutQuickPlant;
    private int devPlantType;
    private String strFormat;
    /**
     * Set in findViewById; both the hint and the Next button do nothing when it is null.
     */
    private PlantConfig mPlantConfig;

    public QuickPlantLightsCycleShowFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mView = inflater.inflate(R.layout.fragment_quick_plant_lights_cycle_show, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView(){
        Bundle bundle = getArguments();
        if (bundle != null){
            devPlantType = bundle.getInt("DEV_PLANTED_TYPE");
        }
    }

    @Override
    protected void findViewById(){
        // The more-info layout gets its listener here, and setListener adds the button's listener
        // afterwards.
        super.setListener();
        ivNext = (CommonButton)findViewById(R.id.btn_ok);
        tvHint = (TextView)findViewById(R.id.tv_optimize_growth_hint);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        layoutQuickPlant.setOnClickListener(onClickListener);
        mPlantConfig = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity));

        showTimeDiff();
    }

    @Override
    protected void setListener(){
        ivNext.setOnClickListener(onClickListener);


    }

    private void showTimeDiff(){
        if (tvHint != null&&mPlantConfig!=null){

            // The cycle code holds the on time in its first four characters and the off time in
            // the next four, each hex converted to decimal before the distance is taken; a code
            // shorter than 8 characters throws.
            String codeOnOff = BaseApplication.getDevLightCycleByDevTypeID(devPlantType,mPlantConfig.getGardenType());
            String time = TimeUtils.formatTimeSplit(TimeUtils.getDistanceTimes(CommonUtils.timeHex2Dec(codeOnOff.substring(0, 4)), CommonUtils.timeHex2Dec(codeOnOff.substring(4, 8))));
            // A duration whose text equals the am_0 resource is shown as the am_24 resource
            // instead.
            if (time.equals(getString(R.string.am_0))){
                time = getString(R.string.am_24);
            }
            // Text is part0 + name + part1 + time + part2. The name is coloured from part0's
            // length, and the time from the combined length of part0, name and part1. E.g. lengths
            // 12, 5 and 8 colour 12 to 17 and start the time at 25.
            tvHint.setText(
                    getShowStringInfo(getResources().getString(R.string.to_optimize_growth) + BaseApplication.getDevTypeNameByDevTypeID(devPlantType)
                            + getResources().getString(R.string.to_optimize_growth_1) +time + getResources().getString(R.string.to_optimize_growth_2), BaseApplication.getDevTypeNameByDevTypeID(devPlantType),getResources().getString(R.string.to_optimize_growth).length(),time + "", (getResources().getString(R.string.to_optimize_growth) + BaseApplication.getDevTypeNameByDevTypeID(devPlantType)
                            + getResources().getString(R.string.to_optimize_growth_1)).length()));
        }
    }

    private SpannableStringBuilder getShowStringInfo(String source,String devTypeName,int startName,String time,int startTime){
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        ForegroundColorSpan fsp = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
        ssb.setSpan(fsp, startName,devTypeName.length()+startName, Spanned
                .SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan fsp2 = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
        ssb.setSpan(fsp2, startTime,time.length()+startTime, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;

    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){

            switch (v.getId()){
                case R.id.btn_ok:
                    if(mPlantConfig==null){
                       return;
                    }else {
                        // 赋值灯光周期
                        Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).lightCycle = BaseApplication.getDevLightCycleByDevTypeID(devPlantType,
                                mPlantConfig.getGardenType());
                        // 跳转 快速光照方式选择界面
                        Bundle bundle = new Bundle();
                        bundle.putInt("DEV_PLANTED_TYPE",devPlantType);
                        // Passes the planted type on so the next screen works with the same type.
                        QuickPlantLightsCycleShowFragment.this.startActivity(QuickPlantLightSettingsActivity.class,bundle);
                    }
                    break;
                case R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick),10,getResources().getStringArray(R.array
                            .more_about_quick_plant), R.drawable.ico_quick, OptionSubpageActivity.class);

                    break;

            }
        }
    };

    @Override
    protected void refreshUI(){

    }
}
