/*
 * Shows the garden's current pump cycle as read-only ON and OFF labels and offers four actions.
 * The labels come from the config entry at the device position for the stored air GUID, index 0
 * for ON and 1 for OFF. Test Pump sends {"pumpTest":1}, and a positive result code opens
 * MainActivity and finishes this activity. Change Settings replaces this view with
 * PumpChangePromptFragment. Settings Correct opens MainActivity, and the help row opens the pump
 * help subpage. A result code of -1 shows the garden-offline dialog.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask.OnTaskReturnListener;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 补水定时显示
 */
public class PumpChangeShowFragment extends BaseFragment {
	private TextView tvPumpON, tvPumpOFF;
	private CommonButton btnTestPump, btnChangeSettings, btnSettingsCorrect;
	private View btnMorePump;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_change_show, null);
		initView();
		findViewById();
		setListener();
		return mView;
	}

	@Override
	protected void findViewById() {
		tvPumpON = (TextView) findViewById(R.id.tv_pump_on);
		tvPumpOFF = (TextView) findViewById(R.id.tv_pump_off);
		btnTestPump = (CommonButton) findViewById(R.id.btn_test_pump);
		btnChangeSettings = (CommonButton) findViewById(R.id.btn_change_settings);
		btnSettingsCorrect = (CommonButton) findViewById(R.id.btn_settings_correct);
		btnMorePump = findViewById(R.id.layout_morepump);
		String[] pumpArray = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getPumpCycleArray();
		tvPumpON.setText(pumpArray[0]);
		tvPumpOFF.setText(pumpArray[1]);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnTestPump.setOnClickListener(onClickListener);
		btnChangeSettings.setOnClickListener(onClickListener);
		btnSettingsCorrect.setOnClickListener(onClickListener);
		btnMorePump.setOnClickListener(onClickListener);
	}

	@Override
	protected void initView() {
		((BaseActivity) mContext)
				.mta(mContext, Const.MTA.PumpSettings);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_morepump:
				setBundle("More About Pump", 5, getActivity().getResources()
						.getStringArray(R.array.more_about_pump), R.drawable.ico_pump,
						OptionSubpageActivity.class);
				break;
			case R.id.btn_test_pump:
				// The device receives 1 as the pumpTest value.
				int pumpTestValue = 1;
				String jasonStr = buildJsonForPumpTest(pumpTestValue);
				// Passing true makes a successful test return to MainActivity and close the
				// current activity.
				updateDataToDevice(jasonStr, true);
				break;
			case R.id.btn_change_settings:
				startFragment(new PumpChangePromptFragment());
				break;
			case R.id.btn_settings_correct:
				// MainActivity is started, but the current activity is not finished here.
				startActivity(MainActivity.class);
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
	 * Builds {"pumpTest":n}. The catch only logs, and the JSON text is returned either way.
	 */
	private String buildJsonForPumpTest(int pumpTestValue) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("pumpTest", pumpTestValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@Override
	public void updateDataToDevice(String str, final boolean isNeedFinish) {
		UpdateDeviceAsyncTask asyncTask = new UpdateDeviceAsyncTask(mContext,
                BaseApplication.loadAirGuid(mContext), str,BaseApplication.currentUserID,true, getChooseGarden());
		asyncTask.execute();
		asyncTask.setOnTaskReturnListener(new OnTaskReturnListener() {

			@Override
			public void returnResult(String result) {
				if (result != null) {
					Results results = Results.jsonStrToObject(result,Results.class);
					if (results!=null){
						int code = results.getCode();
						// A successful test changes no stored config. It only navigates, and only
						// when isNeedFinish is true.
						if (code > 0) {
							if (isNeedFinish) {
								startActivity(MainActivity.class);
								getActivity().finish();
							}
						}else if (code==-1){
							showDevStateDialog(getString(R.string.garden_is_offline));
						}
					}
				}
			}
		});
	}

}
