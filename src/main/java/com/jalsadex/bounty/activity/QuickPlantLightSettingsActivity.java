/*
 * Offers two ways forward in the quick-plant flow. Adjust passes the plant type to
 * QuickPlantChangeLightCycleActivity with the ADJUST_LIGHT_TIME change mode. OK resends the
 * current garden's stored light cycle to the device and, once the device accepts it, moves on to
 * the next quick-plant screen.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick plant: keep the plant type's default light cycle (extra DEV_PLANTED_TYPE) or adjust it.
 */
public class QuickPlantLightSettingsActivity extends BaseActivity {

    /**
     * Plant type taken from the starting intent, or 0 when the extra is missing; this class only
     * forwards it and never interprets it.
     */
    private int devPlantType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_plant_light_settings);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_quick_plant);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_title_quick_plant);
        setGardenChoose();
        devPlantType = getIntent().getIntExtra(Const.BundleTAG.DEV_PLANTED_TYPE, 0);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
        findViewById(R.id.btn_adjust_time).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_adjust_time) {
                Bundle bundle = new Bundle();
                bundle.putInt(Const.BundleTAG.DEV_PLANTED_TYPE, devPlantType);
                bundle.putInt(Const.BundleTAG.LIGHT_CHANGE_WAY, Const.BundleParams.ADJUST_LIGHT_TIME);
                startActivity(QuickPlantChangeLightCycleActivity.class, bundle);
            } else {
                keepLightCycle();
            }
        }
    };

    private void keepLightCycle() {
        // Finds the current garden's config at the position BaseApplication.getDevPosByAirGuid
        // returns, so that position must be a valid index into plantConfigList.
        PlantConfig plantConfig = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
        // The next screen is chosen before the request so the callback can use it. A planted type
        // equal to the eighth entry of plant_type_id leads to QuickPlantGlowActivity; any other
        // type leads to QuickPlant3StepsActivity.
        final Class<?> next = plantConfig.getPlantedType() == getResources().getIntArray(R.array.plant_type_id)[7]
                ? QuickPlantGlowActivity.class : QuickPlant3StepsActivity.class;
        JSONObject json = new JSONObject();
        try {
            // The stored cycle is sent unchanged, and LIGHT_CYCLE is the only field written.
            json.put(Const.PlantParams.LIGHT_CYCLE, plantConfig.getLightCycle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDataToDevice(json.toString(), new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results results = Results.jsonStrToObject(result, Results.class);
                // A positive code means the device took the update. A code of -1 shows the offline
                // dialog. A reply that fails to parse, or any other code, leaves the user on this
                // screen with no message.
                if (results != null && results.getCode() > 0) {
                    startActivity(next);
                } else if (results != null && results.getCode() == -1) {
                    showDevStateDialog(getString(R.string.garden_is_offline));
                }
            }
        });
    }

    @Override
    protected void refresh() {
    }
}
