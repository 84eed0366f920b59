/*
 * Sixth pump-control screen, built on the same pattern as steps three and four. It inflates its
 * layout and picks a step-six illustration for half-farm and new-farm gardens. A shared listener
 * then sends the "more" area to the water help page and the OK button to PumpControlStep7Fragment.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

/**
* @ClassName: PumpControlStep6Fragment
* @Description: 水泵控制-第六步
*/
public class PumpControlStep6Fragment extends BaseFragment {
	private View btnMorePump; 
	private CommonButton cbNext;
    private ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_control_step6, null);
		initView();
		findViewById();
		// Listener registration relies on the fields that findViewById has just filled, so these
		// two calls cannot swap.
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
        mImageView = (ImageView) findViewById(R.id.tv_drain_step_6);
        // Half-farm and new-farm gardens get their own step-six drawable; any other type shows
        // whatever the layout sets.
        if (getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
            mImageView.setBackgroundResource(R.drawable.icon_half_drain_step6);
        } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
            mImageView.setBackgroundResource(R.drawable.icon_new_farm_drain_step6);
        }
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
                // Selecting the help array by GARDEN_FARM means half-farm and new-farm gardens
                // both fall to the general more_about_water array.
                if(getGardenType() == Const.GardenType.GARDEN_FARM) {
                    setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.farm_more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                } else {
                    setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                }
				break;
			case R.id.btn_ok:
				// Each OK press builds a new PumpControlStep7Fragment instance rather than reusing
				// one.
				startFragment(new PumpControlStep7Fragment());
				break;
			}
		}
	};

}
