/*
 * Shows and toggles vacation mode for the garden at BaseApplication.getDevPosByAirGuid.
 * findViewById loads the garden list from storage, picks that garden's PlantConfig and calls
 * refresh, so the views and the config are ready before any toggle. A tap sends the new state to
 * the device. Only an accepted reply updates the config and saves the list, and every reply ends
 * in refresh, which redraws from the config.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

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
 * Vacation mode of the current garden. Types 5 and 6 keep it in vacationMode; the older types are
 * on vacation while oldlightCycle holds the saved light cycle and lightCycle is empty.
 */
public class VocationActivity extends BaseActivity {

    private TextView tvVacation;
    private ToggleButton tbVacation;
    private PlantConfig plantConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocation);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        mta(this, Const.MTA.VacationMode);
        initLandscapeUI(this, R.string.uppercase_vacation_mode);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_title_vacation);
    }

    @Override
    protected void findViewById() {
        tvVacation = (TextView) findViewById(R.id.tv_vacation);
        tbVacation = (ToggleButton) findViewById(R.id.tb_vacation);
        // loadDataList reads the list from storage; the current garden's position must be a valid
        // index into the returned list.
        plantConfig = Devices.getInstance().loadDataList(mContext).get(BaseApplication.getDevPosByAirGuid(mContext));
        refresh();
    }

    @Override
    protected void setListener() {
        tbVacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVacation(tbVacation.isChecked());
            }
        });
    }

    /**
     * B2 and B3 gardens store the flag directly; every other type relies on the light-cycle swap.
     */
    private boolean isNewType() {
        return getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3;
    }

    private boolean isOnVacation() {
        if (isNewType()) {
            return plantConfig.getVacationMode() == 1;
        }
        return !"".equals(plantConfig.getOldlightCycle());
    }

    private void sendVacation(final boolean on) {
        // For older types the cycle is parked and later restored. With a cycle L, turning on sends
        // lightCycle "" and oldlightCycle L, and turning off sends lightCycle L and oldlightCycle
        // "". New types send only VACATIONMODE.
        final String lightCycle = on ? "" : plantConfig.getOldlightCycle();
        final String oldLightCycle = on ? plantConfig.getLightCycle() : "";
        JSONObject json = new JSONObject();
        try {
            json.put(Const.PlantParams.VACATIONMODE, on ? 1 : 0);
            if (!isNewType()) {
                json.put(Const.PlantParams.LIGHT_CYCLE, lightCycle);
                json.put(Const.PlantParams.oldlightCycle, oldLightCycle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateDataToDevice(json.toString(), new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results results = Results.jsonStrToObject(result, Results.class);
                if (results != null && results.getCode() > 0) {
                    // The stored config changes only after the device accepts, which keeps it
                    // matching the device before saveDataListToShare persists it.
                    plantConfig.setVacationMode(on ? 1 : 0);
                    if (!isNewType()) {
                        plantConfig.setLightHexCycle(lightCycle);
                        plantConfig.setOldlightCycle(oldLightCycle);
                    }
                    Devices.getInstance().saveDataListToShare(mContext);
                } else if (results != null && results.getCode() == -1) {
                    showDevStateDialog(getString(R.string.garden_is_offline));
                }
                // Runs for every reply, so after a rejected or unparsed reply the toggle returns
                // to the state still held in plantConfig.
                refresh();
            }
        });
    }

    @Override
    protected void refresh() {
        // Both views are driven from plantConfig alone, never from the toggle's own checked state.
        boolean on = isOnVacation();
        tbVacation.setChecked(on);
        tvVacation.setText(on ? R.string.on : R.string.off);
    }
}
