/*
 * A screen shown when Wi-Fi setup succeeds; its only button opens GardenSetUpActivity.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.GardenSetUpActivity;
import com.jalsadex.bounty.component.CommonButton;

/**
 * @description 成功的Fragment
 */
public class WiFiSuccessFragment extends BaseFragment {
    private CommonButton btnOK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wifi_success, null);
        initView();
        // findViewById must run before setListener, which hooks the click handler onto btnOK and
        // would otherwise find it null.
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnOK = (CommonButton) findViewById(R.id.btn_ok);
    }

    @Override
    protected void refreshUI() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnOK.setOnClickListener(onClickListener);
    }

    /**
     * OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // Unlike the OK handler on the preparation screen, no finish() call follows
                    // here, so the host activity is not closed by this click.
                    startActivity(GardenSetUpActivity.class);
                    break;
            }
        }
    };
}
