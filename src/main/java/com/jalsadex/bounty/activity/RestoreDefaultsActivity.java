/*
 * Hosts the restore-defaults introduction fragment on a landscape screen with a title, dashboard
 * icon and garden chooser, and records the menu visit through mta while the view is set up.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.fragment.RestoreDefaultIntroduceFragment;

public class RestoreDefaultsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		initView();
	}

	@Override
	protected void refresh() {

	}

	@Override
	protected void initView() {
		super.initView();
		mta(this, Const.MTA.MenuDefaults);
		initLandscapeUI(this, R.string.uppercase_restore_defaults);
		setMoreOptionDismiss();
		setHomeVisible();
		setTitleIcon(R.drawable.ico_dashboard_whilt);
		setGardenChoose();
		initFragment(new RestoreDefaultIntroduceFragment());
	}
}
