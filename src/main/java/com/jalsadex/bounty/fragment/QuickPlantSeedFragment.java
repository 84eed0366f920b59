/*
 * Shows the seed-starting hint on the light-cycle layout and routes OK to the next quick-plant
 * screen. initView reads the plant type and a settings-change flag from the arguments.
 * findViewById sets the fixed hint text and hides the second line. The click listener uses both
 * values to choose the next fragment, but passes on only the plant type.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.component.CommonButton;

/**
 * 描述：育苗提示文字显示
 */
public class QuickPlantSeedFragment extends BaseFragment {

    private CommonButton ivNext;
    private View layoutQuickPlant;
    private int devPlantType;
    private TextView tvHint,tvHintNext;
    private String strFormat;
    /**
     * True only when SETTINGS_CHANGE was passed as true; a missing key or missing arguments leave
     * it false.
     */
    private boolean settingsChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_plant_lights_cycle_show, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null){
            devPlantType = bundle.getInt("DEV_PLANTED_TYPE");
            settingsChange = bundle.getBoolean("SETTINGS_CHANGE");
        }
    }

    @Override
    protected void findViewById() {
        super.setListener();
        ivNext = (CommonButton) findViewById(R.id.btn_ok);

        tvHint = (TextView) findViewById(R.id.tv_optimize_growth_hint);
        tvHint.setText(R.string.quick_plant_seed_starting);
        tvHintNext = (TextView) findViewById(R.id.tv_quick_next);
        tvHintNext.setVisibility(View.GONE);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        layoutQuickPlant.setOnClickListener(onClickListener);
    }



    @Override
    protected void setListener() {
        ivNext.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    Bundle bundle = new Bundle();
                    bundle.putInt("DEV_PLANTED_TYPE",devPlantType);
                    // With the flag set, the flow goes through QuickPlantNoteFragment first, which
                    // itself opens the light-cycle screen; otherwise it jumps straight there. The
                    // flag is not put into the new bundle.
                    if (settingsChange){
                        startFragment(new QuickPlantNoteFragment(), bundle);
                    }else{
                        startFragment(new QuickPlantLightsCycleShowFragment(), bundle);
                    }
                    break;

                case R.id.layout_more_quick_plant:
                    // Hands the title, the count 10, the text array, the icon and
                    // OptionSubpageActivity to setBundle for the more-about area, the same values
                    // the other quick-plant screens pass.
                    setBundle(getResources().getString(R.string.more_about_quick),10,getResources().getStringArray(R.array.more_about_quick_plant),R.drawable.ico_quick,OptionSubpageActivity.class);
                    break;
            }

        }
    };
}
