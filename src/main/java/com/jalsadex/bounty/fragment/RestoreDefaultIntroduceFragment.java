/*
 * Introduction page of the restore-default flow; its only action is a next button that opens
 * SelectRestoreDefaultTypeFragment.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.component.CommonButton;

/**
 * 我的园圃：恢复默认页面-说明
 *
 */
public class RestoreDefaultIntroduceFragment extends BaseFragment {
	
	private CommonButton ivNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_restore_default_introduce,
				null);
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
		// The base listeners are set up here, before the button is looked up, because the
		// setListener override below does not call super.
		super.setListener();
		//下一步
		ivNext=(CommonButton)findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListener() {
		// Relies on findViewById having run first, as onCreateView orders it; otherwise ivNext
		// would be null.
		ivNext.setOnClickListener(onClickListener);		
	}

	@Override
	protected void refreshUI() {		

	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_ok:
				//下一步			
				startFragment(new SelectRestoreDefaultTypeFragment());
					
				break;
			default:
				break;
			}
			
		}
	};

}
