/*
 * Lets the user pick a 12-hour clock time with up/down arrows and an AM/PM toggle, then sends it
 * to the current device. onCreateView wires the views to one shared click listener, and
 * findViewById seeds the three text views from "0000AM". Each arrow click goes through changeTime,
 * which reads the number back from its TextView, steps it and writes it back, so the displayed
 * text is the only time state. On OK, clockTimeDec rebuilds an hour-minute-AM/PM string from the
 * views, and syncTimeToDevice converts it to hex, sends it as JSON and stores it on the device
 * config in a callback.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.SyncTimeActivity;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间修改[更改时间]
 **/
public class ClockChangeSettingsFragment extends BaseFragment {
    /**
     * 确定按钮
     */
    private CommonButton btnOK;
    /**
     * clock时间
     */
    private TextView tvClockHour, tvClockMin;
    /**
     * AM、PM
     */
    private TextView tvClockTimeSys;
    /**
     * clock时间控制
     */
    private ImageView ivClockUpHour, ivClockDownHour, ivClockUpMin, ivClockDownMin;
    /**
     * AM/PM控制
     */
    private ImageView ivClockTimeSys;
    /**
     * 右侧标志[进入到快速取苗]
     */
    private View layoutQuickPlant;

    @Override
    protected void initView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before setListener runs, because setListener dereferences every
        // view field and an unset one would throw a NullPointerException.
        mView = inflater.inflate(R.layout.fragment_clock_change_settings, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }


    @Override
    protected void findViewById() {
        btnOK = (CommonButton) findViewById(R.id.btn_ok);
        //clock时间
        String[] clockTime = TimeUtils.formatTimeSysArray("0000AM");
        tvClockHour = (TextView) findViewById(R.id.tv_clock_hour);
        tvClockMin = (TextView) findViewById(R.id.tv_clock_min);
        tvClockTimeSys = (TextView) findViewById(R.id.tv_clock_time_sys);

        //clock时间控制
        ivClockUpHour = (ImageView) findViewById(R.id.iv_clock_up_hour);
        ivClockDownHour = (ImageView) findViewById(R.id.iv_clock_down_hour);
        ivClockUpMin = (ImageView) findViewById(R.id.iv_clock_up_min);
        ivClockDownMin = (ImageView) findViewById(R.id.iv_clock_down_min);
        ivClockTimeSys = (ImageView) findViewById(R.id.iv_clock_time_sys);

        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);

