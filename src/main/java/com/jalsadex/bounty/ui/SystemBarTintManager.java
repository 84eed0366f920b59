/*
 * Lays one plain View over the top of the activity's decor view, as tall as the system status bar,
 * which callers can show and give a background. The view starts hidden, so a background set with
 * setStatusBarTintResource shows only after setStatusBarTintEnabled(true).
 */
package com.jalsadex.bounty.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area under a translucent status bar: a view of the status bar's height laid over the
 * top of the window's decor view.
 */
public class SystemBarTintManager {

    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the framework's status_bar_height dimen is not found the id is 0, and the tint view
        // gets zero height.
        int height = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        // Added last, so it is drawn over the decor view's earlier children.
        decorViewGroup.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }
}
