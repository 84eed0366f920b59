/*
 * Shows the light on and off times and the light cycle length for the selected garden device, and
 * sends the user on to change them, back to the main screen, or to a "more about lights" page. The
 * values come from the shared Devices singleton: showDefault takes the plant config at the
 * position that BaseApplication.getDevPosByAirGuid returns and formats its light cycle. onCreate
 * runs findViewById, which calls showDefault, before setListener, because showDefault is where the
 * two buttons are looked up. onResume calls refresh, which runs showDefault again, so the screen
 * re-reads the device config every time it comes back to the front.
 */
package com.jalsadex.bounty.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * grow Lights 页的逻辑
 */
public class GrowLightSettingsActivity extends BaseActivity {
    private TextView tvLightON = null;
    private TextView tvLightOFF = null;
    private CommonButton btnChangeSettings = null;
    private CommonButton btnSettingsCorrect = null;
    private View btnMoreLights = null;//More about lights(layout_more_lights)
    private TextView tvLightCycle = null;//(tv_light_cycle)
    /**
     * One click handler shared by every view that setListener registers; a view whose id has no
     * case here falls to default and nothing happens.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_change_settings://修改灯开关的时间
                    startActivity(ChangeLightCycleActivity.class);
                    break;
                case R.id.btn_settings_correct://OK
                    // finish() removes this screen after MainActivity is started, so going back
                    // from the main screen does not return here.
                    startActivity(MainActivity.class);
                    finish();
                    break;
                case R.id.layout_more_lights://More about lights(layout_more_lights)
                    // Chooses the option list for OptionSubpageActivity by garden type: farm and
                    // farm-light share one array, B2 and B3 each have their own, new farm and half
                    // farm share another, and any other type gets the generic list. Title, grid
                    // type 2 and icon are the same in every branch.
                    if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.farm_more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    }//B2
                    else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_b2_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    }//B3
                    else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_b3_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    }//FARM NEW
                    else if(getGardenType()==Const.GardenType.GARDEN_NEW_FARM || getGardenType()==Const.GardenType.GARDEN_HALF_FARM){
                        setBundle(mRes. getString(R.string.more_about_lights),2,mRes.getStringArray(R.array.farm_new_more_about_lights),R.drawable.ico_light,OptionSubpageActivity.class);
                    }else {
                        setBundle(mRes.getString(R.string.more_about_lights), 2, mRes.getStringArray(R.array.more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_light_settings);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        mta(GrowLightSettingsActivity.this, Const.MTA.LightSettings);

        initLandscapeUI(this, R.string.uppercase_grow_light_settings);
        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.icon_title_light);
    }

    @Override
    protected void findViewById() {
        tvLightON = (TextView) findViewById(R.id.tv_light_on);
        tvLightOFF = (TextView) findViewById(R.id.tv_light_off);
        btnMoreLights = findViewById(R.id.layout_more_lights);
        tvLightCycle = (TextView) findViewById(R.id.tv_light_cycle);
        showDefault();
    }

    /*
     * 显示灯开关的时间
     */
    private void showDefault() {
        // Index 0 of the light cycle array is shown as the on time and index 1 as the off time, so
        // the array must hold at least two entries.
        String[] lightCycleArray = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getLightCycleArray();

        tvLightON.setText(deleteInitialPositionZero(TimeUtils.formatTime2System(lightCycleArray[0])));
        tvLightOFF.setText(deleteInitialPositionZero(TimeUtils.formatTime2System(lightCycleArray[1])));

        String lightCycleDistance = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getLightCycleDistance();

        // When the distance equals the R.string.am_0 text, the R.string.am_24 text is shown in its
        // place; any other value is shown as it is.
        if (lightCycleDistance.equals(getString(R.string.am_0))) {
            tvLightCycle.setText(getString(R.string.am_24));
        } else {
            tvLightCycle.setText(lightCycleDistance);
        }

        // The buttons are looked up here rather than in findViewById. showDefault runs from
        // findViewById before setListener, so both are set by the time listeners are attached, and
        // each refresh looks them up again.
        btnChangeSettings = (CommonButton) findViewById(R.id.btn_change_settings);
        btnSettingsCorrect = (CommonButton) findViewById(R.id.btn_settings_correct);

    }

    @Override
    protected void setListener() {
        btnChangeSettings.setOnClickListener(onClickListener);
        btnSettingsCorrect.setOnClickListener(onClickListener);
        btnMoreLights.setOnClickListener(onClickListener);
        tvLightON.setOnClickListener(onClickListener);
        tvLightOFF.setOnClickListener(onClickListener);
    }

    /*
     * 修改灯开关的时间Dialog,当前未使用
     */
    private void createTimePickerDialog(final TextView textView) {
        String text = textView.getText().toString();
        String[] splitText = text.split(":");
        int hourOfDay = Integer.parseInt(splitText[0]);
        int minute = Integer.parseInt(splitText[1].substring(0, splitText[1].length() - 2));
        String amPm = splitText[1].substring(splitText[1].length() - 2);

        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                TimeUtils.formatTime2System(textView, hourOfDay, minute);
            }
        }, hourOfDay, minute, false);
        timePickerDialog.show();
    }

    // 把 灯的变量 设置为json数据
    private String buildJsonForLightCycle(String lightCycle) {
        JSONObject json = new JSONObject();
        try {
            json.put("lightCycle", lightCycle);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the device config on each resume, so light times saved while another screen was
        // open show when the user returns.
        refresh();

    }

    @Override
    protected void refresh() {
        showDefault();
    }

    /**
     * Puts the title, grid type, option list and title icon under fixed string keys and starts the
     * target with that bundle; a receiving screen has to read these exact key names.
     */
    public void setBundle(String title, int gridType, String[] optionsList, int titleIcon, Class<?> target) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridType);
        bundle.putStringArray("OptionsList", optionsList);
        bundle.putInt("ACTIVITY_TITLE_ICON", titleIcon);
        //带参数跳转activity
        startActivity(target, bundle);
    }

    /*
     * 消除“01:00 PM”中“01”前面的0
     */
    private String deleteInitialPositionZero(String time) {
        String trimmedTime;
        char firstChar = time.charAt(0);
        if ('0' == firstChar) {
            trimmedTime = (String) time.subSequence(1, time.length());
        } else {
            trimmedTime = time;
        }
        return trimmedTime;
    }
}
