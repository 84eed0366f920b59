/*
 * Hosts InputMacFragment inside the shared fragment layout, with a landscape title bar titled from
 * uppercase_my_gardens and the more-options menu hidden. onCreate runs initView first, which
 * attaches the fragment, then findViewById and setListener, which only add the layout lookup to
 * the base behaviour.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.InputMacFragment;

/*
 * 和 InputMacFragment 一起使用，用来显示输入MAC 的页面
 */
public class InputMacActivity extends BaseActivity {
	private View layoutInputMac = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		initView();
		findViewById();
		setListener();
	}
	@Override
	protected void findViewById() {
		super.findViewById();

		layoutInputMac = (View) findViewById(R.id.layout_input_mac);
	}
	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void initView() {
		super.initView();
		initLandscapeUI(this, R.string.uppercase_my_gardens);
		setMoreOptionDismiss();
		initFragment(new InputMacFragment());
	}



	@Override
	protected void refresh() {
		
	}


}
