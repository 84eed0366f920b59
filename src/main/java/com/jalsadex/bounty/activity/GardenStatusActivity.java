package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.TimeUtils;

public class GardenStatusActivity extends BaseActivity {

    private static final String GARDEN = " Garden";
    private static final String SYSTEM_GARDEN = " System Garden";
    private static final String CUSTOM_GARDEN = "Custom Garden";

    private static final String LIGHTS_CYCLE = "Light Cycle";
    private static final String PUMP_CYCLE = "Pump Cycle";
    private static final String NUTRIENTS_CYCLE = "Plant Food Cycle";

    private TextView tvGardenType, tvMode, tvTotalLights, tvLightCycle, tvDaysPlanted,
            tvAudioAlert, tvNutriAlertCycle, tvPumpCycle, tvCustomSettings, tvConnectNetwork;
    private ImageView ivGardenLog;
    private View layoutAudio, layoutVersion;
    private TextView tvVacationMode, tvGardenPlant;
    private TextView tvVersionName;
    private String[] totalPlantName = null;
    private String[] plant_type_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden_status);

        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();

        mta(this, Const.MTA.MenuGardenStatus);

        initLandscapeUI(this, R.string.uppercase_garden_status);

        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.ico_title_status);
    }

    @Override
    protected void findViewById() {
        PlantConfig plantConfig = Devices.getInstance().loadDataList(mContext).get(BaseApplication.getDevPosByAirGuid(mContext));
        if (plantConfig == null) {
            return;
        }
        tvGardenType = (TextView) findViewById(R.id.tv_garden_type);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        tvTotalLights = (TextView) findViewById(R.id.tv_total_lights);
        tvLightCycle = (TextView) findViewById(R.id.tv_lights_time);
        tvDaysPlanted = (TextView) findViewById(R.id.tv_days_planted);
        tvAudioAlert = (TextView) findViewById(R.id.tv_audio_alert);
        tvNutriAlertCycle = (TextView) findViewById(R.id.tv_nutri_alert_cycle);
        tvPumpCycle = (TextView) findViewById(R.id.tv_pump_cycle);
        tvCustomSettings = (TextView) findViewById(R.id.tv_custom_settings_enable);
        tvConnectNetwork = (TextView) findViewById(R.id.tv_connect_network);

        tvVacationMode = (TextView) findViewById(R.id.tv_vacation);
        tvVersionName = (TextView) findViewById(R.id.tv_version);
        ivGardenLog = (ImageView) findViewById(R.id.iv_garden_logo);
        layoutAudio = findViewById(R.id.layout_audio);
        layoutVersion = findViewById(R.id.layout_version);
        // 种植植物的类型
        tvGardenPlant = (TextView) findViewById(R.id.tv_garden_planted);

        // 假期模式
        if (plantConfig != null) {
            // 因为老花园中 的 vaction_mode 该字段实际上是 lightCycle_old
            if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
                if (plantConfig.getVacationMode() == 1) {
                    tvVacationMode.setText(R.string.on);
                } else {
                    tvVacationMode.setText(R.string.off);
                }
            } else {
                if (plantConfig.getOldlightCycle() != null && !"".equals(plantConfig.getOldlightCycle())) {
                    tvVacationMode.setText(R.string.on);
                } else {
                    tvVacationMode.setText(R.string.off);
                }
            }
        }
        //获取网络连接状态
        if (plantConfig.getBwConnectedSsid() != null) {
            String networkText = getString(R.string.connected_to_network) + " " + plantConfig.getBwConnectedSsid();
            tvConnectNetwork.setText(changeTextStyle(networkText, getString(R.string.connected_to_network).length()));
        }

        if ((plantConfig.getHwVersion() != null && !"".equals(plantConfig.getHwVersion())) ||
                (plantConfig.getSwVersion() != null && !"".equals(plantConfig.getSwVersion()))) {
            layoutVersion.setVisibility(View.VISIBLE);
            String swVersionName = "";
            if ((plantConfig.getSwVersion() != null && !"".equals(plantConfig.getSwVersion()))) {

                if (plantConfig.getSwVersion().startsWith("M")) {
                    swVersionName = plantConfig.getSwVersion().substring(1, plantConfig.getSwVersion().length());
                } else {
                    swVersionName = plantConfig.getSwVersion();
                }
            }
            tvVersionName.setText((plantConfig.getHwVersion() != null ? plantConfig.getHwVersion() : "") + "  " + swVersionName);
        }

        if (Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenType() == Const.GardenType.GARDEN_HARVEST) {
            layoutAudio.setVisibility(View.GONE);
        } else{
            layoutAudio.setVisibility(View.VISIBLE);
        }
        tvGardenType.setText(getResources().getStringArray(R.array.garden_name)[plantConfig.getGardenType() != 0 ? plantConfig.getGardenType() - 1 : 0]);
        if ((getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) && tvGardenType.getText().toString().equals(getResources().getStringArray(R.array.total_plant_type_name)[10])) {
            tvGardenType.setText("Custom");
        }
        tvMode.setText(plantConfig.getPlantedMode(mRes));
        String lightCycleDistance = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getLightCycleDistance();
        if (lightCycleDistance.equals("00:00")) {
            tvTotalLights.setText("24:00");
        } else {
            tvTotalLights.setText(deleteInitialPositionZero(lightCycleDistance));
        }
        String[] lightCycleArray = plantConfig.getLightCycleArray();
        String lightCycleText = mRes.getString(R.string.lights_on_time) + deleteInitialPositionZero(TimeUtils.formatTime2System(lightCycleArray[0]))
                + mRes.getString(R.string.lights_on_time_1) + deleteInitialPositionZero(TimeUtils.formatTime2System(lightCycleArray[1]));
        SpannableStringBuilder spannableStringBuilder = changeTextStyle(lightCycleText, mRes.getString(R.string.lights_on_time).length(),
                deleteInitialPositionZero(TimeUtils.formatTime2System(lightCycleArray[0])), mRes.getString(R.string.lights_on_time).length() + deleteInitialPositionZero(TimeUtils.formatTime2System(lightCycleArray[0])).length() + mRes.getString(R.string.lights_on_time_1).length(),
                deleteInitialPositionZero(TimeUtils.formatTime2System(lightCycleArray[1])));
        tvLightCycle.setText(spannableStringBuilder);
        tvDaysPlanted.setText(plantConfig.getPlantedDay() + " Days");
        if (plantConfig.getAlarmAllow() == 1) {
            tvAudioAlert.setText("On");
        } else {
            tvAudioAlert.setText("Off");
        }

        tvNutriAlertCycle.setText("" + plantConfig.getNutriCycle());
        String[] pumpCycleArray = plantConfig.getPumpCycleArray();
        tvPumpCycle.setText(pumpCycleArray[0] + " " + getString(R.string.on) + ", " + pumpCycleArray[1] + " " + getString(R.string.off));
        showCustomSettings();
        // 对应花园下 种植的植物，栽培模式(植物类型)

        String plantedType = BaseApplication.getDevTypeNameByDevTypeID(plantConfig.getPlantedType());
        String gardenPlant = getPlantTypeGarden(plantedType, plantConfig.getGardenType());
        tvGardenPlant.setText(gardenPlant);
    }

    @Override
    protected void setListener() {
        ivGardenLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlantConfig plantConfig = Devices.getInstance().loadDataList(mContext).get(BaseApplication.getDevPosByAirGuid(mContext));
                if (plantConfig != null)
                    startActivity(GardenLogActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private SpannableStringBuilder changeTextStyle(String text, int firstStart, String first, int secondStart, String second) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), firstStart, firstStart + first.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), secondStart, secondStart + second.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    private SpannableStringBuilder changeTextStyle(String text, int start) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), start, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    private String deleteInitialPositionZero(String time) {
        char c = time.charAt(0);
        if (c == '0') {
            time = (String) time.subSequence(1, time.length());
        }
        return time;
    }

    private void showCustomSettings() {
        PlantConfig plantConfig = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
        if (plantConfig == null) {
            return;
        }
        String noneCustomSettings = "";

        if (plantConfig.getNutriCycle() != BaseApplication.plantTypeList.get(plantConfig.getPlantedType()).getNutriCycle()) {
            noneCustomSettings = noneCustomSettings + NUTRIENTS_CYCLE + ",";
        }
        if (!plantConfig.getLightCycleDistance().equals(BaseApplication.plantTypeList.get(plantConfig.getPlantedType()).getLightCycleDistance(plantConfig.getGardenType()))) {
            noneCustomSettings = noneCustomSettings + " \u0000 " + LIGHTS_CYCLE + ",";
        }

        if (plantConfig.getPlantedDay() > 14) {
            if (Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                if (!mRes.getStringArray(R.array.harvest_plant_pump_cycle)[0].equals(plantConfig.pumpCycle)) {
                    noneCustomSettings = noneCustomSettings + " \u0000 " + PUMP_CYCLE;
                }
            } else {
                if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
                    if (!mRes.getStringArray(R.array.b2_high_mode_pump_cycle)[plantConfig.getPlantedType() != 10 ? plantConfig.getPlantedType() : 6].equals(plantConfig.pumpCycle)) {
                        noneCustomSettings = noneCustomSettings + " \u0000 " + PUMP_CYCLE;
                    }
                } else {
                    if (!mRes.getStringArray(R.array.high_mode_pump_cycle)[plantConfig.getPlantedType()].equals(plantConfig.pumpCycle)) {
                        noneCustomSettings = noneCustomSettings + " \u0000 " + PUMP_CYCLE;
                    }
                }
            }
        } else {
            if (!plantConfig.getPumpCycle().equals(BaseApplication.plantTypeList.get(plantConfig.getPlantedType()).getPumpCycle(plantConfig.getGardenType()))) {
                noneCustomSettings = noneCustomSettings + " \u0000 " + PUMP_CYCLE + ",";
            }
        }

        if (noneCustomSettings.endsWith(",")) {
            noneCustomSettings = noneCustomSettings.substring(0, noneCustomSettings.length() - 1);
        }

        tvCustomSettings.setText(TextUtils.isEmpty(noneCustomSettings) ? "None" : noneCustomSettings);
    }

    private String getLightsCycle(String timeON, String timeOFF) {
        //点亮 开始时刻  熄灭 开始时刻得到的是亮灯的时间 距离
        long[] distance = TimeUtils.getDistanceTimes(CommonUtils.timeHex2Dec(timeON), CommonUtils.timeHex2Dec(timeOFF));
        return TimeUtils.formatTimeSplit(distance);
    }

    @Override
    protected void refresh() {
    }

    private String getNoticeContent(PlantConfig info) {
        if (info.getGardenType() == Const.GardenType.GARDEN_HARVEST) {
            return getString(R.string.dev_version_warn_harvest);
        } else {
            return getString(R.string.dev_version_warn);
        }
    }

    /***
     * 获得当前植物 种植的植物类型  以及类型
     */
    private String getPlantTypeGarden(String plantedType, int gardenType) {
        if (totalPlantName == null) {
            totalPlantName = mRes.getStringArray(R.array.total_plant_type_name);
        }
        if (plant_type_name == null) {
            plant_type_name = mRes.getStringArray(R.array.plant_type_name_1);
        }
        if (plantedType.equals(totalPlantName[5])) {
            return plantedType + GARDEN;
        } else if (plantedType.equals(totalPlantName[0])) {
            plantedType = plant_type_name[0];
        } else if (plantedType.equals(totalPlantName[1])) {
            plantedType = plant_type_name[1];
        } else if (plantedType.equals(totalPlantName[3])) {
            plantedType = plant_type_name[3];
        } else if (plantedType.equals(totalPlantName[4])) {
            plantedType = plant_type_name[4];
        } else if (plantedType.equals(totalPlantName[8])) {
            plantedType = plant_type_name[1];
        } else if (plantedType.equals(totalPlantName[9])) {
            plantedType = plant_type_name[2];
        } else if (plantedType.equals(totalPlantName[10])) { //自定义花园
            if (gardenType == Const.GardenType.GARDEN_BOUNTY_B2 || gardenType == Const.GardenType.GARDEN_BOUNTY_B3 || gardenType == Const.GardenType.GARDEN_BOUNTY_B4) {
                return CUSTOM_GARDEN;
            } else {
                plantedType = totalPlantName[6];
            }
        } else if (plantedType.equals(totalPlantName[6])) {
            if (gardenType == Const.GardenType.GARDEN_BOUNTY_B2 || gardenType == Const.GardenType.GARDEN_BOUNTY_B3 || gardenType == Const.GardenType.GARDEN_BOUNTY_B4) {
                return CUSTOM_GARDEN;
            } else {
                plantedType = totalPlantName[6];
            }
        }
        return plantedType + GARDEN;
    }

    private boolean isShowWarnDialog(PlantConfig info) {
        String hwBoard = info.getHwVersion().replace("SW-V", "").replace(".", "").trim();
        boolean isShow = true;
        try {
            if (info.getGardenType() == Const.GardenType.GARDEN_BOUNTY) {
                if (Integer.valueOf(hwBoard) > 105) {
                    isShow = true;
                } else {
                    isShow = false;
                }

            } else if (info.getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                if (Integer.valueOf(hwBoard) >= 119) {
                    isShow = true;
                } else {
                    isShow = false;
                }
            } else {
                if (Integer.valueOf(hwBoard) >= 112) {
                    isShow = true;
                } else {
                    isShow = false;
                }
            }
            return isShow;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
