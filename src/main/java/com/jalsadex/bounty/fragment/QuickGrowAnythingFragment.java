/*
 * Information screen for quick planting with two actions. OK pops the back stack to return to the
 * previous screen. The "more" area opens OptionSubpageActivity with the quick-plant help array. It
 * reads no arguments and sends nothing to a device.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.component.CommonButton;

/**
 * @ClassName: QuickGrowAnythingFragment
 * @Description: 快速种植
 */
public class QuickGrowAnythingFragment extends BaseFragment {
    private CommonButton ivNext;
    private View layoutQuickPlant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_growanything, null);
        initView();
        findViewById();
        // setListener depends on the two views that findViewById has just assigned, so the order
        // here matters.
        setListener();
        return mView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        super.setListener();
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
    }

    @Override
    protected void setListener() {
        // The back button and the help area share one listener, which tells them apart by view id.
        ivNext.setOnClickListener(onClickListener);
        layoutQuickPlant.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok://返回上一界面
                    popBackStack();
                    break;
                case R.id.layout_more_quick_plant:
                    // Title comes from a string resource rather than a literal, and the number
                    // passed is 10 where the pump steps pass 3; the icon is the quick-plant one.
                    setBundle(getResources().getString(R.string.more_about_quick), 10, getResources().getStringArray(R.array.more_about_quick_plant), R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
            }
        }
    };

}
