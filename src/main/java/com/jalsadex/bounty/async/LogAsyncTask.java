/*
 * Queries device logs through HttpService.queryDeviceLogger on a worker thread and returns the raw
 * reply to an optional listener on the main thread. Constructor arguments are stored for the call,
 * and an optional loading dialog is shown before it and closed after it or on cancellation. The
 * context is held weakly and cast to BaseActivity when the result arrives.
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

public class LogAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {

    private static String TAG;
    private Dialog mDialog;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private String airGuid;
    private int userID, chooseGarden;

    /**
     * An ON_DESTROY event from a lifecycle this task observes closes the dialog first, then
     * cancels the request with interruption allowed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        cancel(true);

    }

    /**
     * Takes showLoadingDialog before chooseGarden, an order the four-argument constructor and the
     * other tasks do not share.
     */
    public LogAsyncTask(Context context, String airGuid, int userID, boolean showLoadingDialog, int chooseGarden) {

        this(context, airGuid, userID, chooseGarden);
        if (showLoadingDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            // If the user dismisses the dialog while waiting, the task is cancelled and the
            // listener is skipped.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    LogAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public LogAsyncTask(Context context, String airGuid, int userID, int chooseGarden) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.userID = userID;
        this.chooseGarden = chooseGarden;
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

        // userID and chooseGarden are passed unchanged; the result may be null, which
        // onPostExecute reports as a network error.
        String result = new HttpService().queryDeviceLogger(airGuid, userID,chooseGarden);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A collected or finishing activity stops the method before the dialog is cancelled or the
        // listener is called.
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
        // Called even when result is null, after the error toast.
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
