/*
 * Second step of manual pump control. It shows the step illustration, switching the background
 * image for half-farm and new-farm gardens, while other types keep the layout's own image. The
 * next button moves to PumpControlStep3Fragment without contacting the device. The help row opens
 * the water help subpage.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

/**
 * @describe 控制补水 step2
 */
public class PumpControlStep2Fragment extends BaseFragment {
	private View btnMorePump;
	private CommonButton cbNext;
	private ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_control_step2, null);
		initView();
		findViewById();
		setListener();
		return mView;
	}

	@Override
	protected void findViewById() {
		btnMorePump = findViewById(R.id.layout_morepump);
		cbNext = (CommonButton) findViewById(R.id.btn_ok);
		mImageView = (ImageView)findViewById(R.id.tv_drain_step_2);
		// The garden type is read once while the views are bound, so the image is fixed for this
		// fragment's life.
		if (getGardenType() == Const.GardenType.GARDEN_HALF_FARM){
			mImageView.setBackgroundResource(R.drawable.icon_half_drain_step2);
		}else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM){
			mImageView.setBackgroundResource(R.drawable.icon_new_farm_drain_step2);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnMorePump.setOnClickListener(onClickListener);
		cbNext.setOnClickListener(onClickListener);
	}

	@Override
	protected void initView() {

	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = v.getId();
			// This step only navigates; nothing is sent to the device before step 3.
			if (i==R.id.btn_ok) {
				startFragment(new PumpControlStep3Fragment());
			} else if (i==R.id.layout_morepump) {
				// In this step only GARDEN_FARM selects the farm help strings; every other type
				// gets the regular ones.
				if (getGardenType()==Const.GardenType.GARDEN_FARM||getGardenType()==Const.GardenType.GARDEN_FARM) {
					setBundle("More About Water", 3, getActivity().getResources()
							.getStringArray(R.array.farm_more_about_water), R.drawable.ico_water,
							OptionSubpageActivity.class);
				} else {
					setBundle("More About Water", 3, getActivity().getResources()
							.getStringArray(R.array.more_about_water), R.drawable.ico_water,
							OptionSubpageActivity.class);
				}
			}
		}
	};

	@Override
	protected void refreshUI() {
		
	}

}
