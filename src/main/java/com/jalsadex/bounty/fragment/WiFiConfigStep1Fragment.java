/*
 * Shows the first Wi-Fi configuration step with three connection instructions and moves on to step
 * two when the next button is tapped.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;

public class WiFiConfigStep1Fragment extends BaseFragment {
	private CommonButton btnNext;
	private View layoutLast;
	/**
	 * Instruction lines whose text is replaced for the B2 garden type.
	 */
	private TextView tvConnectA, tvConnectB, tvConnectC;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_wifi_config_step1, null);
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
		btnNext = (CommonButton) findViewById(R.id.btn_next);
		tvConnectA = (TextView) findViewById(R.id.tv_connect_a);
		tvConnectB = (TextView) findViewById(R.id.tv_connect_b);
		tvConnectC = (TextView) findViewById(R.id.tv_connect_c);
		// Only the B2 garden type replaces the three instruction texts; every other type keeps the
		// texts defined in the layout.
		if (gardenType == Const.GardenType.GARDEN_BOUNTY_B2) {
			tvConnectA.setText(R.string.how_to_connect_b2_wifi_a);
			tvConnectB.setText(R.string.how_to_connect_b2_wifi_b);
			tvConnectC.setText(R.string.how_to_connect_b2_wifi_c);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		btnNext.setOnClickListener(onClickListener);
	}

	@Override
	protected void refreshUI() {

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_next) {
				// Opens WiFiConfigStep2Fragment without passing any data from this screen.
				startFragment(new WiFiConfigStep2Fragment());
			}
		}
	};

}
