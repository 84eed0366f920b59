/*
 * Pump-control step that sends commands to the device as well as offering the water help link. The
 * OK button and the pump-switch label each build a pump-status JSON string through the hosting
 * PumpControlActivity and pass it to the base-class updateDataToDevice. OK hands over a new
 * PumpControlStep6Fragment with its update, while the switch label sends its update with no next
 * fragment. The casts of mContext require this fragment to be hosted by PumpControlActivity, or a
 * click throws ClassCastException.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.PumpControlActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

/**
* @ClassName: PumpControlStep5Fragment
* @Description: 水泵控制-第五步
*/
public class PumpControlStep5Fragment extends BaseFragment {
	private View btnMorePump; 
	private CommonButton cbNext;
    private TextView tvPumpSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_control_step5, null);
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
        tvPumpSwitch = (TextView) findViewById(R.id.tv_pump_switch);
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnMorePump.setOnClickListener(onClickListener);
		cbNext.setOnClickListener(onClickListener);
        // Unlike the image-based steps, this screen registers a third clickable view, the switch
        // label, on the same listener.
        tvPumpSwitch.setOnClickListener(onClickListener);
	}

	@Override
	protected void refreshUI() {
	}

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // strJson starts empty and is filled only in the two device branches; the help branch
            // never reads it.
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
                    // These arguments are (0, 1, selected garden), while the switch label sends
                    // (1, 1, selected garden); the first value is the only difference.
                    strJson = ((PumpControlActivity) mContext).buildJsonForPumpStatus(0, 1,getChooseGarden());
                    // The Step6 fragment goes into the update call itself rather than to
                    // startFragment, so leaving this screen depends on how the base class handles
                    // that overload.
                    updateDataToDevice(strJson, new PumpControlStep6Fragment());
                    break;
                case R.id.tv_pump_switch:
                    strJson = ((PumpControlActivity)mContext).buildJsonForPumpStatus(1,1,getChooseGarden());
                    // This overload takes no next fragment, so the switch label only sends the
                    // status.
                    updateDataToDevice(strJson);
                    break;
            }
        }
    };

}
