/*
 * Hosts NotifyOffLineFragment in the shared fragment layout, titled "Add a Garden", with a back
 * button and the more-options menu dismissed.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.NotifyOffLineFragment;

public class NotifyOfflineAcitvity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		initView();
	}
	
	protected void initView() {
		super.initView();
		initLandscapeUI(this,"Add a Garden");
		setMoreOptionDismiss();
		setBackVisible();
		initFragment(new NotifyOffLineFragment());
	}
	
	protected void findViewById() {
		super.findViewById();
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void refresh() {
	}
	
	/**
	 * Only starts MainActivity; this method does not finish the current activity.
	 */
	public void finishActivity() {
		startActivity(MainActivity.class);
	}

}
