/*
 * Sends a device-delete request for a user and device through HttpService on a worker thread, then
 * hands the response string to a listener on the main thread, optionally behind a loading dialog.
 * The Context is held weakly and cast to BaseActivity, so callers must pass a BaseActivity. The
 * constructor creates the dialog, onPreExecute shows it, and onPostExecute or onCancelled closes
 * it. Dismissing the dialog cancels the task.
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

public class DeleteDeviceAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private WeakReference<Context> mWeakReference;
    private Dialog mDialog;
    private OnTaskReturnListener taskReturnListener;

    private int userID;
    private String airGuid;

    /**
     * When showDialog is true, closing the dialog calls cancel(true), so the request is abandoned
     * and AsyncTask runs onCancelled instead of onPostExecute.
     */
    public DeleteDeviceAsyncTask(Context context, int userID, String airGuid, boolean showDialog) {
        this(context, userID, airGuid);

        if (showDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DeleteDeviceAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public DeleteDeviceAsyncTask(Context context, int userID, String airGuid) {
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
        String result = new HttpService().deleteDevice(userID, airGuid);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // If the activity has been collected or is finishing, the toast, the dialog close and the
        // listener call are all skipped.
        if (!activityIsActive()) {
            return;
        }
        // A null response is treated as a network failure, and the listener below still receives
        // the null.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }

        if (mDialog != null) {
            // Any exception from closing the dialog is swallowed so the listener still gets the
            // result.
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
     * Fires on ON_DESTROY only if this task was added as a Lifecycle observer. onCancelled closes
     * the dialog at once, then cancel(true) interrupts the request and keeps onPostExecute from
     * running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        this.cancel(true);
    }

    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        public void returnResult(String result);
    }
}
