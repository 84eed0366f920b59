/*
 * Displays a fixed landscape confirmation screen whose one OK button finishes the activity, which
 * returns to whatever screen lies beneath it. setContentView must run before setListener, because
 * findViewById(R.id.btn_ok) only finds the button once the layout is inflated.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;

/**
 * Tells that the reset code went out by email; OK returns to the reset form.
 */
public class ConfirmationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.forgot_your_paw);
        setMoreOptionDismiss();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty because the screen shows no data to reload.
     */
    @Override
    protected void refresh() {
    }
}
