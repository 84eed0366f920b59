/*
 * Compares the selected garden's current light-cycle distance with the default for its planted and
 * garden type, and lets the user reset the cycle to that default. The device's PlantConfig comes
 * from indexing the static Devices.plantConfigList with the position returned for the stored air
 * GUID. Reset sends a one-field JSON object through UpdateDeviceAsyncTask. A positive result code
 * redraws the hint with the default shown as current, and code -1 shows an offline dialog. The
 * confirm button closes the activity, and the bottom area opens OptionSubpageActivity with a help
 * text array chosen by garden type.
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
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置灯光到默认
 */
public class ResetLighsToDefaultFragment extends BaseFragment{
	private CommonButton btnResetLights,btnSettingsCorrect;
	private TextView tvHint;
	private View layoutBottom;

	private String strFormat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_reset_lights_to_default, null);
		initView();
		// findViewById runs after initView, which is empty, and before setListener, which
		// dereferences the buttons and layoutBottom assigned there.
		findViewById();
		setListener();
		return mView;
	}

	@Override
	protected void findViewById() {
		btnResetLights = (CommonButton) findViewById(R.id.btn_reset_lights);
		btnSettingsCorrect = (CommonButton) findViewById(R.id.btn_settings_correct);
		tvHint = (TextView) findViewById(R.id.tv_reset_light_to_default_hint);
		layoutBottom = findViewById(R.id.layout_bottom);

		// The first draw passes false, so the current value comes from the stored PlantConfig and
		// not from the default.
		showDefault(false);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnResetLights.setOnClickListener(onClickListener);
		btnSettingsCorrect.setOnClickListener(onClickListener);
		layoutBottom.setOnClickListener(onClickListener);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void refreshUI() {
		
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_reset_lights:
					// The returned instance is discarded, and only the static plantConfigList is
					// read on the next line.
					Devices.getInstance();
					PlantConfig plantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
					// A null entry at that position ends the click without sending anything.
					if (plantConfig == null)
						return;
					String lightCycle = BaseApplication.getDevLightCycleByDevTypeID(plantConfig.getPlantedType(),plantConfig.getGardenType());

					String jsonForLightCycle = buildJsonForLightCycle(lightCycle);
					// Nothing is saved, nothing is finished and there is no navigation, so a
					// successful reset only redraws the hint.
					updateDataToDevice(jsonForLightCycle, false, false, null,null,null);
					break;
				case R.id.btn_settings_correct:// 设置正确
					mActivity.finish();
					break;
				case R.id.layout_bottom: // 根据不同的设备类型给出更加明确的提示
					// Garden types share help arrays in pairs: FARM and FARM_LIGHT use one, B3 and
					// B4 use one, and NEW_FARM and HALF_FARM use one. B2 has its own array, and
					// every other type falls to the generic one.
					if(getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) { // Farm
						setBundle(getActivity().getString(R.string.more_about_lights), 2,getActivity().getResources().getStringArray(R.array.farm_more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
					} else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
						setBundle(getActivity().getString(R.string.more_about_lights), 2,getActivity().getResources().getStringArray(R.array.more_about_b2_lights), R.drawable.ico_light, OptionSubpageActivity.class);
					} else if ((getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3)||getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
						setBundle(getActivity().getString(R.string.more_about_lights), 2,getActivity().getResources().getStringArray(R.array.more_about_b3_lights), R.drawable.ico_light, OptionSubpageActivity.class);
					} else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM||getGardenType() == Const.GardenType.GARDEN_HALF_FARM) { // 新风格的Farm
						setBundle(getActivity().getString(R.string.more_about_lights), 2,getActivity().getResources().getStringArray(R.array.farm_new_more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
					} else {
						setBundle(getActivity().getString(R.string.more_about_lights), 2,getActivity().getResources().getStringArray(R.array.more_about_lights), R.drawable.ico_light, OptionSubpageActivity.class);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * This returns, for example, {"lightCycle":"6-20"}. Under org.json a null lightCycle removes
	 * the key and yields {}. The key is a non-null literal, so the catch is not reached in
	 * practice.
	 */
	private String buildJsonForLightCycle(String lightCycle) {
		JSONObject object = new JSONObject();
		try {
			object.put("lightCycle", lightCycle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * 显示当前与默认的灯光周期提示
	 * @param isReSetting 是否刚重置为默认值
	 */
	private void showDefault(boolean isReSetting) {
		// tvHint is null until findViewById has run, so an earlier call draws nothing.
		if (tvHint != null) {
			Devices.getInstance();
			PlantConfig plantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
			if (plantConfig == null)
				return;
			String dayAndNightDistanceByDevTypeID = BaseApplication.getDevLightCycleDistanceByDevTypeID(plantConfig.getPlantedType(),plantConfig.getGardenType());

			String dayAndNightDistance;
			// 距离为0时显示为24小时
			if (dayAndNightDistanceByDevTypeID.equals(getString(R.string.am_0))) {
				dayAndNightDistance = getString(R.string.am_24);
			} else {
				dayAndNightDistance = dayAndNightDistanceByDevTypeID;
			}

			String curDayAndNightDistance;
			// After a successful reset the device value is not read back. The default distance is
			// shown as the current one.
			if(isReSetting) { // 如果是重新设置的话
				curDayAndNightDistance =  dayAndNightDistance;
			} else {
				Devices.getInstance();
				// This uses the same lookup that was null-checked above, and an am_0 value is
				// again shown as am_24.
				curDayAndNightDistance = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getLightCycleDistance();

				if (curDayAndNightDistance.equals(getString(R.string.am_0))) {
					curDayAndNightDistance = getString(R.string.am_24);
				}
			}

			// Both span starts are computed from the string lengths. With a 10-character prefix,
			// current "14" and an 8-character middle, the first span runs from 10 to 12 and the
			// second span starts at 20.
			SpannableStringBuilder spannable = getShowStringInfo(
					getResources().getString(R.string.lights_set_and_default)
							+ curDayAndNightDistance
							+ getResources().getString(R.string.lights_set_and_default_1)
							+ dayAndNightDistance
							+ getResources().getString(R.string.lights_set_and_default_2),
					curDayAndNightDistance,
					getResources().getString(R.string.lights_set_and_default).length(),
					dayAndNightDistance,
					(getResources().getString(R.string.lights_set_and_default)
							+ curDayAndNightDistance + getResources().getString(
							R.string.lights_set_and_default_1)).length()
			);
			tvHint.setText(spannable);
		}
	}
	
	/**
	 * 返回设置好的SpannableStringBuilder
	 * 
	 * @param strFormat
	 *            格式化段落
	 * @param firstColorText
	 *            第一个需要变色的段落
	 * @param secondColorText
	 *            重置的段落
	 * @return
	 */
	private SpannableStringBuilder getShowStringInfo(String strFormat, String firstColorText, int firstStartPos,
													 String secondColorText, int secondStartPos) {
		SpannableStringBuilder spannable  = new SpannableStringBuilder(strFormat);
		// The current value is colored soft blue and the default text yellow. Each span's end is
		// its start plus the length of its text, so the texts passed in must match the inserted
		// substrings exactly.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)),
				firstStartPos,
				firstColorText.length() + firstStartPos
				, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)),
				secondStartPos,
				secondStartPos + secondColorText.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannable;
	}


	/**
	 * 更新数据到设备端
	 * @param json 服务器发送命令代码
	 * @param isShouldSave 是否应该保存数据内容
	 * @param isNeedFinish 是否需要返回操作
	 * @param fragment    转跳的页面
	 * @param bundle      活动之间传值
	 * @param activity
     */
	protected void updateDataToDevice(String json, final boolean isShouldSave, final boolean isNeedFinish,
									  final BaseFragment fragment,
									  final Class<?> activity, final Bundle bundle) {
		// The air GUID and user id are read at call time, and the boolean is passed as true.
		UpdateDeviceAsyncTask task = new UpdateDeviceAsyncTask(mActivity, BaseApplication.loadAirGuid(mActivity), json, BaseApplication.currentUserID,true,getChooseGarden());
		task.execute();
		task.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
			@Override
			public void returnResult(String result) {
				// A null or unparsable result is ignored, and so are result codes of zero and
				// codes below -1.
				if(result != null) {
					Results results = Results.jsonStrToObject(result,Results.class);
					if(results != null) {
						int code = results.getCode();
						if(code > 0) {
							// On success all of these may run together in this order: save,
							// redraw, finish, then start the fragment and then the activity, both
							// with the same bundle.
							if(isShouldSave) {
								Devices.getInstance().saveDataListToShare(mActivity);
							}
							showDefault(true);
							if(isNeedFinish) {
								mActivity.finish();
							}
							if(fragment != null) {
								startFragment(fragment,true,true,bundle);
							}
							if(activity != null) {
								startActivity(activity,bundle);
							}
						} else if(code == -1) { // 设备不在在线
							showDevStateDialog(getString(R.string.garden_is_offline));
						}
					}
				}
			}
		});

	}

}
