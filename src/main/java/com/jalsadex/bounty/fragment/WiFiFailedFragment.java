/*
 * A screen shown when Wi-Fi setup fails, holding a single retry button that swaps in
 * WiFiPrepareFragment to run the preparation step again.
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
 * @description 失败的Fragment
 */
public class WiFiFailedFragment extends BaseFragment {
    private CommonButton btnRetry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wifi_failed, null);
        initView();
        // findViewById must run before setListener, because setListener attaches the click handler
        // to btnRetry and would otherwise find it null.
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnRetry = (CommonButton) findViewById(R.id.btn_retry);
    }

    @Override
    protected void refreshUI() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnRetry.setOnClickListener(onClickListener);
    }

    /**
     * OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the retry button is registered with this listener, so its id is the only case
            // handled; any other id does nothing.
            switch (v.getId()) {
                case R.id.btn_retry:
                    startFragment(new WiFiPrepareFragment(), true, false);
                    break;
            }
        }
    };
}
