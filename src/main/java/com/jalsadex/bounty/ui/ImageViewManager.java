/*
 * Helpers that walk views around image resources. setImageRecycle only logs the class names of
 * nested ViewGroups and ImageViews. releaseImageView clears a single ImageView. unbindDrawables
 * detaches background callbacks across a tree and then empties each container.
 */
package com.jalsadex.bounty.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib_utils.LogUtils;

public class ImageViewManager {

    /**
     * 遍历布局并打印其中的ViewGroup和ImageView
     */
    public static void setImageRecycle(ViewGroup viewGroup, Activity activity) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                // The recursion runs before this log line, so the innermost containers are logged
                // first.
                setImageRecycle((ViewGroup) view, activity);
                Log.d("ImageViewManager\t", "view --> recycle1 = " + view.getClass().getSimpleName());
            }
            if (view instanceof ImageView) {
                Log.d("ImageViewManager\t", "view --> recycle2 = " + view.getClass().getSimpleName());
            }
        }
    }


    public static void releaseImageView(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        // The background is cleared only when an image drawable is present; an ImageView with just
        // a background is left as is.
        if (d != null) {
            d.setCallback(null);
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
    }

    public void unbindDrawables(ViewGroup viewGroup, Activity activity) {
        // This log runs before the null check, so activity must be non-null even when viewGroup is
        // null.
        LogUtils.printLog(activity.getLocalClassName() + "----->" + "unbindDrawables");
        if (viewGroup == null) {
            return;
        }

        if (viewGroup.getBackground() != null) {
            viewGroup.getBackground().setCallback(null);
        }

        if (viewGroup instanceof ViewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    unbindDrawables((ViewGroup) child, activity);
                } else if (child != null && child.getBackground() != null) {
                    child.getBackground().setCallback(null);
                }
            }

            // This runs after the children's backgrounds are detached, and the recursion empties
            // nested groups bottom-up, leaving every visited container empty.
            viewGroup.removeAllViews();
        }
    }
}
