/*
 * Device list screen with a single entry row; tapping it starts WiFiConfigPromptActivity. initView
 * shows the host activity's back button, findViewById looks up the row, and setListener attaches
 * the click listener. setListener must run after findViewById, since it uses the row that step
 * assigns.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.WiFiConfigPromptActivity;

/**
 * 设备列表
 */
public class ChooseGardenFragment extends BaseFragment {

	private View layoutBounty;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_choose_garden, null);
		initView();
		findViewById();
		setListener();
		return mView;
	}
	
	@Override
	protected void initView() {
		// The back button belongs to the host activity's layout, so it is found through mActivity
		// rather than this fragment's view.
		mActivity.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void findViewById() {
		super.setListener();
		layoutBounty = findViewById(R.id.layout_bounty);
	}
	
	@Override
	protected void setListener() {
		layoutBounty.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.layout_bounty:
				startActivity(WiFiConfigPromptActivity.class);
				break;
			}
		}
	};
	
	
	@Override
	protected void refreshUI() {
		
	}
	
}
