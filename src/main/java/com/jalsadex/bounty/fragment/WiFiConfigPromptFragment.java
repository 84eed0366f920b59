/*
 * Shows the Wi-Fi setup prompt and opens the first Wi-Fi configuration step when the next button
 * is tapped.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.component.CommonButton;

public class WiFiConfigPromptFragment extends BaseFragment {
	private CommonButton btnNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_wifi_config_prompt, null);
		// findViewById must run before setListener, which attaches the shared handler to btnNext.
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
			// The handler checks the view id, so only btn_next leads on to
			// WiFiConfigStep1Fragment.
			if (v.getId() == R.id.btn_next) {
				startFragment(new WiFiConfigStep1Fragment());
			}
		}
	};
}
