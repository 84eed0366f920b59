/*
 * Lets the user set the light on and off times on a 12-hour clock with hour and minute arrows and
 * AM/PM toggles, starting from the light cycle stored for the current device's plant config entry.
 * After setup, every arrow press goes through changeTime and then syncTime, and both share the
 * timeDiffs span. For types other than 6 the span stays fixed, so editing one end moves the other
 * end. For type 6 the two ends move independently and the cycle length label is refreshed. The OK
 * button sends the cycle to the device as hex inside JSON, then opens a next screen chosen by
 * plant type.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.jalsadex.bounty.activity.QuickPlantGlowActivity;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置光照规律Fragment
 *
 */

public class QuickPlantLightChangeSettingsFragment extends BaseFragment{

    /**
     * Hint prefix text; getShowStringInfo measures the same resource to find where the highlighted
     * duration starts.
     */
    private String                                strFormat;
    private TextView                              tvONHour, tvOFFHour, tvONMin, tvOFFMin, tvONTimeSys, tvOFFTimeSys, tvHint, tvMorePlant,tvCycleHours;
    private ImageView                             ivONUpHour, ivOFFUpHour, ivONUpMin, ivOFFUpMin, ivONTimeSys, ivOFFTimeSys, ivONDownHour, ivOFFDownHour, ivONDownMin, ivOFFDownMin;
    private CommonButton                          btnOK;
    private View                                  layoutMoreLigths,layoutCycleHours;
    /**
     * Span between on and off time. For types other than 6 it is computed once by showTimeDiff
     * during setup and then held, so it must exist before the first arrow press; for type 6
     * syncTime recomputes it after each edit.
     */
    private long[]                                timeDiffs;
    /**
     * Stays -1 when the fragment has no arguments, which sends every check below down the non-6
     * path.
     */
    private int                                   currentType = -1;
    private int                                   bundleParams;

    public QuickPlantLightChangeSettingsFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The order matters: initView reads the arguments that findViewById uses to pick the
        // layout, and setListener needs the views that findViewById binds.
        mView = inflater.inflate(R.layout.fragment_light_change_settings, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView(){
        Bundle bundle = getArguments();
        if (bundle != null){
            bundleParams = bundle.getInt("LIGHT_CHANGE_WAY");
            currentType = bundle.getInt("DEV_PLANTED_TYPE");
        }

    }

    @Override
    protected void findViewById(){
        tvHint = (TextView)findViewById(R.id.tv_change_light_settings_hint);
        strFormat = getResources().getString(R.string.change_light_hint_adjust);
        btnOK = (CommonButton)findViewById(R.id.btn_ok);
        layoutMoreLigths = findViewById(R.id.layout_more_lights);

        // Index 0 of the cycle array is the on time and index 1 the off time; each is split into
        // hour, minute and AM/PM strings at indexes 0, 1 and 2.
        String[] lightCycleArray = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getLightCycleArray();
        String[] onTimeArray = TimeUtils.formatTimeSysArray(lightCycleArray[0]);
        String[] offTimeArray = TimeUtils.formatTimeSysArray(lightCycleArray[1]);

        tvONHour = (TextView)findViewById(R.id.tv_on_hour);
        tvONMin = (TextView)findViewById(R.id.tv_on_min);
        tvOFFHour = (TextView)findViewById(R.id.tv_off_hour);
        tvOFFMin = (TextView)findViewById(R.id.tv_off_min);
        tvONTimeSys = (TextView)findViewById(R.id.tv_on_time_sys);
        tvOFFTimeSys = (TextView)findViewById(R.id.tv_off_time_sys);
        ivONUpHour = (ImageView)findViewById(R.id.iv_on_up_hour);

        ivONDownHour = (ImageView)findViewById(R.id.iv_on_down_hour);
        ivONUpMin = (ImageView)findViewById(R.id.iv_on_up_min);
        ivONDownMin = (ImageView)findViewById(R.id.iv_on_down_min);
        ivONTimeSys = (ImageView)findViewById(R.id.iv_on_time_sys);
        ivOFFUpHour = (ImageView)findViewById(R.id.iv_off_up_hour);
        ivOFFDownHour = (ImageView)findViewById(R.id.iv_off_down_hour);
        ivOFFUpMin = (ImageView)findViewById(R.id.iv_off_up_min);
        ivOFFDownMin = (ImageView)findViewById(R.id.iv_off_down_min);
        ivOFFTimeSys = (ImageView)findViewById(R.id.iv_off_time_sys);

        tvMorePlant = (TextView)findViewById(R.id.tv_more_quick_plant);
        tvMorePlant.setText(R.string.more_about_quick);

        // Hours are shown without a leading zero, e.g. "07" becomes "7"; minutes keep both digits,
        // and ONTimeDec/OFFTimeDec add the zero back.
        tvONHour.setText(deleteInitialPositionZero(onTimeArray[0]));
        tvONMin.setText(onTimeArray[1]);
        tvONTimeSys.setText(onTimeArray[2]);
        tvOFFHour.setText(deleteInitialPositionZero(offTimeArray[0]));
        tvOFFMin.setText(offTimeArray[1]);
        tvOFFTimeSys.setText(offTimeArray[2]);

        tvCycleHours = (TextView) findViewById(R.id.tv_hour_cycle);
        layoutCycleHours = findViewById(R.id.layout_light_cycle);

        // Type 6 hides the more-lights link, shows the cycle length row and labels the button
        // next_1; every other type does the reverse and labels it ok.
        if (currentType==6){
            layoutMoreLigths.setVisibility(View.GONE);
            layoutCycleHours.setVisibility(View.VISIBLE);
            btnOK.setText(R.string.next_1);
            timeDiffs = TimeUtils.getDistanceTimes(ONTimeDec(), OFFTimeDec());
            tvCycleHours.setText(TimeUtils.formatTimeSplit(timeDiffs)+" ");
        }else {
                layoutMoreLigths.setVisibility(View.VISIBLE);
                layoutCycleHours.setVisibility(View.GONE);
                btnOK.setText(R.string.ok);
        }
        showTimeDiff();
    }

    @Override
    protected void setListener(){
        super.setListener();
        btnOK.setOnClickListener(onClickListener);
        ivONUpHour.setOnClickListener(onClickListener);
        ivONDownHour.setOnClickListener(onClickListener);
        ivONUpMin.setOnClickListener(onClickListener);
        ivONDownMin.setOnClickListener(onClickListener);
        ivONTimeSys.setOnClickListener(onClickListener);
        ivOFFUpHour.setOnClickListener(onClickListener);
        ivOFFDownHour.setOnClickListener(onClickListener);
        ivOFFUpMin.setOnClickListener(onClickListener);
        ivOFFDownMin.setOnClickListener(onClickListener);
        ivOFFTimeSys.setOnClickListener(onClickListener);
        layoutMoreLigths.setOnClickListener(onClickListener);
    }

    private void showTimeDiff(){
         if (currentType==6){
            tvHint.setText(R.string.custom_light_settings);
        }else {
        if (tvHint != null){
            // Built as prefix + duration + suffix; because strFormat and prefixId are the same
            // resource, the colour lands exactly on the duration.
            timeDiffs = TimeUtils.getDistanceTimes(ONTimeDec(), OFFTimeDec());
            tvHint.setText(
                    getShowStringInfo(strFormat + TimeUtils.formatTimeSplit(timeDiffs)
                            + getResources().getString(R.string.change_light_hint_adjust_1), TimeUtils.formatTimeSplit(timeDiffs)+"",R.string.change_light_hint_adjust));
        }
        }
    }

    /**
     * The colour span starts at the length of the string resource passed as prefixId, so the
     * highlighted text has to come right after that prefix in source.
     */
    private SpannableStringBuilder getShowStringInfo(String source,String highlight,int prefixId){
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        ForegroundColorSpan fsp = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
        // E.g. a 10-character prefix and a 6-character highlight colour characters 10 to 16;
        // EXCLUSIVE_INCLUSIVE also colours text later inserted right after the highlight, but not
        // before it.
        ssb.setSpan(fsp,getResources().getString(prefixId).length(),getResources().getString(prefixId).length()+highlight.length(), Spanned
                .SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * A positive way means the on time was edited, so the off time is rebuilt from the new on
     * time, timeDiffs and way; zero or negative rebuilds the on time from the off time. The result
     * holds hour, minute and AM/PM at 0, 1 and 2.
     */
    private void syncTime(int way){
        if (currentType != 6){
            String onTime = ONTimeDec();
            String offTime = OFFTimeDec();
            String[] timeArrays;
            if (way > 0){
                timeArrays = TimeUtils.getDestTimes(onTime, timeDiffs, way);
                tvOFFHour.setText(deleteInitialPositionZero(timeArrays[0]));
                tvOFFMin.setText(timeArrays[1]);
                tvOFFTimeSys.setText(timeArrays[2]);
            }else {
                timeArrays = TimeUtils.getDestTimes(offTime, timeDiffs, way);
                tvONHour.setText(deleteInitialPositionZero(timeArrays[0]));
                tvONMin.setText(timeArrays[1]);
                tvONTimeSys.setText(timeArrays[2]);
            }
        }else { timeDiffs = TimeUtils.getDistanceTimes(ONTimeDec(), OFFTimeDec());
        tvCycleHours.setText(TimeUtils.formatTimeSplit(timeDiffs)+" ");}
    }

    /**
     * Each arrow first steps its own field, then calls syncTime(1) after on edits or syncTime(-1)
     * after off edits. The AM/PM toggles flip both ends together, which shifts both by 12 hours,
     * keeps the span, and needs no sync.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            switch (v.getId()){
                case R.id.layout_more_lights:
                    setBundle(getResources().getString(R.string.more_about_quick),10,getResources().getStringArray(R.array
                            .more_about_quick_plant), R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
                case R.id.iv_on_up_hour:
                    changeTime(tvONHour, tvONTimeSys, 1, 12);
                    syncTime(1);
                    break;
                case R.id.iv_on_down_hour:
                    changeTime(tvONHour, tvONTimeSys, -1, 12);
                    syncTime(1);
                    break;
                case R.id.iv_on_up_min:
                    changeTime(tvONMin, tvONTimeSys, 1, 60);
                    syncTime(1);
                    break;
                case R.id.iv_on_down_min:
                    changeTime(tvONMin, tvONTimeSys, -1, 60);
                    syncTime(1);
                    break;
                case R.id.iv_on_time_sys:
                    changeTimeSystem(tvONTimeSys);
                    changeTimeSystem(tvOFFTimeSys);
                    break;
                case R.id.iv_off_up_hour:
                    changeTime(tvOFFHour, tvOFFTimeSys, 1, 12);
                    syncTime(-1);
                    break;
                case R.id.iv_off_down_hour:
                    changeTime(tvOFFHour, tvOFFTimeSys, -1, 12);
                    syncTime(-1);
                    break;
                case R.id.iv_off_up_min:
                    changeTime(tvOFFMin, tvOFFTimeSys, 1, 60);
                    syncTime(-1);
                    break;
                case R.id.iv_off_down_min:
                    changeTime(tvOFFMin, tvOFFTimeSys, -1, 60);
                    syncTime(-1);
                    break;
                case R.id.iv_off_time_sys:
                    changeTimeSystem(tvOFFTimeSys);
                    changeTimeSystem(tvONTimeSys);
                    break;
                case R.id.btn_ok:

                    // The on time followed by the off time, in the form returned by
                    // ONTimeDec/OFFTimeDec; this form is what the config entry stores, while the
                    // JSON carries its hex conversion.
                    String tempLightCycle = ONTimeDec()+OFFTimeDec();
                        // Sent in hex, as the device entry stores it; the entry takes it only once
                        // the device accepts it.
                        String lightCycle = buildJsonForLightCycle(CommonUtils.timeDec2Hex(tempLightCycle));
                        // A planted type equal to index 7 of plant_type_id opens
                        // QuickPlantGlowActivity; any other type opens QuickPlant3StepsActivity.
                        if (Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType()==getResources().getIntArray(R.array.plant_type_id)[7]) {
                            updateLightCycle(lightCycle, tempLightCycle, QuickPlantGlowActivity.class);
                        } else {
                            updateLightCycle(lightCycle, tempLightCycle, QuickPlant3StepsActivity.class);
                        }
                    break;
            }
        }
    };

    /**
     * Sends the cycle; once the device accepts it, the garden's entry takes it and the next screen
     * opens. -1 means offline.
     */
    private void updateLightCycle(String json, final String lightCycle, final Class<?> next) {
        updateDataToDevice(json, new Runnable() {
            @Override
            public void run() {
                // The entry is looked up again when the callback runs, by the device position at
                // that moment, and not captured at click time.
                Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).setLightCycle(lightCycle);
            }
        }, false, false, null, next, null);
    }

    /**
     * Produces {"lightCycle": value}; if put throws, the trace is printed and "{}" is returned.
     */
    private String buildJsonForLightCycle(String lightCycle){
        JSONObject jsonObjectNaming = new JSONObject();
        try {
            jsonObjectNaming.put("lightCycle", lightCycle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectNaming.toString();
    }

    /**
     * Parses the field's current number, steps it by one, wraps it into range and writes it back;
     * dstLimit 12 means hours (1..12) and 60 means minutes (0..59).
     */
    private void changeTime(TextView view, TextView sysView, int way, int dstLimit){
        String formatStr;
        int curr = Integer.parseInt(view.getText().toString());
        if (way > 0){
            curr = curr + 1;
        }else {
            curr = curr - 1;
        }
        // Minutes stepping down from 0 give -1, which becomes 59.
        if (curr < 0){
            curr = dstLimit - 1;
        }
        if (curr == 12){
            changeTimeSystem(view);
        }
        // Hours stepping down from 1 give 0, which becomes 12, and stepping up from 12 give 13,
        // which becomes 1; neither wrap flips AM/PM, only 11 up to 12 and 12 down to 11 do.
        if (dstLimit == 12){
            if (curr < 1){
                curr = dstLimit;
            }else if (curr > 12){
                curr = 1;
            }
            // AM/PM flips on 11 AM up to 12 PM and on 12 PM down to 11 AM.
            if (curr == (way > 0 ? 12 : 11)){
                changeTimeSystem(sysView);
            }
        }else {
            // Minutes stepping up from 59 give 60, which becomes 0; no carry reaches the hour
            // field.
            curr = curr % dstLimit;
        }
        if (dstLimit == 12){
            formatStr = TimeUtils.formatPrefixNum(curr);
            view.setText(deleteInitialPositionZero(formatStr));
        }else {
            formatStr = TimeUtils.formatPrefixNum(curr);
            view.setText(formatStr);
        }
    }

    /**
     * Only the exact text "AM" becomes "PM"; "PM" or any other text becomes "AM".
     */
    private void changeTimeSystem(TextView view){
        String temp = "";
        if (view.getText().toString().equals("AM")){
            temp = "PM";
        }else {
            temp = "AM";
        }
        view.setText(temp);
    }

    /**
     * Pads a one-digit hour so formatSystem2Time always gets a two-digit hour, e.g. "9", "30",
     * "PM" gives "0930PM".
     */
    private String ONTimeDec(){
        if (tvONHour.getText().toString().length()==1) {
            return TimeUtils.formatSystem2Time("0"+tvONHour.getText().toString() + tvONMin.getText().toString() + tvONTimeSys.getText().toString());
        }else{
            return TimeUtils.formatSystem2Time(tvONHour.getText().toString() + tvONMin.getText().toString() + tvONTimeSys.getText().toString());
        }
    }

    private String OFFTimeDec(){
        if (tvOFFHour.getText().toString().length()==1) {
            return TimeUtils.formatSystem2Time("0"+tvOFFHour.getText().toString() + tvOFFMin.getText().toString() + tvOFFTimeSys.getText().toString());
        }else{
            return TimeUtils.formatSystem2Time(tvOFFHour.getText().toString() + tvOFFMin.getText().toString() + tvOFFTimeSys.getText().toString());
        }
    }

    @Override
    protected void refreshUI(){

    }

    /**
     * Strips only one leading zero, so "00" becomes "0"; an empty string throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    private String deleteInitialPositionZero(String str){
        if (str.charAt(0) == '0'){
            return (String)str.subSequence(1, str.length());
        }else {
            return str;
        }
    }

}
