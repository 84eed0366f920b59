/*
 * Lets the user set a light-on and a light-off time for the current device, using hour, minute and
 * AM/PM fields, then sends the pair to the device. The mode read from the fragment arguments
 * decides how edits behave. In adjust mode, editing one end moves the other end by the gap
 * measured when the screen opened, and AM/PM flips on both ends together. In any other mode each
 * end moves alone and the gap hint is rebuilt after every click. ONTimeDec and OFFTimeDec turn the
 * fields back into a time string, which feeds both the gap hint and the value sent on OK.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.ChangeLightCycleActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no separate copy of the times: the text views are their only store, and every calculation
 * reads them back.
 */
public class LightChangeSettingsFragment extends BaseFragment {

    private CommonButton btnOK;
    private View btnMoreLights;

    private TextView tvONHour, tvONMin, tvONTimeSys, tvOFFHour, tvOFFMin, tvOFFTimeSys;
    private ImageView ivONUpHour, ivONDownHour, ivONUpMin, ivONDownMin, ivONTimeSys;
    private ImageView ivOFFUpHour, ivOFFDownHour, ivOFFUpMin, ivOFFDownMin, ivOFFTimeSys;

    /**
     * Hint prefix picked by mode; getShowStringInfo expects the hint text to begin with exactly
     * this string.
     */
    private String strFormat;
    /**
     * Mode taken from the LIGHT_CHANGE_WAY argument; it stays 0 when no arguments are set.
     */
    private int bundleParams;
    /**
     * Gap between the on time and the off time, from TimeUtils.getDistanceTimes. Only showTimeDiff
     * writes it, and in adjust mode it runs just once at startup. So syncTime keeps both ends that
     * same distance apart.
     */
    private long[] timeDiffs;
    private TextView tvHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_light_change_settings, null);
        // initView must run before findViewById, because findViewById picks the hint text by
        // bundleParams. setListener comes last since it uses the views that findViewById stores.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundleParams = bundle.getInt("LIGHT_CHANGE_WAY");
        }
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void findViewById() {
        tvHint = (TextView) findViewById(R.id.tv_change_light_settings_hint);
        // ADJUST_LIGHT_TIME gets the adjust prefix; every other mode value, 0 included, gets the
        // customize prefix.
        if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) strFormat = getResources().getString(R.string.change_light_hint_adjust);
        else strFormat = getResources().getString(R.string.change_light_hint_customize);

        btnOK = (CommonButton) findViewById(R.id.btn_ok);
        // The device entry is picked by the position getDevPosByAirGuid returns. Entry 0 of its
        // light cycle is the on time and entry 1 the off time; each is split into hour, minute and
        // AM/PM. The hour is shown without its leading zero, so 07 appears as 7.
        String[] strings = Devices.getInstance().plantConfigList.get
                (BaseApplication.getDevPosByAirGuid(mActivity)).getLightCycleArray();
        String[] strONs = TimeUtils.formatTimeSysArray(strings[0]);
        String[] strOFFs = TimeUtils.formatTimeSysArray(strings[1]);
        tvONHour = (TextView) findViewById(R.id.tv_on_hour);
        tvONMin = (TextView) findViewById(R.id.tv_on_min);
        tvOFFHour = (TextView) findViewById(R.id.tv_off_hour);
        tvOFFMin = (TextView) findViewById(R.id.tv_off_min);
        tvONTimeSys = (TextView) findViewById(R.id.tv_on_time_sys);
        tvOFFTimeSys = (TextView) findViewById(R.id.tv_off_time_sys);
        ivONUpHour = (ImageView) findViewById(R.id.iv_on_up_hour);
        ivONDownHour = (ImageView) findViewById(R.id.iv_on_down_hour);
        ivONUpMin = (ImageView) findViewById(R.id.iv_on_up_min);
        ivONDownMin = (ImageView) findViewById(R.id.iv_on_down_min);
        ivONTimeSys = (ImageView) findViewById(R.id.iv_on_time_sys);
        ivOFFUpHour = (ImageView) findViewById(R.id.iv_off_up_hour);
        ivOFFDownHour = (ImageView) findViewById(R.id.iv_off_down_hour);
        ivOFFUpMin = (ImageView) findViewById(R.id.iv_off_up_min);
        ivOFFDownMin = (ImageView) findViewById(R.id.iv_off_down_min);
        ivOFFTimeSys = (ImageView) findViewById(R.id.iv_off_time_sys);
        tvONHour.setText(deleteInitialPositionZero(strONs[0]));
        tvONMin.setText(strONs[1]);
        tvONTimeSys.setText(strONs[2]);
        tvOFFHour.setText(deleteInitialPositionZero(strOFFs[0]));
        tvOFFMin.setText(strOFFs[1]);
        tvOFFTimeSys.setText(strOFFs[2]);
        btnMoreLights = findViewById(R.id.layout_more_lights);
        // Runs here once, so the hint is filled and timeDiffs is set before any arrow can call
        // syncTime.
        showTimeDiff();
    }

    @Override
    protected void setListener() {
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
        btnMoreLights.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every control and dispatches on view id. Hour arrows wrap over 12 and
     * minute arrows over 60. In adjust mode an on-side edit calls syncTime(1) to move the off
     * time, and an off-side edit calls syncTime(-1) to move the on time.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lightCycle = "";
            switch (v.getId()) {
                case R.id.btn_ok:
                    // On time first, then off time, joined into one decimal cycle string.
                    final String decCycle = ONTimeDec() +
                            OFFTimeDec();
                    // The cycle is sent in hex, as the device entry stores it; the entry takes it
                    // only once the device accepts it, then the list is saved and the screen closes.
                    lightCycle = buildJsonForLightCycle(CommonUtils.timeDec2Hex(decCycle));
                    updateDataToDevice(lightCycle, new Runnable() {
                        @Override
                        public void run() {
                            Devices.getInstance().plantConfigList.get
                                    (BaseApplication.getDevPosByAirGuid(mActivity))
                                    .setLightCycle(decCycle);
                        }
                    }, true, true, null, null, null);
                    break;
                case R.id.layout_more_lights:
                    // The cast requires the host activity to be ChangeLightCycleActivity. The
                    // garden type only picks which string array is passed along with the shared
                    // title and the value 2.
                    if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) {
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.farm_more_about_lights), OptionSubpageActivity.class);
                    } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.more_about_b2_lights), OptionSubpageActivity.class);
                    } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.more_about_b3_lights), OptionSubpageActivity.class);
                    } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.farm_new_more_about_lights), OptionSubpageActivity.class);
                    } else {
                        ((ChangeLightCycleActivity) (getActivity()))
                                .setBundle(getActivity().getString(R.string.more_about_lights)
                                        , 2, getActivity().getResources()
                                                .getStringArray(R.array.more_about_lights), OptionSubpageActivity.class);
                    }
                    break;
                case R.id.iv_on_up_hour:
                    changeTime(tvONHour, tvONTimeSys, 1, 12);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(1);
                    break;
                case R.id.iv_on_down_hour:
                    changeTime(tvONHour, tvONTimeSys, -1, 12);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(1);
                    break;
                case R.id.iv_on_up_min:
                    changeTime(tvONMin, tvONTimeSys, 1, 60);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(1);
                    break;
                case R.id.iv_on_down_min:
                    changeTime(tvONMin, tvONTimeSys, -1, 60);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(1);
                    break;
                case R.id.iv_on_time_sys:
                    changeTimeSystem(tvONTimeSys);
                    // In adjust mode both ends switch AM/PM together, so the gap stays the same.
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) changeTimeSystem(tvOFFTimeSys);
                    break;
                case R.id.iv_off_up_hour:
                    changeTime(tvOFFHour, tvOFFTimeSys, 1, 12);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(-1);
                    break;
                case R.id.iv_off_down_hour:
                    changeTime(tvOFFHour, tvOFFTimeSys, -1, 12);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(-1);
                    break;
                case R.id.iv_off_up_min:
                    changeTime(tvOFFMin, tvOFFTimeSys, 1, 60);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(-1);
                    break;
                case R.id.iv_off_down_min:
                    changeTime(tvOFFMin, tvOFFTimeSys, -1, 60);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) syncTime(-1);
                    break;
                case R.id.iv_off_time_sys:
                    changeTimeSystem(tvOFFTimeSys);
                    if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) changeTimeSystem(tvONTimeSys);
                    break;
            }

            // 调整时间前后差距时间的方法
            if (bundleParams != Const.BundleParams.ADJUST_LIGHT_TIME) showTimeDiff();
        }
    };

    // 计算差距时间的方法
    private void showTimeDiff() {
        if (null != tvHint) {
            // Rebuilt from the current fields each time. The null guard skips all work when the
            // layout has no hint view.
            timeDiffs = TimeUtils.getDistanceTimes(ONTimeDec(), OFFTimeDec());

            SpannableStringBuilder builder;
            if (bundleParams == Const.BundleParams.ADJUST_LIGHT_TIME) {
                String diffAdjust = TimeUtils.formatTimeSplit(timeDiffs);
                // Equal on and off times give a zero gap, which is shown as a full 24:00 day
                // instead of 00:00.
                if (diffAdjust.equals("00:00"))
                    diffAdjust = "24:00";
                // The prefix resource id goes in too, so the coloring can start exactly where the
                // gap text begins.
                builder = getShowStringInfo(strFormat + diffAdjust +
                        getResources().getString(R.string.change_light_hint_adjust_1) + "" + "", "" + diffAdjust, R.string.change_light_hint_adjust);
            } else {
                String diffCustomize = TimeUtils.formatTimeSplit(timeDiffs);
                if (diffCustomize.equals("00:00"))
                    diffCustomize = "24:00";
                builder = getShowStringInfo(strFormat + diffCustomize +
                        getResources().getString(R.string.change_light_hint_customize_1) + "" + "", "" + diffCustomize, R.string.change_light_hint_customize);
            }
            tvHint.setText(builder);
        }
    }

    // 同步自动调整灯光时间的方法
    private void syncTime(int flag) {
        String ONTime = ONTimeDec();
        String OFFTime = OFFTimeDec();
        if (flag > 0) {
            // The on time was edited, so the off fields are rebuilt from the on time and the
            // stored gap, returned as hour, minute and AM/PM.
            String[] timeArr = TimeUtils.getDestTimes(ONTime, timeDiffs, flag);
            tvOFFHour.setText(deleteInitialPositionZero(timeArr[0]));
            tvOFFMin.setText(timeArr[1]);
            tvOFFTimeSys.setText(timeArr[2]);
        } else {
            // The off time was edited, so the on fields are rebuilt from it, with the negative
            // flag passed on.
            String[] timeArr = TimeUtils.getDestTimes(OFFTime, timeDiffs, flag);
            tvONHour.setText(deleteInitialPositionZero(timeArr[0]));
            tvONMin.setText(timeArr[1]);
            tvONTimeSys.setText(timeArr[2]);
        }
    }

    // 调整打开、关闭灯光的时间
    private void changeTime(TextView tv, TextView tvTimeSys, int flag, int maxTime) {
        // The field must hold a plain integer: the hour field holds 1 to 12 and the minute field
        // holds 0 to 59.
        int value = Integer.parseInt(tv.getText().toString());
        if (flag > 0) value++;
        else value--;

        // Only minutes can drop below zero here: minute 0 down gives -1, which becomes 59. Hour 1
        // down gives 0, which is handled below.
        if (value < 0) value = maxTime - 1;
        if (value == 12) {
            changeTimeSystem(tv);
        }
        if (maxTime == 12) {
            // Hours wrap within 1 to 12: 12 up gives 13, which becomes 1, and 1 down gives 0,
            // which becomes 12.
            if (value < 1) value = maxTime;
            else if (value > 12) value = 1;
            // AM/PM flips on 11 AM up to 12 PM and on 12 PM down to 11 AM.
            if (value == (flag > 0 ? 12 : 11)) {
                changeTimeSystem(tvTimeSys);
            }
        } else value = value % maxTime;

        // Minutes wrap without touching the hour: 59 up gives 60 % 60 = 0. Hours drop their
        // leading zero, while minutes keep two digits.
        if (maxTime == 12)
            tv.setText(deleteInitialPositionZero(TimeUtils.formatPrefixNum(value)));
        else
            tv.setText(TimeUtils.formatPrefixNum(value));
    }

    // 调整上下午的方法
    private void changeTimeSystem(TextView tv) {
        String time = tv.getText().toString();
        // Any text other than AM, an empty field included, becomes AM.
        tv.setText(time.equals("AM") ? "PM" : "AM");
    }

    // 解析打灯时间的方法
    private String ONTimeDec() {
        // A one-digit hour is padded back to two characters so the string keeps a fixed layout.
        // For example, 7, 30 and PM become 0730PM before going to TimeUtils.formatSystem2Time.
        if (tvONHour.getText().toString().length() == 1)
            return TimeUtils.formatSystem2Time("0" + tvONHour.getText().toString()
                    + tvONMin.getText().toString() + tvONTimeSys.getText().toString());
        return TimeUtils.formatSystem2Time(tvONHour.getText().toString()
                + tvONMin.getText().toString() + tvONTimeSys.getText().toString());
    }

    // 解析关灯时间的方法
    private String OFFTimeDec() {
        // Same build as ONTimeDec, using the off fields.
        if (tvOFFHour.getText().toString().length() == 1)
            return TimeUtils.formatSystem2Time("0" + tvOFFHour.getText().toString()
                    + tvOFFMin.getText().toString() + tvOFFTimeSys.getText().toString());
        return TimeUtils.formatSystem2Time(tvOFFHour.getText().toString()
                + tvOFFMin.getText().toString() + tvOFFTimeSys.getText().toString());
    }

    /**
     * Wraps the hex cycle as {"lightCycle": str}. On JSONException the trace is printed and the
     * object is still serialized, with no key set.
     */
    private String buildJsonForLightCycle(String str) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lightCycle", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 调整差距时间的时候显示颜色不一样
    private SpannableStringBuilder getShowStringInfo(String placeholder, String str, int prefixId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(placeholder);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
        // The colored range starts at the length of the prefix resource text and covers the gap
        // text. For example, a 10-character prefix with gap 13:30 colors characters 10 to 15. Text
        // later inserted at the range's end would join the span.
        builder.setSpan(blueSpan, getResources().getString(prefixId).length(), getResources().getString(prefixId).length() + str.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    private String deleteInitialPositionZero(String str) {
        String time;
        // Drops only one leading '0': 07 becomes 7, 00 becomes 0, and 12 stays as it is. An empty
        // string makes charAt throw.
        if (str.charAt(0) == '0')
            time = (String) str.subSequence(1, str.length());
        else time = str;
        return time;
    }
}
