/*
 * Lets the user edit the daily on and off times of the audio alert cycle for the device that
 * BaseApplication reports as selected, shown as 12-hour hour, minute and AM/PM fields.
 * findViewById fills those fields from that device's PlantConfig audio cycle array and shows the
 * alert state. setListener then routes every arrow and button to one click listener. Arrow clicks
 * rewrite the field text through changeTime, so the TextViews themselves hold the edited times. On
 * OK, ONTimeDec and OFFTimeDec read the fields back into decimal time strings, which are joined
 * and handed to updateDataToDevice as JSON.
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
import com.jalsadex.bounty.activity.AudioAlertActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频提示修改
 */
public class AudioAlertChangeFragment extends BaseFragment {

	/**
	 * Row that opens the "more about audio" subpage through the shared click listener.
	 */
	private View layoutMoreLigths;
	
	private TextView tvHint;
	
	private TextView tvONHour,tvONMin;
	private TextView tvOFFHour,tvOFFMin;
	
	private TextView tvONTimeSys;//OpenTime AM/PM
	private TextView tvOFFTimeSys;//CloseTime AM/PM
	
	private ImageView ivONUpHour,ivONDownHour;
	private ImageView ivONUpMin,ivONDownMin;
	private ImageView ivONTimeSys;
	
	private ImageView ivOFFUpHour,ivOFFDownHour;
	private ImageView ivOFFUpMin,ivOFFDownMin;
	private ImageView ivOFFTimeSys;
	
	private CommonButton btnOK;
	
	/**
	 * Read from the LIGHT_CHANGE_WAY argument in initView; stays 0 when the fragment is created
	 * without arguments.
	 */
	private int bundleParams;
	private String strFormat;
	
	private TextView tvMorePlant;
	
