/*
 * Shows the clock stored for the current device and offers three actions: re-send that stored
 * clock, open ClockChangeSettingsFragment to edit it, or open SelectBestPlantTypeFragment.
 * findViewById reads the stored clock from the Devices singleton into the clock field and displays
 * it. syncTimeToDevice later reuses that field, so the value it sends is the one read when the
 * view was created, not a fresh read.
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
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间显示[当前Clock时间]
 **/
public class ClockChangeShowFragment extends BaseFragment {
    private TextView tvGardenClock;
    /**
     * Set in findViewById and read by syncTimeToDevice; it stays null until the view has been
     * created.
     */
    private String clock;
    /**
     * 同步到设备,更改设置,修正设置
     */
    private CommonButton btnSyncToDevice, btnChangeSettings, btnSettingsCorrect;

    @Override
    protected void initView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_clock_change_show, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void findViewById() {
        tvGardenClock = (TextView) findViewById(R.id.tv_garden_clock);
        btnSyncToDevice = (CommonButton) findViewById(R.id.btn_sync_to_device);
        btnChangeSettings = (CommonButton) findViewById(R.id.btn_change_settings);
        btnSettingsCorrect = (CommonButton) findViewById(R.id.btn_settings_correct);
        Devices device = Devices.getInstance();
        // The device entry is chosen by the position from BaseApplication.getDevPosByAirGuid, the
        // same lookup the settings fragment uses when it stores a new clock.
        clock = device.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getClock();
        // formatTime2System turns the stored value into display form, and the hour's leading zero
        // is then removed.
        tvGardenClock.setText(deleteInitialPositionZero(TimeUtils.formatTime2System(clock)));
    }

    @Override
    protected void setListener() {
        super.setListener();
        //同步到设备
        btnSyncToDevice.setOnClickListener(onClickListener);
        //更改设置
        btnChangeSettings.setOnClickListener(onClickListener);
        //修正设置
        btnSettingsCorrect.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {
    }

    /**
     * 监听器
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sync_to_device://同步时间到设备
                    syncTimeToDevice();
                    break;
                case R.id.btn_change_settings://更改设置
                    // Each click on either navigation button creates a new fragment instance.
                    startFragment(new ClockChangeSettingsFragment());
                    break;
                case R.id.btn_settings_correct: //修正setting
                    startFragment(new SelectBestPlantTypeFragment());
                    break;
            }
        }
    };

    /**
     * 时间同步 [获取Clock时间]
     */
    private void syncTimeToDevice() {
        //时间处理
        //把系统时间转化为10进制
        String timeDec = TimeUtils.formatSystem2Time(clock);
        //把系统时间转化为16进制的字符串
        String timeHex = CommonUtils.timeDec2Hex(timeDec) + "00";

        String sendData = buildJsonForTimeSync(timeHex);
        // Unlike ClockChangeSettingsFragment, the local clock is overwritten here before
        // updateDataToDevice is called, not in a callback passed to it.
        Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).setClock(timeHex);//本地更新时间
        updateDataToDevice(sendData, new SelectBestPlantTypeFragment());
    }

    /**
     * 构建同步时间的JSON串
     */
    private String buildJsonForTimeSync(String hexStr) {
        JSONObject json = new JSONObject();
        try {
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
        // Same one-character strip as in ClockChangeSettingsFragment, so "09" becomes "9" and an
        // empty string throws.
        return (head == '0' ? (String) s.subSequence(1, s.length()) : s);
    }

    /**
     * 构建PumpTest JSON串
     */
    private String buildJsonForPumpTest(int num) {
        // Wraps num under the "pumpTest" key; a JSONException is only printed and leaves the
        // result as "{}".
        JSONObject json = new JSONObject();
        try {
            json.put("pumpTest", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
