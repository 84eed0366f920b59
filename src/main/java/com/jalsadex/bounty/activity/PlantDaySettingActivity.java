/*
 * Lets the user set how many days the current plant has been growing and sends that count to the
 * device. findViewById shows the stored planted day from the PlantConfig at the position
 * BaseApplication.getDevPosByAirGuid gives in Devices.plantConfigList; the arrow buttons step the
 * shown value within 1 to 120 through changeDay, and the OK button reads the field and sends the
 * JSON from buildJsonForTimeSync through updateDataToDevice. onCreate must run findViewById before
 * setListener, which attaches listeners to the views looked up there.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.lib_utils.CleanLeakUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 种植天数设置界面
 */
public class PlantDaySettingActivity extends BaseActivity {
    private ImageView ivDayUp, ivDayDown;
    private EditText tvDay;
    private CommonButton btnOk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_setting);
        initView();
        findViewById();
        setListener();
    }


    @Override
    protected void initView() {
        super.initView();
        mta(this, Const.MTA.DaysPlanted);
        initLandscapeUI(this, R.string.uppercase_plant_day);
        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.icon_title_day);
    }


    @Override
    protected void findViewById() {
        super.findViewById();
        tvDay = (EditText) findViewById(R.id.tv_day);
        ivDayUp = (ImageView) findViewById(R.id.iv_up_day);
        ivDayDown = (ImageView) findViewById(R.id.iv_down_day);

        btnOk = (CommonButton) findViewById(R.id.btn_next);

        Devices.getInstance();
        PlantConfig config = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(this));
        // The stored day is shown as it is; a value outside 1 to 120 is only limited once an arrow
        // or OK is pressed.
        tvDay.setText(config.getPlantedDay() + "");
    }


    @Override
    protected void setListener() {
        super.setListener();
        ivDayDown.setOnClickListener(mOnClickListener);
        ivDayUp.setOnClickListener(mOnClickListener);
        btnOk.setOnClickListener(mOnClickListener);
    }


    /**
     * One listener serves all three views and tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_down_day:
                    changeDay(tvDay, -1);
                    break;
                case R.id.iv_up_day:
                    changeDay(tvDay, 1);
                    break;
                case R.id.btn_next:
                    Devices.getInstance();
                    // The config is looked up again at tap time, so the list's entry at that
                    // moment is used.
                    PlantConfig plantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(PlantDaySettingActivity.this));
                    if (plantConfig != null) {
                        // The field is editable: a blank or non-numeric entry sends nothing, a
                        // typed day stops at 120 as the arrows do, abs turns a typed -5 into 5,
                        // and round has no effect on an int.
                        int day;
                        try {
                            day = Integer.parseInt(tvDay.getText().toString());
                        } catch (NumberFormatException e) {
                            break;
                        }
                        // Worked case: typing "-130" gives -130, abs gives 130, min gives 120, so
                        // {"plantedDay":120} is sent; a typed 0 is sent as 0.
                        updateDataToDevice(buildJsonForTimeSync(Math.min(120, Math.abs(Math.round(day)))), false, false);
                    }
                    break;
            }
        }
    };


    /**
     * 提示版本
     *
     * @param mPlantConfig
     * @return
     */
    private String getNoticeContent(PlantConfig mPlantConfig) {
        // Harvest gardens get their own warning text; every other type shares one.
        if (mPlantConfig.getGardenType() == Const.GardenType.GARDEN_HARVEST) {
            return getString(R.string.dev_version_warn_harvest);
        } else {
            return getString(R.string.dev_version_warn);
        }
    }

    /**
     * 判断版本
     *
     * @param mPlantConfig
     * @return
     */
    private boolean isShowWarnDialog(PlantConfig mPlantConfig) {
        // Worked case: "SW-V1.0.6" becomes "106". Bounty then needs more than 105, harvest at
        // least 119 and any other type at least 112 to return true; a string that does not parse
        // lands in the catch and returns false.
        String hwVersion = mPlantConfig.getHwVersion().replace("SW-V", "").replace(".", "").trim();

        try {
            if (mPlantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY) {
                if (Integer.valueOf(hwVersion) > 105) {
                    return true;
                }
            } else if (mPlantConfig.getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                if (Integer.valueOf(hwVersion) >= 119) {
                    return true;
                }
            } else {
                int swVersion = Integer.valueOf(hwVersion);
                if (swVersion < 112) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更改day显示
     *
     * @param view
     * @param dir
     */
    private void changeDay(TextView view, int dir) {
        // An empty or non-numeric entry counts as 0, so either arrow then shows 1.
        int day;
        try {
            day = Integer.parseInt(view.getText().toString());
        } catch (NumberFormatException e) {
            day = 0;
        }
        // Any positive dir counts up; zero or negative counts down. Example: "120" with up gives
        // 121, then the limit below brings it back to 120.
        if (dir > 0) {
            day++;
        } else {
            day--;
        }
        // 天数限制在 1 到 120 之间
        if (day < 1) {
            day = 1;
        } else if (day > 120) {
            day = 120;
        }
        view.setText(day + "");
    }


    private String buildJsonForTimeSync(int plantedDay) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key name is what the device side receives; if put failed, the caught exception
            // leaves "{}" to be returned.
            jsonObject.put("plantedDay", plantedDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown has finished.
        CleanLeakUtils.fixInputMethodManagerLeak(this);
    }

    @Override
    protected void refresh() {

    }
}
