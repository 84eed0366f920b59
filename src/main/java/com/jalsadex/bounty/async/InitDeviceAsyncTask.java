/*
 * Sends one initDevice request on a worker thread and passes the raw string reply to an optional
 * listener on the main thread. The constructors store the request arguments and, if asked, build a
 * loading dialog that onPreExecute shows and onPostExecute or onCancelled closes. The context is
 * held weakly and must be a BaseActivity, because the result path casts it.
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
 * 初始化设备
 */
public class InitDeviceAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private Dialog mDialog;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private String airGuid, jsonData;
    private int isSync, chooseGarden;


    /**
     * Runs only after this task is added as an observer to a lifecycle. It closes the dialog at
     * once because, after cancel(true), AsyncTask calls onCancelled only when doInBackground has
     * returned.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        cancel(true);

    }

    /**
     * sync is stored as isSync: true sends 1, false sends 0.
     */
    public InitDeviceAsyncTask(Context context, String airGuid, String jsonData, boolean sync, int chooseGarden, boolean showLoadingDialog) {
        this(context, airGuid, jsonData, sync, chooseGarden);
        if (showLoadingDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            // Dismissing the dialog before the reply arrives cancels the task, so onCancelled runs
            // instead of onPostExecute and the listener is never called.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InitDeviceAsyncTask.this.cancel(true);
                }
            });
        }

    }

    public InitDeviceAsyncTask(Context context, String airGuid, String jsonData, boolean sync, int chooseGarden) {

        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.jsonData = jsonData;
        this.chooseGarden = chooseGarden;
        if (sync) {
            isSync = 1;
        } else {
            isSync = 0;
        }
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

        // A null return is read as a network failure in onPostExecute.
        String result = new HttpService().initDevice(airGuid, jsonData, isSync, chooseGarden);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A collected or finishing activity gets no toast and no listener call; the dialog is
        // cancelled.
        if (!activityIsActive()) {
            onCancelled();
            return;
        }
        // The toast does not end the method: the dialog is still closed and the listener still
        // receives null.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        //取消 dialog 避免发生泄漏
        if (mDialog != null) {
            try {
                // Any exception from cancel is dropped so the listener call below still runs.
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
        // Short-circuiting keeps the BaseActivity cast from running on a collected context; any
        // other Context type throws ClassCastException.
        return mWeakReference.get() != null && !((BaseActivity) mWeakReference.get()).isFinishing();
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
