/*
 * Fetches device-control data for the device named by airGuid through HttpService off the main
 * thread, then passes the response string to a registered listener. A loading dialog can be
 * attached at construction: onPreExecute shows it, onPostExecute or onCancelled closes it, and
 * closing it by hand cancels the task. The Context is kept in a weak reference and cast to
 * BaseActivity before any UI call, so a non-BaseActivity context would fail that cast.
 */
package com.jalsadex.bounty.async;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.LogUtils;

import java.lang.ref.WeakReference;

public class DeviceControlAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private WeakReference<Context> mWeakReference;
    private Dialog mDialog;
    private OnTaskReturnListener taskReturnListener;

    private int userID;
    private String airGuid;

    /**
     * The two-argument constructor runs first so that mWeakReference is set before the dialog is
     * built from it.
     */
    public DeviceControlAsyncTask(Context context, String airGuid, boolean showDialog) {
        this(context, airGuid);

        if (showDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DeviceControlAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public DeviceControlAsyncTask(Context context, String airGuid) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);

        this.userID = userID;
        this.airGuid = airGuid;
    }

    @Override
    protected void onPreExecute() {
        if (mDialog != null) {
            mDialog.show();
        }

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = new HttpService().getDeviceControl(airGuid);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // When the activity is gone or finishing, the method returns before any UI work, and the
        // listener is not told.
        if (!activityIsActive()) {
            return;
        }
        // A null response produces a network-error toast, but processing continues so the dialog
        // closes and the listener gets null.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }

        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }
        }

        if (taskReturnListener != null) {
            taskReturnListener.returnResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }
        }
    }

    public void setOnTaskReturnListener(OnTaskReturnListener listener) {
        this.taskReturnListener = listener;
    }

    /**
     * Called on the observed Lifecycle's ON_DESTROY. The direct onCancelled call closes the dialog
     * immediately, and cancel(true) interrupts the worker and suppresses onPostExecute.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        this.cancel(true);
    }

    /**
     * True only when the weak reference still holds the activity and that activity is not
     * finishing.
     */
    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        public void returnResult(String result);
    }
}
