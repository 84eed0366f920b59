/*
 * Submits an addDevice request for a user, an airGuid and a deviceId on a worker thread and
 * returns the server's raw string to an optional listener on the main thread. The context is kept
 * only through a weak reference and must be a BaseActivity. With showLoadingDialog set, the dialog
 * is shown before the call and closed when the result arrives or the task is cancelled.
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

public class NewAddDeviceAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {


    private static String TAG;
    private Dialog mDialog;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private String deviceId, airGuid;
    private int userID;

    /**
     * Invoked on ON_DESTROY only if this task was registered with a lifecycle; it closes the
     * dialog and cancels the request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        cancel(true);

    }

    /**
     * Delegates to the four-argument constructor first, so mWeakReference is set before the dialog
     * is built from it.
     */
    public NewAddDeviceAsyncTask(Context context, int userId, String airGuid, String deviceId, boolean showLoadingDialog) {
        this(context, userId, airGuid, deviceId);
        if (showLoadingDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            // Dismissing the dialog cancels the add request; the listener will then not receive a
            // result.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    NewAddDeviceAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public NewAddDeviceAsyncTask(Context context, int userId, String airGuid, String deviceId) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.userID = userId;
        this.airGuid = airGuid;
        this.deviceId = deviceId;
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

        // Arguments are passed in constructor order; a null reply is reported as a network error.
        String result = new HttpService().addDevice(userID, airGuid, deviceId);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Returns early, leaving the dialog as is and skipping the listener, if the activity is
        // gone or finishing.
        if (!activityIsActive()) return;
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        //取消 dialog 避免发生泄漏
        if (mDialog != null) {
            try {
                // Failures while cancelling are ignored so the callback below is not lost.
                mDialog.cancel();
            } catch (Exception e) {
            }
        }
        if (taskReturnListener != null) taskReturnListener.returnResult(result);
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

    /**
     * 返回Activity 是否还存活
     */
    private boolean activityIsActive() {
        return mWeakReference.get() != null && !((BaseActivity) mWeakReference.get()).isFinishing();
    }


    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
