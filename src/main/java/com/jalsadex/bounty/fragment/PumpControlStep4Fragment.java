/*
 * Repeats the previous screen's flow with step-four layout and drawables. The illustration is
 * chosen by garden type, and both the "more" area and the OK button go through one listener. OK
 * moves on to PumpControlStep5Fragment, and the "more" area opens the water help page in
 * OptionSubpageActivity.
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
* @ClassName: PumpControlStep4Fragment
* @Description: 水泵控制-第四步
*/
public class PumpControlStep4Fragment extends BaseFragment {
	private View btnMorePump;
	private CommonButton cbNext;
    private ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pump_control_step4, null);
		initView();
		findViewById();
		// Must come after findViewById, because it registers the listener on the views that call
		// stores.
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
        mImageView = (ImageView) findViewById(R.id.tv_drain_step_4);
        // Step-four drawables replace the layout image only for half-farm and new-farm gardens;
        // other garden types keep the layout default.
        if (getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
            mImageView.setBackgroundResource(R.drawable.icon_half_drain_step4);
        } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
            mImageView.setBackgroundResource(R.drawable.icon_new_farm_drain_step4);
        }
	}

	@Override
	protected void setListener() {
		// The base-class listener setup runs before this step's two views are attached to the
		// shared listener.
		super.setListener();
		btnMorePump.setOnClickListener(onClickListener);
		cbNext.setOnClickListener(onClickListener);
	}

	@Override
	protected void refreshUI() {
	}
	
    /**
     * The listener is created when the fragment object is constructed, so it is already non-null
     * when setListener registers it during onCreateView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_morepump:
                    // The farm check here is separate from the image check above, so a farm garden
                    // gets the layout's default picture together with the farm help text.
                    if (getGardenType() == Const.GardenType.GARDEN_FARM) {
                        setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.farm_more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                    } else {
                        setBundle("More About Water", 3, getActivity().getResources().getStringArray(R.array.more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                    }
                    break;
                case R.id.btn_ok:
                    startFragment(new PumpControlStep5Fragment());
                    break;
            }
        }
    };

}
