/*
 * Shows a single "add a garden" tile that opens WiFiConfigPromptActivity when tapped. onCreateView
 * inflates the layout, then runs initView, findViewById and setListener in that order, so the
 * click listener is attached only after the tile view has been looked up.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.WiFiConfigPromptActivity;

public class AddSingleGardenFragment extends BaseFragment {

    private View layoutSingleGarden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_single_garden, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void findViewById() {
        // setListener uses this view, so it must be found first or the listener call would fail on
        // null.
        layoutSingleGarden = findViewById(R.id.layout_add_single_garden);

    }

    @Override
    protected void setListener() {
        super.setListener();
        layoutSingleGarden.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_add_single_garden:
                    // The only click this listener handles is on the tile itself.
                    startActivity(WiFiConfigPromptActivity.class);
                    break;
            }
        }
    };
}
