/*
 * Shows the planting-garden screen, whose only control is the next arrow; pressing it calls the
 * inherited queryDeviceByGuid, and the fragment itself keeps no state.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;

public class PlantingGardenFragment extends BaseFragment {
    // 定义成员变量
    private ImageView ivNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_planting_garden, null);
        // initView is empty here, so the order matters only in that the arrow must be looked up
        // before setListener attaches to it.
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
        // 设置按钮
        ivNext = (ImageView) findViewById(R.id.iv_next);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
    }

    // 按钮点击监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_next:
                    // No arguments or local values are passed, so what happens next is decided
                    // entirely by the inherited queryDeviceByGuid.
                    queryDeviceByGuid();
                    break;
            }
        }
    };

    @Override
    protected void refreshUI() {

    }


}
