/*
 * Shows the about screen with the app's version, read from the package manager.
 */
package com.jalsadex.bounty.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;

/**
 * About the app: its name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_about_us);
        setMoreOptionDismiss();
        setHomeVisible();
        try {
            // Flag 0 asks for no extra package data, only the basic info that holds versionName.
            // The version then fills the version_name format string.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_name, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception must be handled; when it happens, the version view keeps its
            // layout text.
            e.printStackTrace();
        }
    }

    @Override
    protected void refresh() {
    }
}
