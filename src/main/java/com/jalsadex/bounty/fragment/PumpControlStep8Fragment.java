/*
 * Final pump-control screen. Besides the shared water help link, its OK button builds a
 * pump-status JSON with arguments (1, 0, selected garden) through PumpControlActivity. It passes
 * that JSON to its own override of updateDataToDevice. The override runs an UpdateDeviceAsyncTask
 * for the current device and user and parses the reply into Results. A positive code marks the
 * drain as finished on MainActivity and, when asked to, opens MainActivity; code -1 shows the
 * garden-offline dialog.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.PumpControlActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Results;

/**
* @ClassName: PumpControlStep8Fragment
* @Description: 水泵控制-第八步
*/
public class PumpControlStep8Fragment extends BaseFragment {
	private View btnMorePump;
	private CommonButton cbNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_control_step8, null);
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
		btnMorePump = findViewById(R.id.layout_morepump);
		cbNext = (CommonButton) findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnMorePump.setOnClickListener(onClickListener);
		cbNext.setOnClickListener(onClickListener);
	}

	@Override
	protected void refreshUI() {
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strJson = "";
                switch (v.getId()) {
                    case R.id.layout_morepump:
                        if (getGardenType() == Const.GardenType.GARDEN_FARM) {
                            setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.farm_more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                        } else {
                            setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                        }
                        break;
                    case R.id.btn_ok:
                        // These arguments are (1, 0, garden), compared with step five's (0, 1,
                        // garden) and (1, 1, garden).
                        strJson = ((PumpControlActivity) mContext).buildJsonForPumpStatus(1, 0,getChooseGarden());
                        // Passing true makes a successful reply open MainActivity; with false the
                        // flag would still be set but no screen change would follow.
                        updateDataToDevice(strJson, true);
                        break;
                }
            }
        };

    @Override
    public void updateDataToDevice(String strJson, final boolean isAddGarden) {
        // 更新数据到服务器
        UpdateDeviceAsyncTask task = new UpdateDeviceAsyncTask(mContext, BaseApplication.loadAirGuid(mContext), strJson, BaseApplication.currentUserID, true,getChooseGarden());
        task.execute();
        task.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {

            @Override
            public void returnResult(String strResult) {
                // A null reply, or one that Results cannot parse, ends here without any message to
                // the user.
                if (strResult != null) {
                    Results objResult = Results.jsonStrToObject(strResult, Results.class);
                    if (objResult != null) {
                        int nCode = objResult.getCode();
                        // Example codes: 1 or 5 set the flag, 0 or -2 do nothing, and only exactly
                        // -1 triggers the offline dialog.
                        if (nCode > 0) {
                            // The static flag is set before startActivity, so it already holds
                            // true when MainActivity is launched.
                            MainActivity.isFinishDrain = true;
                            if (isAddGarden) {
                                startActivity(MainActivity.class);
                            }
                        } else if (nCode == -1) {//提示用户该土仓为离线状态
                            showDevStateDialog(getString(R.string.garden_is_offline));
                        }
                    }
                }
            }
        });
    }

}
