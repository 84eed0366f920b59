/*
 * Prompt screen at the start of re-binding: its single OK button opens the Wi-Fi selection screen.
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
 * 重新bind设备
 */

public class ReNetPromptFragment extends BaseFragment {
    CommonButton btnNext;

    @Override
    public View  onCreateView( LayoutInflater inflater,
                                      ViewGroup container,  Bundle savedInstanceState) {
        // Views are bound before setListener, which attaches the click handler to btnNext.
        mView = inflater.inflate(R.layout.fragment_renet_prompt,null);
        findViewById();
        setListener();
        initView();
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
        btnNext = (CommonButton) findViewById(R.id.btn_ok);

    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok)
            {
                // Type 2 is the only value gotoDifferentBind acts on, so this is the one path
                // forward from the prompt.
                gotoDifferentBind(2);

            }

        }
    };

    /**
     * Picks the next screen by bind type; 2 opens ReWifiSelectFragment and any other value does
     * nothing.
     */
    private void gotoDifferentBind(int type)
    {
        if (type == 2)
        {
            startFragment(new ReWifiSelectFragment());

        }
    }
}
