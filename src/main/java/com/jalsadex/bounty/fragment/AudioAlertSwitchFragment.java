/*
 * Shows whether audio alerts are on for the selected device and lets the user turn them on or off.
 * findViewById takes the device's PlantConfig and the views, and setListener wires the buttons.
 * initView then draws the status line and the toggle label from the config, so it has to run after
 * both. The toggle sends the opposite state as JSON through UpdateDeviceAsyncTask, and the reply
 * decides whether the cached state flips. The other buttons close the activity, open
 * AudioAlertChangeFragment, or open the "more about audio" subpage.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAlertSwitchFragment extends BaseFragment {

	private View btnMoreAudio;
	private TextView tvAudioSwitch,tvAudioOn;
	private CommonButton btnSwitch,btnChangeSettings,btnCurrentSettings;
	/**
	 * Entry taken from Devices.plantConfigList, so setAudioAlarmStat in the task reply changes
	 * that list entry as well. It stays null until findViewById runs.
	 */
	private PlantConfig mPlantConfig = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_audio_switch, null);
		findViewById();
		setListener();
		initView();
		return mView;
	}

	@Override
	protected void initView() {
		// With no config the status text and toggle label keep their layout text.
		if(mPlantConfig != null){
			String strTail;
			String strSwitch = getString(R.string.turn_audio_alerts);
			// The toggle label offers the opposite action: state 1 shows "on" status and an "OFF"
			// tail; any other value shows "off" and an "ON" tail.
			if (mPlantConfig.getAudioAlarmStat() == 1/*开启*/) {
				tvAudioOn.setText(R.string.audio_alerts_are_on);
				tvAudioOn.setTextColor(getResources().getColor(R.color.grass_green));
				strTail = "OFF";
			}else{//关闭
				tvAudioOn.setText(R.string.audio_alerts_are_off);
				tvAudioOn.setTextColor(getResources().getColor(R.color.red));
				strTail = "ON";
			}
			// Only the appended tail is coloured, from the bare label's length to the end of the
			// combined text.
			btnSwitch.setText(getUnderLineAndClick(strSwitch + strTail, getString(R.string.turn_audio_alerts).length(), (strSwitch + strTail).length()));
		}
	}

	@Override
	protected void findViewById() {
		Devices.getInstance();
		mPlantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
		tvAudioOn = (TextView) mView.findViewById(R.id.tv_audio_on);
		btnSwitch = (CommonButton) mView.findViewById(R.id.btn_test_pump);
		btnChangeSettings = (CommonButton) mView.findViewById(R.id.btn_change_settings);
		btnCurrentSettings = (CommonButton) mView.findViewById(R.id.btn_settings_correct);
		btnMoreAudio = mView.findViewById(R.id.layout_morepump);
		
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnMoreAudio.setOnClickListener(mOnClickListener);
		btnCurrentSettings.setOnClickListener(mOnClickListener);
		btnChangeSettings.setOnClickListener(mOnClickListener);
		btnSwitch.setOnClickListener(mOnClickListener);
	}
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_settings_correct:
				// Casts the context to BaseActivity and finishes it, leaving the current settings
				// unchanged.
				if (mContext != null)
					((BaseActivity)mContext).finish();
				break;
			case R.id.btn_change_settings:
				startFragment(new AudioAlertChangeFragment());
				break;
			case R.id.layout_morepump:
				setBundle("More About Audio Alerts", 
						7, 
						mContext.getResources().getStringArray(R.array.more_about_audio),
						R.drawable.ico_light,
						OptionSubpageActivity.class);
				break;
			case R.id.btn_test_pump:
				if (mPlantConfig != null) {
					// Requests 1 when the cached state is 0 and 0 for any other value.
					String json = buildJsonForAudioAlarmStat(mPlantConfig.getAudioAlarmStat() == 0 ? 1 : 0);
					updateAudioSwitch(json);
				}
				break;
			}
		}
	};
	
	
	@Override
	protected void refreshUI() {
		
	}

	private String buildJsonForAudioAlarmStat(int audioAlarmStat){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("audioAlarmStat",audioAlarmStat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	/**
	 * 更新音频提示开关
	 */
	private void updateAudioSwitch(String content) {
		// The device id, current user and chosen garden are read when the request is built; true
		// is passed to the task as it stands.
		UpdateDeviceAsyncTask uTask = new UpdateDeviceAsyncTask(mContext, 
				BaseApplication.loadAirGuid(mContext),
				content,
				BaseApplication.currentUserID,
				true,
				getChooseGarden());
		uTask.execute();
		uTask.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
			@Override
			public void returnResult(String jsonStr) {
				if(jsonStr != null){
					// A null reply, or one that Results cannot parse, leaves the state and the
					// screen unchanged.
					Results res = Results.jsonStrToObject(jsonStr, Results.class);
					if(res != null){
						int code = res.getCode();
						// Flips the cached state locally after a positive result code; redraws, or
						// shows the offline notice, only while the fragment is still on its screen.
						if(code>0){//更新成功
							if (mPlantConfig != null) {
								if (mPlantConfig.getAudioAlarmStat() == 0) {
									mPlantConfig.setAudioAlarmStat(1);
								} else {
									mPlantConfig.setAudioAlarmStat(0);
								}
								if (getActivity() != null) initView();
							}
						}else if(code == -1 && getActivity() != null){//设备离线
							showDevStateDialog(getString(R.string.garden_is_offline));
						}
					}
				}
			}
		});
	}
	
	/**
	 * 选中部分文字变色
	 */
	public SpannableString getUnderLineAndClick(String str,int lengthS,int lengthE) {
		// Colours the characters from lengthS to lengthE; with SPAN_EXCLUSIVE_INCLUSIVE, text
		// added at the end of that range would take the colour too.
		SpannableString spannable = new SpannableString(str);
		//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), lengthS, lengthE, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannable;
	}
	
}
