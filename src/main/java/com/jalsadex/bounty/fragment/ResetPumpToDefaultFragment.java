/*
 * Shows the selected device's current pump cycle as two numbers, next to the default for its
 * planted type and garden type, and lets the user send that default back. findViewById caches the
 * device's PlantConfig and fills the hint. The shared click listener then uses that cached entry
 * to build a pumpCycle JSON body, which updateDataToDevice sends through UpdateDeviceAsyncTask. On
 * a positive result code the hint is redrawn with the default in all four places. The close button
 * finishes the activity, and the bottom row opens the pump help subpage.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * 恢复园圃默认：自定义-自定义恢复至默认(调之前界面)
 *
 */
public class ResetPumpToDefaultFragment extends BaseFragment {
	
	private CommonButton btnResetPump; //恢复泵设置默认
	private CommonButton btnSettingsCorrect; //设置更正

	private TextView tvResetPumpHint;//恢复泵设置默认提示
	
	/**
	 * Entry for the selected device, taken when the views are found; the reset and the hint's
	 * garden type are read from it.
	 */
	private PlantConfig plantConfig;
	
	private View layoutBottom;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_reset_pump_to_default, null);
		initView();
		findViewById();
		setListener();
		return mView;
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void findViewById() {
		btnResetPump=(CommonButton)findViewById(R.id.btn_reset_pump);
		btnSettingsCorrect=(CommonButton)findViewById(R.id.btn_settings_correct);

		tvResetPumpHint=(TextView)findViewById(R.id.tv_reset_pump_to_default_hint);
		// Must be set before the showDefault call below, which returns early while plantConfig is
		// null.
		plantConfig=Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));

		layoutBottom = findViewById(R.id.layout_more_pump);
		
		showDefault(false); //显示提示内容
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		
		btnResetPump.setOnClickListener(onClickListener);
		btnSettingsCorrect.setOnClickListener(onClickListener);

		layoutBottom.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void refreshUI() {

	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_reset_pump:
				String json="";

				// Without a device entry the click does nothing and nothing is sent.
				if(plantConfig==null){
					return;
				}

				//获取默认泵周期
				String curPumpCycle = BaseApplication.getDevPumpCycleByDevTypeID(plantConfig.getPlantedType(), plantConfig.getGardenType());
				json = buildJsonForPumpCycle(curPumpCycle);

				// No save, no finish and nothing to open next, so on success only the hint is
				// redrawn with the default.
				updateDataToDevice(json, false, false, null, null, null);
				
				break;
			case R.id.btn_settings_correct:
				mActivity.finish(); //关闭此页面
				break;
			case R.id.layout_more_pump:
				//了解更多精灵泵
				setBundle(getString(R.string.more_about_pump), 5,getActivity().getResources().getStringArray(R.array.more_about_pump), R.drawable.ico_pump, OptionSubpageActivity.class);

				break;
			default:
				break;
			}
			
		}
	};

	//复位泵周期
	private String buildJsonForPumpCycle(String pumpCycle){

		JSONObject jsonObject=new JSONObject();
		try {
			// The cycle is the only key in the body and goes in as a string.
			jsonObject.put("pumpCycle", pumpCycle);
			
		} catch (JSONException e) {
			// On a JSONException the error is only printed, and the object is still returned as
			// text.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 显示默认值或初始值
	 * @param isDefault true 显示 默认值，false 显示 初始值
	 */
	private void showDefault(boolean isDefault){
		if(tvResetPumpHint==null || plantConfig==null){
			return;
		}

		// The planted type is read again from the list, while the garden type comes from the
		// cached plantConfig.
		int plantType = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType();
		String curPumpCycleDefault = BaseApplication.getDevPumpCycleByDevTypeID(plantType, plantConfig.getGardenType());
		// Indexes 0 and 1 of both this array and the current one are read below, so each must hold
		// at least two entries.
		String[] pumpCycleArraySplit = BaseApplication.getPumpCycleArray(curPumpCycleDefault);

		// With isDefault true, the current values are replaced by the default parts, so the hint
		// shows the default twice.
		String[] curPumpCycle = isDefault ? pumpCycleArraySplit : Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPumpCycleArray();

		// The hint joins five text pieces with four numbers: current first, current second,
		// default first, default second. Each span start is the length of everything before that
		// number. For example, a 4-character first text, current parts "2" and "30" and a
		// 3-character second text give blue spans at 4 to 5 and 8 to 10.
		SpannableStringBuilder spanInfo = getShowStringInfo(
				getString(R.string.pump_set_and_default)
				+ curPumpCycle[0] + getString(R.string.pump_set_and_default_1)
				+ curPumpCycle[1] + getString(R.string.pump_set_and_default_2)
				+ pumpCycleArraySplit[0] + getString(R.string.pump_set_and_default_3)
				+ pumpCycleArraySplit[1] + getString(R.string.pump_set_and_default_4),
				curPumpCycle[0],getString(R.string.pump_set_and_default).length(),
				curPumpCycle[1],(getString(R.string.pump_set_and_default) + curPumpCycle[0] + getString(R.string.pump_set_and_default_1)).length(),
				(getString(R.string.pump_set_and_default)+curPumpCycle[0]+ getString(R.string.pump_set_and_default_1)+curPumpCycle[1]+ getString(R.string.pump_set_and_default_2)).length(),
				pumpCycleArraySplit[0],(getString(R.string.pump_set_and_default)+curPumpCycle[0]+ getString(R.string.pump_set_and_default_1)+curPumpCycle[1]+
								getString(R.string.pump_set_and_default_2)+pumpCycleArraySplit[0]+getString(R.string.pump_set_and_default_3)).length(),
				pumpCycleArraySplit[1] );

		tvResetPumpHint.setText(spanInfo);
	}

	/**
	 * Colours the two current numbers blue and the two default numbers yellow. Each span ends at
	 * its start plus its content's length, so only the digits change colour.
	 */
	private SpannableStringBuilder getShowStringInfo(String strInfo,
													 String bluecontent_1, int blueStart_1, String bluecontent_2, int blueStart_2,
													 int yellowStart_1, String yellowContent_1, int yellowStart_2, String yellowContent_2){
		SpannableStringBuilder builder = new SpannableStringBuilder(strInfo);
		//蓝色字体
		ForegroundColorSpan blueSpan_1 = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
		ForegroundColorSpan blueSpan_2 = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
		builder.setSpan(blueSpan_1, blueStart_1, blueStart_1 + bluecontent_1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(blueSpan_2, blueStart_2, blueStart_2 + bluecontent_2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		ForegroundColorSpan yellowSpan_1 = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
		builder.setSpan(yellowSpan_1, yellowStart_1, yellowStart_1+yellowContent_1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		ForegroundColorSpan yellowSpan_2 = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
		builder.setSpan(yellowSpan_2, yellowStart_2, yellowStart_2+yellowContent_2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	//更新数据到设备
	protected void updateDataToDevice(String data, final boolean isShouldSave,
			final boolean isNeedFinish, final BaseFragment fragment,
			final Class<?> cls, final Bundle bundle) {

		// Sends the body for the device returned by loadAirGuid, with the garden from
		// getChooseGarden; the outcome arrives only in the callback.
		UpdateDeviceAsyncTask async = new UpdateDeviceAsyncTask(mActivity,
				BaseApplication.loadAirGuid(mActivity), data, BaseApplication.currentUserID, true, getChooseGarden());
		async.execute();
		async.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {

			@Override
			public void returnResult(String result) {

				// A null result, an unparsable result, or any code of zero or below other than -1
				// ends with no message to the user.
				if (result != null) {

					Results results = Results.jsonStrToObject(result,
							Results.class);
					if (results != null) {

						if(results.getCode() > 0){

							// After a success the steps run in this order: save, redraw the hint,
							// finish, open a fragment, open an activity. Each optional step is
							// skipped when its flag is false or its argument is null.
							if (isShouldSave) {
								Devices.getInstance().saveDataListToShare(mActivity);
							}

							showDefault(true);

							if (isNeedFinish == true) {

								mActivity.finish();

							}

							if (fragment != null){
								startFragment(fragment, true, true, bundle);
							}

							if (cls != null){
								startActivity(cls, bundle);
							}

						}else if(results.getCode() == -1){ //网关不在线
							// A code of -1 is shown to the user as the garden being offline.
							showDevStateDialog(getString(R.string.garden_is_offline));
						}
					}
				}
			}
		});
	
		
	}
	
	
}
