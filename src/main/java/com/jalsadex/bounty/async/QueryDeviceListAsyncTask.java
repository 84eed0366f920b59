/*
 * Fetches the device list for a user id through HttpService.queryDeviceList on a worker thread and
 * passes the raw reply to an optional listener on the main thread. Only the user id is needed, and
 * the optional loading dialog is tied to the task's cancellation both ways. The context is held
 * weakly and must be a BaseActivity.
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

/**
 * 获取当前用户下的设备列表
 */
public class QueryDeviceListAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {


    private static String TAG;
    private Dialog mDialog;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private int userID;

    /**
     * Closes the dialog and cancels the fetch when an observed lifecycle is destroyed;
     * cancel(true) may interrupt the worker thread.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        cancel(true);

    }

    public QueryDeviceListAsyncTask(Context context, int userId, boolean showLoadingDialog) {
        this(context, userId);
        if (showLoadingDialog) {
            // Built in the constructor from the still-strong context; onPreExecute calls show on
            // it again.
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    QueryDeviceListAsyncTask.this.cancel(true);
                }
            });

        }

    }

    public QueryDeviceListAsyncTask(Context context, int userID) {

        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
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

        // The reply string, or null, is passed on unchanged after logging.
        String result = new HttpService().queryDeviceList(userID);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // If the activity is gone or finishing, neither the toast, the dialog cancel nor the
        // listener runs.
        if (!activityIsActive()) return;
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        //取消 dialog 避免发生泄漏
        if (mDialog != null) {
            try {
                // Cancelling the dialog also fires its dismiss listener, which calls cancel on
                // this task.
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
        // isFinishing is reached only when get() returned non-null, thanks to short-circuit
        // evaluation.
        return mWeakReference.get() != null && !((BaseActivity) mWeakReference.get()).isFinishing();
    }


    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
