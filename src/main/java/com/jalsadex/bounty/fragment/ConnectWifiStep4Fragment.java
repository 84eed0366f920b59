/*
 * Final step of a Wi-Fi connection flow: it shows a layout with one button, and tapping that
 * button asks the hosting activity to finish, which ends the flow.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.Connect2WifiActivity;

public class ConnectWifiStep4Fragment extends BaseFragment {

    Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout parameters are not
        // applied to the root view.
        mView = inflater.inflate(R.layout.fragment_connect_wifi_4, null);
        findViewById();
        initView();
        setListener();
        return mView;
    }

    @Override
    protected void findViewById() {
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Connect2WifiActivity) getActivity()).finishActivity();
            }
        });
    }

    @Override
    protected void refreshUI() {

    }
}
