/*
 * Shows the quick-plant light-cycle screen with a custom hint and hides the "next" hint. The plant
 * type comes from the fragment arguments. On confirm, the current device's entry in the shared
 * Devices plantConfigList gets a light cycle computed from that type and the entry's garden type,
 * and then QuickPlantChangeLightCycleActivity opens with the type. The info row opens
 * OptionSubpageActivity through setBundle.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.QuickPlantChangeLightCycleActivity;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;

public class QuickPlantCustomFragment extends BaseFragment {

    private CommonButton ivNext;
    private TextView tvHint;
    private View layoutQuickPlant;
    private int devPlantType;
    private String strFormat;
    private PlantConfig mPlantConfig;
    private TextView tvHintNext;
    private boolean settingsChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three setup calls must run in this order: setListener uses ivNext, which
        // findViewById assigns.
        mView = inflater.inflate(R.layout.fragment_quick_plant_lights_cycle_show, null);
        initView();
        findViewById();
        setListener();

        return mView;
    }


    @Override
    protected void initView() {
        // With no arguments, devPlantType stays 0 and settingsChange stays false, and that 0 is
        // what the confirm button forwards.
        Bundle data = getArguments();
        if (data != null) {
            devPlantType = data.getInt("DEV_PLANTED_TYPE");
            settingsChange = data.getBoolean("SETTINGS_CHANGE");

        }
    }

    @Override
    protected void findViewById() {
        super.setListener();
        ivNext = findViewById(R.id.btn_ok);
        tvHint = findViewById(R.id.tv_optimize_growth_hint);
        tvHint.setText(R.string.quick_plant_custom);
        tvHintNext = findViewById(R.id.tv_quick_next);
        tvHintNext.setVisibility(View.GONE);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        layoutQuickPlant.setOnClickListener(onClickListener);
        // The entry is looked up by the device position that BaseApplication resolves for the
        // hosting activity, so that position must be within the list's range.
        mPlantConfig = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity));
    }

    @Override
    protected void refreshUI() {

    }

    protected void setListener() {
        // The info row's listener is attached in findViewById, so only the confirm button is wired
        // here.
        ivNext.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle data;
            switch (v.getId()) {
                case R.id.btn_ok:
                    data = new Bundle();
                    data.putInt("DEV_PLANTED_TYPE", devPlantType);
                    if (mPlantConfig != null) {
                        // The entry is fetched again at click time instead of being written
                        // through mPlantConfig, so the light cycle lands on whatever sits at the
                        // current position. When no config was found, this step is skipped but the
                        // activity still starts.
                        Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).lightCycle =
                                BaseApplication.getDevLightCycleByDevTypeID(devPlantType,mPlantConfig.getGardenType());
                    }
                    startActivity(QuickPlantChangeLightCycleActivity.class, data);
                    break;
                case R.id.layout_more_quick_plant:
                    // These are the same arguments the other quick-plant fragments pass, so the
                    // help page is identical across the flow.
                    setBundle(getResources().getString(R.string.more_about_quick),
                            10,
                            getResources().getStringArray(R.array.more_about_quick_plant),
                            R.drawable.ico_quick,
                            OptionSubpageActivity.class);
                    break;
            }
        }
    };


}
