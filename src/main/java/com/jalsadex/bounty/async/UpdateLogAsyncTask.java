/*
 * Sends a JSON log payload for one device id through HttpService.updateDeviceLogger on a
 * background thread and passes the reply string to a listener on the UI thread. The optional
 * loading dialog is shown before the call and cancelled when the reply arrives or the task is
 * cancelled, and dismissing it cancels the task. A null reply shows a network error toast, and the
 * listener is still notified with null.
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

public class UpdateLogAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private String deviceID;
    private String jsonData;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    /**
     * Null unless the needDialog constructor was called with true.
     */
    private Dialog mDialog;

    private static String TAG;
    public UpdateLogAsyncTask(Context context, String deviceID, String jsonData, boolean needDialog) {
        // Runs before the dialog is built, so the weak reference is already set when the dialog
        // reads it.
        this(context, deviceID, jsonData);
        if (needDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    UpdateLogAsyncTask.this.cancel(true);
                }
            });
        }
    }
    public UpdateLogAsyncTask(Context context, String deviceID, String jsonData) {
        TAG = this.getClass().getSimpleName();
        // Held weakly; once the activity is collected, onPostExecute drops the reply.
        mWeakReference = new WeakReference<>(context);
        this.deviceID = deviceID;
        this.jsonData = jsonData;
    }

    @Override
    protected void onPreExecute() {
        // Without braces only show() is conditional; super.onPreExecute always runs.
        if (mDialog != null)
            mDialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpService httpService = new HttpService();
        String result = httpService.updateDeviceLogger(deviceID, jsonData);
        // The reply is logged at warning level, including null.
        LogUtils.printWarningLog(TAG, "result = " + result);

        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        // When the activity is gone or finishing, the toast, the dialog close and the listener
        // call are all skipped.
        if (!activityIsActive()) {
            return;
        }
        if (result == null) {((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);}
        // The dialog is cancelled before the listener is called, and any exception from cancel is
        // ignored.
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {}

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

    public void setOnTaskReturnListener(OnTaskReturnListener taskReturnListener) {
        this.taskReturnListener = taskReturnListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // Fires only for a task registered as a Lifecycle observer; it closes the dialog now, then
        // cancels and interrupts the request.
        this.onCancelled();
        this.cancel(true);
    }
    private boolean activityIsActive(){
        // The null check comes first, so the BaseActivity cast never runs on a collected referent.
        return mWeakReference.get() != null && ((BaseActivity)mWeakReference.get()).isFinishing() == false;
    }
    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
