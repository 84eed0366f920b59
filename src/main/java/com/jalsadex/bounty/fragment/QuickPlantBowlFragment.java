/*
 * Quick-plant screen for a growing bowl. It reuses the lights-cycle layout, replacing its hint
 * text and hiding the follow-up hint line. initView reads the planted type and a settings-change
 * flag from the arguments. OK then forwards the planted type to the next fragment, which is
 * QuickPlantNoteFragment when settings changed and QuickPlantLightsCycleShowFragment otherwise.
 * The "more" area opens the quick-plant help page.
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
 * @ClassName: QuickPlantBowlFragment
 * @Description: 快速种植(growing bowl)
 */
public class QuickPlantBowlFragment extends BaseFragment {
    private CommonButton ivNext;
    private TextView tvHint;
    private TextView tvHintNext;
    private View layoutQuickPlant;
    private int devPlantType;
    private String strFormat;
    private boolean settingsChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_plant_lights_cycle_show, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        // Without arguments, or with a key missing, devPlantType stays 0 and settingsChange stays
        // false, so OK leads to the lights-cycle screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            devPlantType = bundle.getInt("DEV_PLANTED_TYPE");
            settingsChange = bundle.getBoolean("SETTINGS_CHANGE");
        }
    }

    @Override
    protected void findViewById() {
        super.setListener();
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        tvHint = (TextView) findViewById(R.id.tv_optimize_growth_hint);
        tvHint.setText(R.string.quick_plant_grow_bowl);
        tvHintNext = (TextView) findViewById(R.id.tv_quick_next);
        // Hidden here because the shared layout shows this line by default and the bowl variant
        // does not use it.
        tvHintNext.setVisibility(View.GONE);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        // The help area is wired here rather than in setListener; this works because the listener
        // field is initialized when the fragment is constructed.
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
                case R.id.btn_ok://跳转至下一界面
                    // The new bundle carries only DEV_PLANTED_TYPE; SETTINGS_CHANGE is not
                    // forwarded to the next screen.
                    Bundle bundle = new Bundle();
                    bundle.putInt("DEV_PLANTED_TYPE", devPlantType);
                    // Example: arguments with SETTINGS_CHANGE true lead to QuickPlantNoteFragment,
                    // while false or absent lead to QuickPlantLightsCycleShowFragment.
                    if (settingsChange) {
                        startFragment(new QuickPlantNoteFragment(), bundle);
                    } else {
                        startFragment(new QuickPlantLightsCycleShowFragment(), bundle);
                    }
                    break;
                case R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick), 10, getResources().getStringArray(R.array.more_about_quick_plant), R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
            }
        }
    };

}
