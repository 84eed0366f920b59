/*
 * First step of manual pump control. The help row shows farm or regular water help, chosen by
 * garden type. Tapping the pump label asks the host PumpControlActivity to build a pump-status
 * JSON for the chosen garden and sends it to the device. A positive result code moves on to
 * PumpControlStep2Fragment and clears MainActivity.isFinishDrain, while -1 shows the offline
 * dialog. The step advances only after the device answers, so step 2 appears only once the command
 * has been accepted.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.PumpControlActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask.OnTaskReturnListener;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 控制补水 step1
 */
public class PumpControlStep1Fragment extends BaseFragment {
	private TextView tvPump;
	private View btnMorePump;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_control_step1, null);
		initView();
		findViewById();
		setListener();
		return mView;
	}
	
	@Override
	protected void findViewById() {
		btnMorePump = findViewById(R.id.layout_morepump);
		tvPump = (TextView) findViewById(R.id.tv_pump);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnMorePump.setOnClickListener(onClickListener);
		tvPump.setOnClickListener(onClickListener);
	}

	@Override
	protected void initView() {

	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i==R.id.layout_morepump) {
				// garden types 3, 4, 8 and 7 use the farm variant of the water help pages
				if (getGardenType()==Const.GardenType.GARDEN_FARM||getGardenType()==Const.GardenType.GARDEN_FARM_LIGHT||getGardenType()==Const.GardenType.GARDEN_HALF_FARM||getGardenType()==Const.GardenType.GARDEN_NEW_FARM) {
					setBundle("More About Water", 3, getActivity().getResources()
							.getStringArray(R.array.farm_more_about_water), R.drawable.ico_water,
							OptionSubpageActivity.class);
				} else {
					setBundle("More About Water", 3, getActivity().getResources()
							.getStringArray(R.array.more_about_water), R.drawable.ico_water,
							OptionSubpageActivity.class);
				}
			} else if (i==R.id.tv_pump) {
				// The cast requires the host to be a PumpControlActivity, or it throws
				// ClassCastException. Passing false keeps the activity open so that step 2 can
				// show.
				String jasonStr = ((PumpControlActivity)mContext).buildJsonForPumpStatus(0,1,getChooseGarden());
				updateDataToDevice(jasonStr,false);
			}
		}
	};

	@Override
	protected void refreshUI() {
		
	}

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
						if (code > 0) {
							// Step 2 replaces this fragment first, and then the static
							// isFinishDrain flag on MainActivity is cleared; being static, the
							// flag is shared with every screen that reads it.
							startFragment(new PumpControlStep2Fragment());
							MainActivity.isFinishDrain = false;
							// The pump tap passes false, so on that path this branch does not run.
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
