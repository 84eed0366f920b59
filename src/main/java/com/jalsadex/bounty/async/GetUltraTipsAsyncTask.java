/*
 * Loads the tips text for the device identified by airGuid from HttpService on a worker thread and
 * gives the response string to an OnTaskReturnListener on the main thread. An optional loading
 * dialog is created in the constructor, shown in onPreExecute, and closed by onPostExecute or
 * onCancelled. Dismissing it by hand cancels the task. The Context is kept weakly and cast to
 * BaseActivity for the liveness check and the toast.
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

public class GetUltraTipsAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private WeakReference<Context> mWeakReference;
    private Dialog mDialog;
    private OnTaskReturnListener taskReturnListener;

    private String airGuid;

    /**
     * Chains to the two-argument constructor so mWeakReference is ready before the dialog is
     * created from it.
     */
    public GetUltraTipsAsyncTask(Context context, String airGuid, boolean showDialog) {
        this(context, airGuid);

        if (showDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetUltraTipsAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public GetUltraTipsAsyncTask(Context context, String airGuid) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);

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
        String result = new HttpService().getUltraTips(airGuid);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A collected or finishing activity ends the method here, so neither the toast nor the
        // listener runs.
        if (!activityIsActive()) {
            return;
        }
        // Null means the request produced no response; the user sees a network-error toast and the
        // listener still receives null.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }

        if (mDialog != null) {
            // A failure while closing the dialog is caught and ignored so delivery to the listener
            // proceeds.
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
     * Fires at ON_DESTROY of a Lifecycle that this task observes. Calling onCancelled directly
     * closes the dialog without waiting for the worker, and cancel(true) then interrupts it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        this.cancel(true);
    }

    /**
     * The context must be a BaseActivity for this cast.
     */
    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        public void returnResult(String result);
    }
}