        //设置初始时间
        tvClockHour.setText(deleteInitialPositionZero(clockTime[0]));
        // The hour is shown without its leading zero and the minute as returned; changeTime keeps
        // the same convention when it rewrites them.
        tvClockMin.setText(clockTime[1]);
        tvClockTimeSys.setText(clockTime[2]);
    }


    @Override
    protected void setListener() {
        super.setListener();
        //时间控制
        ivClockUpHour.setOnClickListener(onClickListener);
        ivClockDownHour.setOnClickListener(onClickListener);
        ivClockUpMin.setOnClickListener(onClickListener);
        ivClockDownMin.setOnClickListener(onClickListener);
        ivClockTimeSys.setOnClickListener(onClickListener);
        //确定
        btnOK.setOnClickListener(onClickListener);

        layoutQuickPlant.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {
    }

    /**
     * 监听器:时间控制
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All clickable views share this listener, so the view id alone picks the action; the
            // limit passed to changeTime makes hours wrap within 1..12 and minutes within 0..59.
            switch (v.getId()) {
                case R.id.iv_clock_up_hour: //设置时Up
                    changeTime(tvClockHour, tvClockTimeSys, 1, 12);
                    break;
                case R.id.iv_clock_down_hour://设置时Down
                    changeTime(tvClockHour, tvClockTimeSys, -1, 12);
                    break;
                case R.id.iv_clock_up_min: //设置分Up
                    changeTime(tvClockMin, tvClockTimeSys, 1, 60);
                    break;
                case R.id.iv_clock_down_min://设置分Down
                    changeTime(tvClockMin, tvClockTimeSys, -1, 60);
                    break;
                case R.id.iv_clock_time_sys: //AM/PM转换
                    changeTimeSystem(tvClockTimeSys);
                    break;
                case R.id.btn_ok://确定
                    syncTimeToDevice();
                    break;
                case R.id.btn_sync_to_device://同步到设备
                    Bundle b = new Bundle();
                    b.putString("QUICK_PALNT", "SYNC_CLOCK");
                    startActivity(SyncTimeActivity.class, b);
                    break;
                case R.id.layout_more_quick_plant://跳转到精灵快速取苗
                    // Opens OptionSubpageActivity through setBundle, passing the quick-plant
                    // title, the value 10, the quick-plant string array and its icon.
                    setBundle(getResources().getString(R.string.more_about_quick), 10, getResources().getStringArray(R.array.more_about_quick_plant), R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
            }
        }
    };

    /**
     * 时间自动改变
     *
     * @param tvHourOrMin   显示时 / 分的TextView
     * @param tvTimeSys     显示AM/PM的TextView
     * @param control       （1） 加 还是  （-1） 减
     * @param CONST_TIME_SYS 时为12，分为60
     */
    private void changeTime(TextView tvHourOrMin, TextView tvTimeSys, int control, int CONST_TIME_SYS) {
        //1、获取现在时间
        int time = Integer.parseInt(tvHourOrMin.getText().toString());
        //2、时间改变
        if (control > 0) {
            // The value comes from the displayed text, so that text must hold a plain integer; a
            // stripped hour such as "9" and a padded minute such as "05" both parse.
            time++;
        } else {
            time--;
        }
        //3、把时间拟合
        if (time < 0) time = CONST_TIME_SYS - 1;
        if (time == 12) changeTimeSystem(tvHourOrMin);

        // Hour examples: "11" up gives 12 and flips AM/PM; "12" up gives 13, wrapped to 1 with no
        // flip; "1" down gives 0, wrapped to 12 with no flip; "12" down gives 11 and flips.
        if (CONST_TIME_SYS == 12) {
            time = time < 1 ? CONST_TIME_SYS :
                    time > 12 ? 1 : time;//对12小时系统的设置

            // AM/PM flips on 11 up to 12 and on 12 down to 11.
            if (time == (control > 0 ? 12 : 11)) changeTimeSystem(tvTimeSys);
        } else {
            // Minutes wrap both ways: "59" up gives 60, which modulo 60 becomes 0; "00" down gives
            // -1, which the earlier negative check already turned into 59.
            time = time % CONST_TIME_SYS;
        }

        //4、最后的显示
        if (CONST_TIME_SYS == 12) {
            //时
            tvHourOrMin.setText(deleteInitialPositionZero(TimeUtils.formatPrefixNum(time)));
        } else {
            //分
            tvHourOrMin.setText(TimeUtils.formatPrefixNum(time));
        }
    }

    /**
     * AM/PM转换
     */
    private void changeTimeSystem(TextView tvTimeSys) {
        String tSys = tvTimeSys.getText().toString();
        // Any text other than "AM", including "PM", becomes "AM", so repeated clicks alternate the
        // two values.
        tvTimeSys.setText(tSys.equals("AM") ? "PM" : "AM");
    }

    /**
     * 时间同步 [确定按钮，获取Clock时间]
     */
    private void syncTimeToDevice() {
        //时间处理
        //把系统时间转化为10进制
        String timeDec = clockTimeDec();
        //把系统时间转化为16进制的字符串
        final String timeHex = CommonUtils.timeDec2Hex(timeDec) + "00";

        // timeHex is final so the Runnable below can capture it and store the same value that was
        // sent.
        String sendData = buildJsonForTimeSync(timeHex);
        // The JSON and the stored clock both use the same hex string with "00" appended; the local
        // device config takes it only once the device accepts it.
        updateDataToDevice(sendData, new Runnable() {
            @Override
            public void run() {
                // The device position is looked up when the callback runs, not when the data was
                // built.
                Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).setClock(timeHex);//本地更新时间
            }
        }, false, false, new SelectBestPlantTypeFragment(), null, null);
    }


    private String clockTimeDec() {
        String time;
        // The hour is left-padded to two digits so the string follows the hhmm plus AM/PM layout
        // of the "0000AM" seed, e.g. "9", "41", "PM" gives "0941PM" before formatSystem2Time.
        if (tvClockHour.getText().toString().length() == 1) { //"9:41" ，Hour位数是1,则在前面补0
            time = "0" + tvClockHour.getText().toString() + tvClockMin.getText().toString() + tvClockTimeSys.getText().toString();
        } else
            time = tvClockHour.getText().toString() + tvClockMin.getText().toString() + tvClockTimeSys.getText().toString();

        return TimeUtils.formatSystem2Time(time);
    }

    /**
     * 构建同步时间的JSON串
     */
    private String buildJsonForTimeSync(String hexStr) {
        JSONObject json = new JSONObject();
        try {
            // If put fails, the exception is only printed and the method returns "{}" without the
            // clock key.
            json.put("clock", hexStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * 删除字符串首位的0(注意形参是String类型)
     */
    private String deleteInitialPositionZero(String s) {
        char head = s.charAt(0);
        // Only one leading '0' is dropped: "09" becomes "9", "10" stays, and "00" becomes "0"; an
        // empty string makes charAt(0) throw StringIndexOutOfBoundsException.
        return (head == '0' ? (String) s.subSequence(1, s.length()) : s);
    }


}
