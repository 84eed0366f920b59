/*
 * Asks HttpService whether a device is online, keyed either by airGuid or by user id, on a worker
 * thread and hands the raw reply to an optional listener. The key depends on the constructor: a
 * non-null airGuid selects the airGuid query, and otherwise userID is sent. The result path only
 * closes the dialog and calls the listener; it shows no toast and does not check the activity.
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
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 查询设备是否在线
 */
public class QueryDeviceOnlineAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private Dialog mDialog;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private String airGuid;
    private int userID;

    /**
     * Called on ON_DESTROY if this task observes a lifecycle; it closes the dialog and cancels the
     * query.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        cancel(true);

    }

    /**
     * Only the airGuid form can build a loading dialog; the userID constructor never creates one.
     */
    public QueryDeviceOnlineAsyncTask(Context context, String airGuid, boolean showLoadingDialog) {
        this(context, airGuid);
        if (showLoadingDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    QueryDeviceOnlineAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public QueryDeviceOnlineAsyncTask(Context context, String airGuid) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
    }

    /**
     * Leaves airGuid null, which routes doInBackground to the user-id query.
     */
    public QueryDeviceOnlineAsyncTask(Context context, int userID) {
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
        String result = null;
        // For example, new QueryDeviceOnlineAsyncTask(ctx, 7) leaves airGuid null and sends userID
        // 7; passing a null airGuid to the other constructor sends userID 0.
        if (airGuid != null) {
            result = new HttpService().queryDeviceOnline(airGuid);
        } else {
            result = new HttpService().queryDeviceOnline(userID);
        }
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        //取消 dialog 避免发生泄漏
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }
        }

        // Runs even when result is null or the activity is finishing, so the listener must check
        // both.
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
