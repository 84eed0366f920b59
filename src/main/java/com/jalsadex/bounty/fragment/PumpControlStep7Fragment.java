/*
 * Seventh pump-control screen. It has no garden-specific image, only the water help area and an OK
 * button sharing one listener. OK advances to PumpControlStep8Fragment, and the help area opens
 * OptionSubpageActivity with text chosen by garden type.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

/**
* @ClassName: PumpControlStep7Fragment
* @Description: 水泵控制-第七步
*/
public class PumpControlStep7Fragment extends BaseFragment {
	private View btnMorePump; 
	private CommonButton cbNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_control_step7, null);
		initView();
		findViewById();
		// Called last, because it attaches the listener to the views that findViewById has just
		// looked up.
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
			switch (v.getId()) {
			case R.id.layout_morepump:
                // Farm gardens get farm_more_about_water; any other garden type, including
                // half-farm and new-farm, gets more_about_water.
                if(getGardenType() == Const.GardenType.GARDEN_FARM) {
                    setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.farm_more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                } else {
                    setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                }
				break;
			case R.id.btn_ok:
				// Moves to the final step, which sends the pump status and leaves the walkthrough.
				startFragment(new PumpControlStep8Fragment());
				break;
			}
		}
	};

}
