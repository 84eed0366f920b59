/*
 * Keeps one Toast built from the application context and reuses it, so each new message replaces
 * the text on screen instead of queuing another toast. The context passed to getInstance is used
 * only on the first call.
 */
package com.jalsadex.bounty.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast;
    private static ToastUtil mToastUtils;

    private ToastUtil(Context context) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
        }
    }

    public static ToastUtil getInstance(Context context) {
        if (mToastUtils == null) {
            mToastUtils = new ToastUtil(context);
        }
        return mToastUtils;
    }

    public void showShortToast(String message) {
        if (mToast == null) {
            return;
        }
        mToast.setText(message);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showLongToast(String message) {
        if (mToast == null) {
            return;
        }
        mToast.setText(message);
        mToast.setDuration(Toast.LENGTH_LONG);
        // The centre gravity stays on the shared Toast, so short toasts shown later also appear
        // centred.
        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.show();
    }

    public void dismissToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

}
