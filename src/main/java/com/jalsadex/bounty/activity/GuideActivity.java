/*
 * Shows the guide layout and does nothing else; the BaseActivity hooks are overridden with empty
 * bodies that do not call super, so no base setup, listeners or refresh work runs on this screen.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;

/*
 * 显示功能介绍的页面
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void refresh() {

    }
}
