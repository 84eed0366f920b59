/*
 * Runs a queryDevice request for one airGuid and user on a worker thread and hands the raw reply
 * to an optional listener on the main thread. The constructor chain records the arguments, then
 * may build a loading dialog; onPreExecute shows it and onPostExecute or onCancelled closes it.
 * The caller's context is referenced weakly and cast to BaseActivity when reporting a null reply.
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

public class QueryDeviceAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {

    private static String TAG;
    private Dialog mDialog;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private String airGuid;
    private int userID;

    /**
     * Fires on ON_DESTROY once added to a lifecycle; onCancelled is called here directly because
     * AsyncTask delivers its own onCancelled only after the background work ends.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        cancel(true);

    }

    public QueryDeviceAsyncTask(Context context, String airGuid, int userID, boolean showLoadingDialog) {

        // The two-argument constructor runs first, so the weak reference exists before the dialog
        // factory reads it.
        this(context, airGuid, userID);
        if (showLoadingDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            // Dismissal of the dialog cancels the query, so no result reaches the listener.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    QueryDeviceAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public QueryDeviceAsyncTask(Context context, String airGuid, int userID) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.userID = userID;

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

        String result = new HttpService().queryDevice(airGuid, userID);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Nothing further happens when the activity has been collected or is finishing.
        if (!activityIsActive()) return;
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        //取消 dialog 避免发生泄漏
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }
        }
        // The listener gets the reply even when it is null; the toast above has already flagged
        // the failure.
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
