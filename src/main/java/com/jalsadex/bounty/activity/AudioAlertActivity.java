/*
 * Shows the current device's audio alert on and off times and whether alerts are on or off. The
 * values come from the PlantConfig at index getDevPosByAirGuid in Devices.plantConfigList.
 * showDefault fills the views once from findViewById and again from onResume through refresh. So
 * settings changed in AudioAlertSwitchActivity appear on return. The buttons open a more-info
 * page, go back to the main screen, or open the switch screen.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.TimeUtils;

public class AudioAlertActivity extends BaseActivity {
    private TextView tvAudioOn;
    private TextView tvAudioOff;
    private TextView tvAudioState;
    private TextView tvLightCycle;
    private View btnMoreAudio;
    private CommonButton btnChangeSettings;
    private CommonButton btnSettingsCorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_alert);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();

        mta(this, Const.MTA.AudioAlertsSettings);
        initLandscapeUI(this, getString(R.string.audio_alert_settings));
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_audio_title);
    }

    @Override
    protected void findViewById() {
        // showDefault is called last here because it writes into the views assigned above.
        super.findViewById();
        tvAudioOn = (TextView) findViewById(R.id.tv_light_on);
        tvAudioOff = (TextView) findViewById(R.id.tv_light_off);
        btnMoreAudio = findViewById(R.id.layout_more_lights);
        tvAudioState = (TextView) findViewById(R.id.tv_audio_state);
        tvLightCycle = (TextView) findViewById(R.id.tv_light_cycle);
        btnChangeSettings = (CommonButton) findViewById(R.id.btn_change_settings);
        btnSettingsCorrect = (CommonButton) findViewById(R.id.btn_settings_correct);

        showDefault();
    }

    private void showDefault() {
        // The index from getDevPosByAirGuid must lie inside the list, since get throws on a
        // position out of range.
        PlantConfig bean = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
        if (bean == null) {
            return;
        }
        // The first entry is the on time and the second the off time, so a non-null array needs at
        // least two entries.
        String[] array = bean.getAudioCycleArray();
        String text;
        if (array != null) {
            // Each time is formatted for the system clock style and then has one leading zero
            // stripped.
            tvAudioOn.setText(deleteInitialPositionZero(TimeUtils.formatTime2System(array[0])));
            tvAudioOff.setText(deleteInitialPositionZero(TimeUtils.formatTime2System(array[1])));

        }
        text = getString(R.string.audio_alert_state);
        // Zero means off; any other value is shown as ON.
        if (bean.getAudioAlarmStat() == 0) {
            text += " OFF";
        } else {
            text += " ON";
        }
        // Only the suffix is coloured: with a label of length n, " OFF" gives a span from n to n+4
        // and " ON" from n to n+3.
        tvAudioState.setText(getUnderLineAndClick(text, getString(R.string.audio_alert_state).length(), text.length()));
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnChangeSettings.setOnClickListener(onClickListener);
        btnSettingsCorrect.setOnClickListener(onClickListener);
        btnMoreAudio.setOnClickListener(onClickListener);
        tvAudioOn.setOnClickListener(onClickListener);
        tvAudioOff.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the read done during creation so that values changed on another screen are shown
        // on return.
        refresh();
    }

    @Override
    protected void refresh() {
        showDefault();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_more_lights:
                    // Opens OptionSubpageActivity with grid type 7 and the more_about_audio option
                    // strings.
                    setBundle("More About Audio Alerts", 7, mRes.getStringArray(R.array.more_about_audio), R.drawable.ico_light, OptionSubpageActivity.class);
                    break;
                case R.id.btn_settings_correct:
                    startActivity(MainActivity.class);
                    finish();
                    break;
                case R.id.btn_change_settings:
                    startActivity(AudioAlertSwitchActivity.class);
                    break;
            }
        }
    };

    /**
     * Puts the title, grid type, options and title icon under fixed keys and starts cls with them.
     */
    public void setBundle(String title, int gridtype, String[] optionslist, int titleIcon, Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridtype);
        bundle.putStringArray("OptionsList", optionslist);
        bundle.putInt("ACTIVITY_TITLE_ICON", titleIcon);
        startActivity(cls, bundle);
    }

    @NonNull
    private String deleteInitialPositionZero(String time) {
        if (time.charAt(0) == '0') {
            time = (String) time.subSequence(1, time.length());
        }
        return time;
    }

    //Set up text color
    public SpannableString getUnderLineAndClick(String src, int start, int end) {
        SpannableString msp = new SpannableString(src);
        // Despite the name, the span only sets a foreground colour; EXCLUSIVE_INCLUSIVE lets text
        // appended at end take the colour too.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return msp;
    }
}
