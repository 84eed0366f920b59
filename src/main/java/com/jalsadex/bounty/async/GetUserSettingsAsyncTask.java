/*
 * Fetches a user's settings from HttpService by userID on a background thread and returns the
 * response string to a listener on the main thread. A loading dialog may cover the request: the
 * constructor creates it, onPreExecute shows it, and it is closed on completion, on cancellation,
 * or when the activity has gone away. Dismissing the dialog cancels the task. The Context is
 * weakly held and must be a BaseActivity, since it is cast before toasts and liveness checks.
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

public class GetUserSettingsAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private WeakReference<Context> mWeakReference;
    private Dialog mDialog;
    private OnTaskReturnListener taskReturnListener;

    private int userID;

    /**
     * With showDialog true, a dismissed dialog triggers cancel(true), after which onCancelled runs
     * in place of onPostExecute.
     */
    public GetUserSettingsAsyncTask(Context context, int userID, boolean showDialog) {
        this(context, userID);

        if (showDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetUserSettingsAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public GetUserSettingsAsyncTask(Context context, int userID) {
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
        String result = new HttpService().getUserSettings(userID);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // If the activity is gone or finishing, the dialog is cancelled and the method returns
        // early, without calling the listener.
        if (!activityIsActive()) {
            // onCancelled is reused here only to close the dialog; the task itself is not
            // cancelled.
            onCancelled();
            return;
        }
        // The network-error toast does not stop processing, so the listener must accept a null
        // result.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }

        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }
        }

        // The listener is optional; without one the response is only logged in doInBackground.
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
     * Triggered by ON_DESTROY when registered on a Lifecycle. The dialog closes right away through
     * onCancelled, then cancel(true) interrupts the pending request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        this.cancel(true);
    }

    /**
     * True only while the activity is still referenced and not finishing.
     */
    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        public void returnResult(String result);
    }
}
