/*
 * Shows whether the sunrise function of the current device is on or off, and lets the user toggle
 * it, open the sunrise settings screen, or open a more-about-lights page chosen by garden type.
 * findViewById loads the device's PlantConfig from the shared Devices list and draws the status
 * hint. The switch button sends a JSON update, and only after the device reports success does it
 * flip the cached sunFunStatus and redraw the hint. mPlantConfig and tvSunrise are shared by the
 * view setup and the update callback, and the host activity is cast to SunriseLightsActivity.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.SunriseLightsActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONObject;

public class SunriseSwitchFragment extends BaseFragment {
	private Button btnSettings;
	private Button btnSwitch;
	private CommonButton btnNext;
	private View btnAboutLights;
	/**
	 * Config entry for the device, taken from Devices.plantConfigList; it may be null, in which
	 * case no hint is drawn and a successful toggle changes nothing locally.
	 */
	private PlantConfig mPlantConfig;
	private TextView tvSunrise;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_sunrise_switch, null);
		// Views are looked up before listeners are attached; swapping findViewById and setListener
		// would leave the buttons null when setListener uses them.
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
		btnSettings = (Button) findViewById(R.id.btn_sunrise_settings);
		btnSwitch = (Button) findViewById(R.id.btn_sunrise_switch);
		btnNext = (CommonButton) findViewById(R.id.btn_ok);
		Devices.getInstance();
		// The list position is whatever BaseApplication.getDevPosByAirGuid returns for this
		// context.
		mPlantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
		btnAboutLights = findViewById(R.id.layout_more_lights);
		tvSunrise = (TextView) findViewById(R.id.tv_sunrise_content);
		// Without a config the status text keeps whatever the layout defines.
		if (mPlantConfig == null) {
			return;
		}
		// Status 1 is shown as on; any other value, including 0, is shown as off.
		if (mPlantConfig.getSunFunStatus() == 1) {
			showSunriseHint(getString(R.string.on_));
		} else {
			showSunriseHint(getString(R.string.off_));
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startFragment(new SunriseSettingsFragment());
			}
		});
		btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the switch command with no saving, finishing or navigation, so success
				// only flips the local status and hint.
				updateDataToDevice(buildSunSwitchJson(), false, false, null, null, null);
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startFragment(new SunriseSettingsFragment());
			}
		});
		btnAboutLights.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The page content depends on garden type: FARM and FARM_LIGHT, B2, B3 and B4, and
				// NEW_FARM and HALF_FARM each get their own string array, and every other type
				// falls back to more_about_lights. All branches pass the same title, the value 2
				// and OptionSubpageActivity to the host's setBundle.
				if ((getGardenType() == Const.GardenType.GARDEN_FARM) || (getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT)) {
					((SunriseLightsActivity) getActivity()).setBundle(
							getActivity().getString(R.string.more_about_lights),
							2, getActivity().getResources().getStringArray(R.array.farm_more_about_lights),
							OptionSubpageActivity.class);	// 进入农场灯光更多界面
				} else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
					((SunriseLightsActivity) getActivity()).setBundle(
							getActivity().getString(R.string.more_about_lights),
							2, getActivity().getResources().getStringArray(R.array.more_about_b2_lights),
							OptionSubpageActivity.class);
				} else if ((getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) || (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4)) {
					((SunriseLightsActivity) getActivity()).setBundle(
							getActivity().getString(R.string.more_about_lights),
							2, getActivity().getResources().getStringArray(R.array.more_about_b3_lights),
							OptionSubpageActivity.class);
				} else if ((getGardenType() == Const.GardenType.GARDEN_NEW_FARM) || (getGardenType() == Const.GardenType.GARDEN_HALF_FARM)) {
					((SunriseLightsActivity) getActivity()).setBundle(
							getActivity().getString(R.string.more_about_lights),
							2, getActivity().getResources().getStringArray(R.array.farm_new_more_about_lights),
							OptionSubpageActivity.class);
				} else {
					((SunriseLightsActivity) getActivity()).setBundle(
							getActivity().getString(R.string.more_about_lights),
							2, getActivity().getResources().getStringArray(R.array.more_about_lights),
							OptionSubpageActivity.class);
				}
			}
		});
	}

	@Override
	protected void refreshUI() {

	}

	/**
	 * Always produces {"sunFunSwitch":1}; the payload does not depend on the current status, and
	 * the new state is worked out locally from the old one when the device accepts it.
	 */
	private String buildSunSwitchJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sunFunSwitch", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Wraps the base updateDataToDevice with a result listener; the flags and targets let callers
	 * save, finish or navigate once the device accepts the update.
	 */
	protected void updateDataToDevice(String json, final boolean isShouldSave, final boolean isNeedFinish,
	                                  final BaseFragment nextFragment, final Class<?> nextClass, final Bundle bundle) {
		updateDataToDevice(json, new UpdateDeviceAsyncTask.OnTaskReturnListener() {

			@Override
			public void returnResult(String json) {
				if (json != null) {
					Results result = Results.jsonStrToObject(json, Results.class);
					if (result != null) {
						int code = result.getCode();
						// A positive code means the device accepted the change and -1 shows the
						// offline dialog; null responses, unparsable results and other codes are
						// ignored.
						if (code > 0) {
							if (mPlantConfig != null) {
								// Toggles the cached status instead of reading it back: 1 becomes
								// 0 and shows off, and anything else becomes 1 and shows on.
								if(mPlantConfig.getSunFunStatus() == 1 ) {
									mPlantConfig.setSunFunStatus(0);
									showSunriseHint(getString(R.string.off_));
								} else {
									mPlantConfig.setSunFunStatus(1);
									showSunriseHint(getString(R.string.on_));
								}
							}
							// Follow-up steps run in this order: persist the Devices list, finish
							// the activity, open nextFragment, then start nextClass, with the last
							// two sharing bundle.
							if (isShouldSave) {
								Devices.getInstance().saveDataListToShare(mActivity);
							}
							if (isNeedFinish) {
								mActivity.finish();
							}
							if (nextFragment != null) {
								startFragment(nextFragment, true, true, bundle);
							}
							if (nextClass != null) {
								startActivity(nextClass, bundle);
							}
						} else if (code == -1) {
							showDevStateDialog(getString(R.string.garden_is_offline));
						}
					}
				}
			}
		});
	}

	private void showSunriseHint(String res) {
		if (tvSunrise == null) {
			return;
		}
		// The text is content_1, then the status word, then a full stop, then content_2.
		final String total = getResources().getString(R.string.sun_set_content_1) + res + "."
				+ getResources().getString(R.string.sun_set_content_2);
		int lenth = res.length();
		SpannableStringBuilder spannableHelper = new SpannableStringBuilder(total);
		ForegroundColorSpan hintcolor = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
		// Colours only the status word: the span starts right after content_1 and covers
		// res.length() characters. With a content_1 of 20 characters and a res of length 2, it
		// covers 20 to 22 and leaves the full stop uncoloured.
		spannableHelper.setSpan(hintcolor,
				getResources().getString(R.string.sun_set_content_1).length(),
				getResources().getString(R.string.sun_set_content_1).length() + lenth,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tvSunrise.setText(spannableHelper);
	}

}
