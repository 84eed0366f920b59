package com.jalsadex.bounty.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes: after each layout of the activity's content, the
 * keyboard counts as shown when the visible frame is more than 100 dp shorter than the root view.
 */
public class KeyboardStatusDetector {

    private static final int SOFT_KEY_BOARD_MIN_HEIGHT = 100;
    private KeyboardVisibilityListener mVisibilityListener;
    private boolean keyboardVisible = false;

    public void registerActivity(Activity activity) {
        final View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                // Root height minus the visible frame is the height the keyboard and the system
                // bars cover.
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                // 100 dp in px, e.g. 300 px at density 3; smaller differences, such as the system
                // bars alone, do not count.
                boolean visible = heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * view.getResources().getDisplayMetrics().density;
                // Only changes are reported, not every layout pass.
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    // A listener set later hears only the changes that come after it is set.
                    if (mVisibilityListener != null) {
                        mVisibilityListener.onVisibilityChanged(visible);
                    }
                }
            }
        });
    }

    public void setVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }
}
