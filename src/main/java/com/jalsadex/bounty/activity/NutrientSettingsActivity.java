/*
 * Shows the nutrient cycle for the selected device and lets the user confirm it, postpone it or
 * change it. showNutriCycle reads nutriCycle and nutriRemindDay from the Devices plant config and
 * picks between two layouts. The normal layout shows when the remind day is above zero; otherwise
 * the add-nutrient layout shows. The same two buttons change meaning with that state: they either
 * navigate or send a JSON status through updateDataToDevice. The values are read again on every
 * onResume.
 */
package com.jalsadex.bounty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.fragment.NutrientChangePromptFragment;
import com.jalsadex.bounty.fragment.NutrientChangeSettingsFragment;
import com.jalsadex.bounty.ui.CustomDialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NutrientSettingsActivity extends BaseActivity {

	/**
	 * Read from nutrient_cycle_day in findViewById and used to format both the cycle length and
	 * the remind day.
	 */
	private String strFormat;

	private CommonButton btnChangeSettings;


	private View btnMoreNutrient;

	private CommonButton btnSettingsCorrect;
	private CommonButton btnLackChangeSettings;
	private CommonButton btnLackSettingsCorrect;

	private CommonButton btnResetCycle;

	private CommonButton btnCustomizeCycle;


	private TextView tvHint;
	private TextView tvCurrentDay;
	/**
	 * Captured before any red is applied, so the normal state can restore the layout's own
	 * colours.
	 */
	private ColorStateList dayColors;
	private int nutriCycle;
	/**
	 * Both this and nutriCycle are set by showNutriCycle; a value above zero selects the normal
	 * layout and the navigating button actions.
	 */
	private int nutriRemindDay;

	private TextView tvPumpON;
	private TextView tvPumpOFF;
	private TextView tvNutriHint;



	private View viewAddNutrient;
	private View viewNormal;
	private View viewPlantLack;
	private View viewPlantNormal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutrient_settings);
		initView();
		findViewById();
		setListener();
	}

	@Override
	protected void initView() {
		super.initView();
		mta(this, Const.MTA.PlantFoodSettings);
		initLandscapeUI(this, R.string.uppercase_nutrient_settings);
		setMoreOptionDismiss();
		setHomeVisible();
		setGardenChoose();
		setTitleIcon(R.drawable.icon_title_nutrient);
	}

	@Override
	protected void findViewById() {
		btnMoreNutrient = findViewById(R.id.layout_more_nutrient);
		btnChangeSettings = (CommonButton) findViewById(R.id.btn_change_settings);
		btnSettingsCorrect = (CommonButton) findViewById(R.id.btn_settings_correct);
		btnLackChangeSettings = (CommonButton) findViewById(R.id.btn_lack_change_settings);
		btnLackSettingsCorrect = (CommonButton) findViewById(R.id.btn_lack_settings_correct);



		strFormat = getResources().getString(R.string.nutrient_cycle_day);

		tvHint = (TextView) findViewById(R.id.tv_nutri_cycle);
		tvCurrentDay = (TextView) findViewById(R.id.tv_nutri_day);
		dayColors = tvCurrentDay.getTextColors();
		tvNutriHint = (TextView) findViewById(R.id.tv_nutrients_remind_to_add);
		btnResetCycle = (CommonButton) findViewById(R.id.btn_reset_cycle);
		btnCustomizeCycle = (CommonButton) findViewById(R.id.btn_customize_cycle);

		viewNormal = findViewById(R.id.view_normal);
		viewAddNutrient = findViewById(R.id.view_add_nutrient);

		viewPlantLack = findViewById(R.id.layout_plant_lack);
		viewPlantNormal = findViewById(R.id.layout_plant_normal);

		// First fill once the views exist; onResume runs it again right after onCreate.
		showNutriCycle();
	}

	@Override
	protected void setListener() {
		btnChangeSettings.setOnClickListener(onClickListener);
		btnSettingsCorrect.setOnClickListener(onClickListener);
		btnLackChangeSettings.setOnClickListener(onClickListener);
		btnLackSettingsCorrect.setOnClickListener(onClickListener);
		btnMoreNutrient.setOnClickListener(onClickListener);
		btnResetCycle.setOnClickListener(onClickListener);
		btnCustomizeCycle.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// df is checked only for null. When set, ChangeNutrientCycleActivity starts with
			// NUTRI_CHANGE_WAY equal to type: 4 to customize, 3 to reset.
			BaseFragment df = null;
			int type = 0;
			Bundle bundle = new Bundle();
			switch (view.getId()) {
			case R.id.btn_change_settings:
				// In the normal state this button is labelled change_settings and opens the cycle
				// editor. In the add state it is labelled reminder_me_tomorrow and sends status 1
				// for the chosen garden.
				if (nutriRemindDay > 0) {
					startActivity(ChangeNutrientCycleActivity.class);
				} else {
					String json = buildJsonForNutrientStatus(1, getChooseGarden(), 0);
					updateDataToDevice(json, true, true);
				}
				break;
			case R.id.btn_settings_correct:
				// In the normal state this button goes back to MainActivity. In the add state it
				// records the addition as status 2, using the current nutriCycle.
				if (nutriRemindDay > 0) {
					startActivity(MainActivity.class);
					finish();
				} else {
					mta(NutrientSettingsActivity.this, Const.MTA.PlantFoodAdded);
					String json = buildJsonForNutrientStatus(2, getChooseGarden(), nutriCycle);
					updateDataToDevice(json, true, true);
				}

				break;
			// The buttons in the lack layout skip the remind-day check and always send status 1 or
			// 2.
			case R.id.btn_lack_change_settings:
				String  json = buildJsonForNutrientStatus(1, getChooseGarden(), 0);
				updateDataToDevice(json, true, true);
				break;
			case R.id.btn_lack_settings_correct:
				mta(NutrientSettingsActivity.this, Const.MTA.PlantFoodAdded);
				json = buildJsonForNutrientStatus(2, getChooseGarden(), nutriCycle);
				updateDataToDevice(json, true, true);
				break;
			case R.id.layout_more_nutrient:
				setBundle(getString(R.string.more_about_nutrients),
						4, mRes.getStringArray(R.array.more_about_nutrients),
						R.drawable.ico_nutrient, OptionSubpageActivity.class);
				break;
			case R.id.btn_customize_cycle:
				type = 4;
				df = new NutrientChangePromptFragment();
				break;
			case R.id.btn_reset_cycle:
				type = 3;
				df = new NutrientChangeSettingsFragment();
				break;
			default:
				break;
			}
			if (df != null) {
				bundle.putInt("NUTRI_CHANGE_WAY", type);

				startActivity(ChangeNutrientCycleActivity.class, bundle);
			}
		}
	};
	
	/**
	 * Seeds the dialog with the tapped TextView's text and, on OK, writes the parsed integer back
	 * into it. The dialog closes before checking, so empty or non-numeric input only shows a
	 * toast. Any int, including a negative one, is accepted.
	 */
	private void createInputDialog(View view) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_edittext, null);
		Button btnOk = (Button) dialogView.findViewById(R.id.dialog_ok);
		final EditText etValue = (EditText) dialogView
				.findViewById(R.id.dialog_text);
		etValue.setHint("0~9999");
		final TextView tvPumpCycleOn = (TextView) view;

		final Dialog mBuilder = CustomDialogFactory.createInputDialog(mContext,
				mRes.getString(R.string.set_pump_cycle), tvPumpCycleOn
						.getText().toString(), dialogView, false);
		mBuilder.show();

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View buttonView) {
				int cycleValue = 0;
				mBuilder.dismiss();
				String strValue = etValue.getText().toString().trim();
				if (strValue.compareTo("") == 0) {
					showToast(R.string.content_cannot_be_empty);
					return;
				}
				try {
					cycleValue = Integer.parseInt(strValue);
				} catch (NumberFormatException e) {
					showToast(R.string.content_must_be_a_digit);
					return;
				}

				tvPumpCycleOn.setText(cycleValue + "");
			}
		});
	}

	/**
	 * Status 1 sends only nutriStatus and chooseGarden; status 2 also sends remindDay as both
	 * nutriCycle and nutriRemindDay. Example: (2, 1, 14) gives nutriStatus 2, chooseGarden 1,
	 * nutriCycle 14 and nutriRemindDay 14. A JSONException is only printed, and whatever was put
	 * so far is returned.
	 */
	private String buildJsonForNutrientStatus(int nutrientStatus, int gardenNo, int remindDay) {
		JSONObject json = new JSONObject();
		try {
			json.put("nutriStatus", nutrientStatus);
			json.put("chooseGarden", gardenNo);
			if (nutrientStatus == 2) {
				json.put("nutriCycle", remindDay);
				json.put("nutriRemindDay", remindDay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Puts cycleNumber as nutriRemindDay, and a fixed 12 as nutriCycle.
	 */
	private String buildJsonForNutrientCycle(int cycleNumber) {
		JSONObject json = new JSONObject();
		try {
			json.put("nutriRemindDay", cycleNumber);
			json.put("nutriCycle", 12);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}


	private String buildJsonForNutrient(int remindDay, int cycle) {
		JSONObject json = new JSONObject();
		try {
			json.put("nutriRemindDay", remindDay);
			json.put("nutriCycle", cycle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showNutriCycle();
	}
	
	/**
	 * Guarded on tvHint, so the method does nothing before the views have been looked up.
	 */
	private void showNutriCycle() {
		if (tvHint != null) {
			// Both values come from the same plantConfigList entry, so the position from
			// getDevPosByAirGuid must be a valid index there.
			nutriCycle = Devices.getInstance().plantConfigList
					.get(BaseApplication.getDevPosByAirGuid(mContext)).getNutriCycle();
			nutriRemindDay = Devices.getInstance().plantConfigList
					.get(BaseApplication.getDevPosByAirGuid(mContext)).getNutriRemindDay();

			String cycleDay ;
			if (nutriRemindDay > 0) {
				viewPlantLack.setVisibility(View.GONE);
				viewPlantNormal.setVisibility(View.VISIBLE);

				viewNormal.setVisibility(View.VISIBLE);
				viewAddNutrient.setVisibility(View.GONE);
				cycleDay = String.format(strFormat, nutriCycle);

				btnChangeSettings.setText(R.string.change_settings);
				btnSettingsCorrect.setText(R.string.settings_correct);

				// Shows the remind day through the same format as the cycle length.
				tvCurrentDay.setText(String.format(strFormat, nutriRemindDay + ""));
				tvCurrentDay.setTextColor(dayColors);
				tvNutriHint.setText(R.string.nutrient_cycle_reminds_you_to_add);
			} else {
				viewPlantLack.setVisibility(View.VISIBLE);
				viewPlantNormal.setVisibility(View.GONE);

				viewNormal.setVisibility(View.GONE);
				viewAddNutrient.setVisibility(View.VISIBLE);
				cycleDay = String.format(strFormat, nutriCycle);

				btnChangeSettings.setText(R.string.reminder_me_tomorrow);
				btnSettingsCorrect.setText(R.string.nutrients_added);

				tvNutriHint.setText(R.string.nutrient_cycle_reminds_add);
				tvCurrentDay.setText(mRes.getString(R.string.add_nutrient_));
				// The normal branch puts the layout's colour back.
				tvCurrentDay.setTextColor(Color.RED);

			}
			tvHint.setText(cycleDay);
		}
	}

	/**
	 * Packs the title, grid type, option strings and icon into a bundle and starts the given
	 * activity with it; the more-nutrient row uses grid type 4 and OptionSubpageActivity.
	 */
	public void setBundle(String title, int gridType, String[] optionsList,
			int resId, Class<?> activity) {
		Bundle bundle = new Bundle();
		bundle.putString("ACTIVITY_TITLE", title);
		bundle.putInt("MORE_GRID_TYPE", gridType);
		bundle.putStringArray("OptionsList", optionsList);
		bundle.putInt("ACTIVITY_TITLE_ICON", resId);
		startActivity(activity, bundle);
	}

	@Override
	protected void refresh() {
	}
}