	private long[] timeDiffs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_audio_change, null);
		initView();
		findViewById();
		// Must run after findViewById, because it calls setOnClickListener on the views that step
		// assigns.
		setListener();
		return mView;
	}
	
	@Override
	protected void initView() {
		Bundle bundle = getArguments();
		if(bundle != null){
			bundleParams = bundle.getInt("LIGHT_CHANGE_WAY");
		}
	}
	
	@Override
	protected void findViewById() {
		tvHint = (TextView) findViewById(R.id.tv_change_light_settings_hint);
		strFormat = getResources().getString(R.string.change_light_hint_adjust);
		btnOK = (CommonButton) findViewById(R.id.btn_ok);
		layoutMoreLigths = findViewById(R.id.layout_more_lights);
		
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
		ivOFFTimeSys  = (ImageView) findViewById(R.id.iv_off_time_sys);
		
		tvMorePlant = (TextView) findViewById(R.id.tv_more_quick_plant);
		tvMorePlant.setText(R.string.more_about_audio);
		//获取设备配置
		Devices.getInstance();
		// The config is chosen by the list position BaseApplication returns for the current
		// device, the same lookup used again in showAlertState and on OK.
		PlantConfig plantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity));
		String timesCycleArray[] = plantConfig.getAudioCycleArray();
		// Without a stored cycle the fields keep their layout text, and showAlertState is skipped
		// too, so the hint is not filled in.
		if (timesCycleArray == null) {
			return;
		}
		// Index 0 of the cycle array is the on time and index 1 the off time; each is split into
		// hour, minute and AM/PM at indexes 0, 1 and 2, as the setText calls below use them.
		String[] on_bc_times = TimeUtils.formatTimeSysArray(timesCycleArray[0]);
		String[] off_bc_times = TimeUtils.formatTimeSysArray(timesCycleArray[1]);
		
		// Hours are shown without a leading zero ("07" becomes "7"), while minutes keep the text
		// they arrive with.
		tvONHour.setText(deleteInitialPositionZero(on_bc_times[0]));
		tvONMin.setText(on_bc_times[1]);
		tvONTimeSys.setText(on_bc_times[2]);
		
		tvOFFHour.setText(deleteInitialPositionZero(off_bc_times[0]));
		tvOFFMin.setText(off_bc_times[1]);
		tvOFFTimeSys.setText(off_bc_times[2]);
		showAlertState();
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
		
		layoutMoreLigths.setOnClickListener(onClickListener);
		
	}
	
	/**
	 * Appends " ON" when getAudioAlarmStat() is 1 and " OFF" for any other value, then colours
	 * only that suffix: the span runs from the bare label's length to the end, so a 20-character
	 * label colours characters 20 to 23 of " ON".
	 */
	private void showAlertState(){
		if (tvHint != null) {
			Devices.getInstance();
			PlantConfig pf = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity));
			if (pf != null) {
				String str = getString(R.string.audio_alert_state);
				if(pf.getAudioAlarmStat() == 1){
					str += " ON";
				}else{
					str += " OFF";
				}
				SpannableStringBuilder builder = getShowStringInfo(str, getString(R.string.audio_alert_state).length(), str.length());
				tvHint.setText(builder);
			}
		}
	}
	
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				final String audioAlarmCycle = ONTimeDec() + OFFTimeDec();
				Devices.getInstance();
				final PlantConfig pf = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity));
				// The cycle is sent in hex, as the config stores it; the config in memory takes it
				// only once the device accepts it.
				updateDataToDevice(buildJsonForAudioAlarmCycle(CommonUtils.timeDec2Hex(audioAlarmCycle)), new Runnable() {
					@Override
					public void run() {
						pf.setAudioAlarmCycle(audioAlarmCycle);
					}
				}, false, false, null, AudioAlertActivity.class, null);
				break;
				
			case R.id.layout_more_lights:
				setBundle(getResources().getString(R.string.more_about_audio), 
						7, 
						getResources().getStringArray(R.array.more_about_audio),
						R.drawable.ico_quick,
						OptionSubpageActivity.class);
				break;
				
			// Hour arrows pass 12 so the value cycles through 1 to 12; minute arrows pass 60 so it
			// cycles through 0 to 59. The row's AM/PM view is passed so an hour step can flip it.
			case R.id.iv_on_up_hour:
				changeTime(tvONHour, tvONTimeSys,1,12);
				syncTime(1);
				
				break;
			case R.id.iv_on_down_hour:
				changeTime(tvONHour, tvONTimeSys,-1,12);
				syncTime(1);
				break;
			case R.id.iv_on_up_min:
				changeTime(tvONMin, tvONTimeSys,1,60);
				syncTime(1);
				break;
			case R.id.iv_on_down_min:
				changeTime(tvONMin, tvONTimeSys,-1,60);
				syncTime(1);
				break;
			// Flips AM/PM directly and leaves the hour and minute untouched.
			case R.id.iv_on_time_sys:
				changeTimeSystem(tvONTimeSys);
				break;
			case R.id.iv_off_up_hour:
				changeTime(tvOFFHour, tvOFFTimeSys,1,12);
				syncTime(-1);
				break;
			case R.id.iv_off_down_hour:
				changeTime(tvOFFHour, tvOFFTimeSys,-1,12);
				syncTime(-1);
				break;
			case R.id.iv_off_up_min:
				changeTime(tvOFFMin, tvOFFTimeSys,1,60);
				syncTime(-1);
				break;
			case R.id.iv_off_down_min:
				changeTime(tvOFFMin, tvOFFTimeSys,-1,60);
				syncTime(-1);
				break;
			case R.id.iv_off_time_sys:
				changeTimeSystem(tvOFFTimeSys);
				break;
			
			default:
				break;
			}
		}
	};
	
	@Override
	protected void refreshUI() {
		
	}
	
	
	/**
	 * Produces {"audioAlarmCycle": <value>, "audioAlarmCycleSet": 1}; a JSONException from put is
	 * only printed, and the object is returned with whatever was put before it.
	 */
	private String buildJsonForAudioAlarmCycle(String audioAlarmCycle){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("audioAlarmCycle",audioAlarmCycle);
			jsonObj.put("audioAlarmCycleSet",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	private void syncTime(int sync) {
	}
	
	/**
	 * Only the sign of hourChange matters: the value moves by exactly one step. For example,
	 * minute 59 goes up to 60 and becomes 0 by the modulo; minute 00 goes down to -1 and becomes
	 * 59. Hour 12 going down reaches 11 and flips AM/PM; hour 1 going down reaches 0, becomes 12,
	 * and does not flip. The field text must parse as an int.
	 */
	private void changeTime(TextView tvTimeHour,TextView tvTimeSys,int hourChange,int hourAll){
		int hour = Integer.parseInt(tvTimeHour.getText().toString());
		if (hourChange>0) {
			hour++;
		}else{
			hour--;
		}
		// Only a downward step from 0 reaches this, and it wraps to the top of the range, e.g. 59
		// for minutes.
		if (hour < 0) {
			hour = hourAll-1;
		}
		if (hour==12) {
			changeTimeSystem(tvTimeHour);
		}
		// In 12-hour mode 0 becomes 12 and 13 becomes 1. AM/PM flips on 11 AM up to 12 PM and on
		// 12 PM down to 11 AM.
		if (hourAll == 12) {
			if (hour<1) {
				hour = 12;
			}else if (hour>12) {
				hour = 1;
			}
			if (hour == (hourChange > 0 ? 12 : 11)) {
				changeTimeSystem(tvTimeSys);
			}
		}else{
			// Minutes wrap only at the top here, e.g. 60 % 60 = 0, since negatives were already
			// handled above.
			hour = hour%hourAll;
		}
		if (hourAll == 12) {
			// The hour passes through deleteInitialPositionZero so it never shows a leading '0';
			// minutes are shown just as formatPrefixNum returns them.
			tvTimeHour.setText(deleteInitialPositionZero(TimeUtils.formatPrefixNum(hour)));
		} else {
			tvTimeHour.setText(TimeUtils.formatPrefixNum(hour));
		}
	}
	
	
	/**
	 * Only the exact text "AM" becomes "PM"; any other text, "PM" included, becomes "AM".
	 */
	private void changeTimeSystem(TextView tvTimeSystem){
		String timeSystem = tvTimeSystem.getText().toString();
		if (timeSystem.equals("AM")) {
			tvTimeSystem.setText("PM");
		}else{
			tvTimeSystem.setText("AM");
		}
	}
	/**
	 * Rebuilds the on-time text with a one-digit hour padded back to two digits: "7", "05", "PM"
	 * gives "0705PM" before TimeUtils.formatSystem2Time converts it. Its result goes first in the
	 * joined cycle, matching index 0 read in findViewById.
	 */
	private String ONTimeDec(){
		if (tvONHour.getText().toString().length() == 1) {
			return TimeUtils.formatSystem2Time("0" + tvONHour.getText().toString() 
					+ tvONMin.getText().toString() 
					+ tvONTimeSys.getText().toString());
		}else{
			return TimeUtils.formatSystem2Time(tvONHour.getText().toString() 
					+ tvONMin.getText().toString() 
					+ tvONTimeSys.getText().toString());
		}
	}
	
	/**
	 * Same conversion for the off time, whose result follows the on time in the joined cycle
	 * string.
	 */
	private String OFFTimeDec(){
		if (tvOFFHour.getText().toString().length() == 1) {
			return TimeUtils.formatSystem2Time("0" + tvOFFHour.getText().toString() 
					+ tvOFFMin.getText().toString() 
					+ tvOFFTimeSys.getText().toString());
		}else{
			return TimeUtils.formatSystem2Time(tvOFFHour.getText().toString() 
					+ tvOFFMin.getText().toString() 
					+ tvOFFTimeSys.getText().toString());
		}
	}
	
	/**
	 * 控件文字优化
	 */
	private String deleteInitialPositionZero(String strTime){
		// Drops a single leading '0' only: "07" becomes "7", "00" becomes "0", and "12" is
		// returned as it is.
		if (strTime.charAt(0) == '0') {
			return (String) strTime.subSequence(1, strTime.length());
		}
		return strTime;
	}
	
	/**
	 * 选中部分文字变色
	 */
	@Override
	public SpannableStringBuilder getShowStringInfo(String str,int lengthS,int lengthE) {
		// The colour runs from lengthS to lengthE. SPAN_EXCLUSIVE_INCLUSIVE means text inserted at
		// the span's end would take the colour, while text inserted at its start would not.
		SpannableStringBuilder spannable = new SpannableStringBuilder(str);
		//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), lengthS, lengthE, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannable;
	}
	
}
