/*
 * Hosts HarvestConfigStep3Fragment on a landscape screen titled "Add a Garden", with a back button
 * and the more-options menu hidden. finishActivity opens the main screen.
 */
package com.jalsadex.bounty.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.HarvestConfigStep3Fragment;

public class HarvestConfigStep3Activity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		initLandscapeUI(this, "Add a Garden");
		setMoreOptionDismiss();
		setBackVisible();
		initFragment(new HarvestConfigStep3Fragment());
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
	}

	@Override
	protected void setListener() {
		super.setListener();
	}
	/*
	 * 配置完成跳转到主界面
	 */
	public void finishActivity() {
		startActivity(MainActivity.class);
	}
	@Override
	protected void refresh() {
		
	}

	/**
	 * Only a RESULT_OK result is acted on: its intent extras are forwarded to GardenNumActivity.
	 * Any other result code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			startActivity(GardenNumActivity.class, data.getExtras());
		}
	}
}
