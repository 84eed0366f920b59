/*
 * Shows the selected device's current nutrient cycle next to the default for its planted type, and
 * lets the user send that default back to the device. onCreateView inflates the layout, then
 * findViewById looks up the views and fills the hint, then setListener wires both buttons and the
 * bottom row to one shared click listener. The views must be found before listeners are set, or
 * the listener calls would hit null fields. A reset builds a small JSON body and sends it through
 * UpdateDeviceAsyncTask. On a positive result code the hint is redrawn with the default in both
 * places.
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
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 恢复园圃默认：自定义-自定义恢复至默认(调之前界面)
 *
 */
public class ResetNutriToDefaultFragment extends BaseFragment {
	
	private String strFormat; //提示内容

	private CommonButton btnResetNutri; //恢复营养澄清液默认
	private CommonButton btnSettingsCorrect; //设置更正
	
	private TextView tvHint;
	
	/**
	 * Row at the foot of the page; a click on it opens the nutrient help subpage.
	 */
	private View layoutBottom;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_reset_nutri_to_default, null);
		initView();
		// Must run after inflation so the lookups search mView, and before setListener so the
		// button fields are no longer null.
		findViewById();
		setListener();
		return mView;
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void findViewById() {
		btnResetNutri=(CommonButton)findViewById(R.id.btn_reset_nutri);
		btnSettingsCorrect=(CommonButton)findViewById(R.id.btn_settings_correct);

		tvHint=(TextView)findViewById(R.id.tv_reset_nutri_to_default_hint);
		
		layoutBottom=findViewById(R.id.layout_more_nutrient);
		
		// With false, the first number shown is the device's stored cycle; showDefault returns
		// early if the hint view was not found in the layout.
		showDefault(false); //显示提示内容
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		
		btnResetNutri.setOnClickListener(onClickListener);
		btnSettingsCorrect.setOnClickListener(onClickListener);

		layoutBottom.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void refreshUI() {

	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String json="";
			switch (v.getId()) {
			case R.id.btn_reset_nutri:
				//重置营养澄清液默认
				int plantType = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType();
				int nutriCycleDefault = BaseApplication.getDevNutriCycleByDevTypeID(plantType);
				// The body sets both the cycle and the reminder day to the same default value.
				json = buildJsonForNutriCycle(nutriCycleDefault);
				// No save, no finish and nothing to open next, so on success only the hint is
				// redrawn.
				updateDataToDevice(json, false, false, null, null, null);
				break;
			case R.id.btn_settings_correct:
				mActivity.finish(); //关闭此页面
				break;
			// Opens OptionSubpageActivity with the nutrient title, the number 4, the help string
			// array and the nutrient icon.
			case R.id.layout_more_nutrient: {
				//了解营养液相关知识
				setBundle(getString(R.string.more_about_nutrients), 4, getResources().getStringArray(R.array.more_about_nutrients),
						R.drawable.ico_nutrient, OptionSubpageActivity.class);
				break;
			}
			default:
				break;
			}
			
		}
	};

	//复位营养澄清液周期
	private String buildJsonForNutriCycle(int nutriCycle){

		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("nutriCycle", nutriCycle);
			
			jsonObject.put("nutriRemindDay", nutriCycle);
		} catch (JSONException e) {
			// On a JSONException the error is only printed, and whatever was put so far is still
			// returned.
			e.printStackTrace();
		}


		return jsonObject.toString();
	}

	/**
	 * 显示默认值或初始值
	 * @param isDefault true 显示 默认值，false 显示 初始值
	 */
	private void showDefault(boolean isDefault){
		if(tvHint==null){
			return;
		}

		int plantType = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType();
		int curNutriCycleDefault = BaseApplication.getDevNutriCycleByDevTypeID(plantType);
		// With isDefault false the stored cycle is read from the same device entry; with true both
		// numbers in the hint are the default.
		int curNutriCycle = isDefault ? curNutriCycleDefault : Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getNutriCycle();

		// Span starts are string lengths: the first number starts right after the first text, and
		// the second starts after the first text, the first number and the middle text. For
		// example, a 6-character first text and a cycle of 14 put the blue span at indices 6 to 8.
		SpannableStringBuilder spanInfo = getShowStringInfo(
				getResources().getString(R.string.nutri_set_and_default) + curNutriCycle
				+ getResources().getString(R.string.nutri_set_and_default_1)
				+ curNutriCycleDefault
				+ getResources().getString(R.string.nutri_set_and_default_2),
				""+curNutriCycle, getResources().getString(R.string.nutri_set_and_default).length(),
				""+curNutriCycleDefault, (getResources().getString(R.string.nutri_set_and_default) + curNutriCycle + getResources().getString(R.string.nutri_set_and_default_1)).length()
				);

		tvHint.setText(spanInfo);
	}

	/**
	 * 设置字体变色
	 */
	private SpannableStringBuilder getShowStringInfo(String strInfo,
													 String bluecontent1, int blueStart1, String yellowContent1, int yellowStart1){
		SpannableStringBuilder builder = new SpannableStringBuilder(strInfo);
		//蓝色字体
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
		// The end is the start plus the digit count, so only the number is coloured and not the
		// text around it.
		builder.setSpan(blueSpan, blueStart1, blueStart1 + bluecontent1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
		builder.setSpan(yellowSpan, yellowStart1, yellowStart1+yellowContent1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	//更新数据到设备
	protected void updateDataToDevice(String data, final boolean isShouldSave,
			final boolean isNeedFinish, final BaseFragment fragment,
			final Class<?> cls, final Bundle bundle) {

		// Sends the body for the device returned by loadAirGuid, with the garden from
		// getChooseGarden.
		UpdateDeviceAsyncTask async = new UpdateDeviceAsyncTask(mActivity,
				BaseApplication.loadAirGuid(mActivity), data, BaseApplication.currentUserID, true, getChooseGarden());
		async.execute();
		// The outcome is handled only in this callback; the caller returns at once and gets no
		// value back.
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
