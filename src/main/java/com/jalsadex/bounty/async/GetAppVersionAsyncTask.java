/*
 * Asks HttpService for the app version on a worker thread and passes the response string to a
 * listener on the main thread, optionally showing a loading dialog meanwhile. The Context is
 * weakly referenced and cast to BaseActivity to check whether the screen is still alive. The
 * constructor builds the dialog, onPreExecute shows it, and onPostExecute or onCancelled closes
 * it. A user dismissing it cancels the task.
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

public class GetAppVersionAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private WeakReference<Context> mWeakReference;
    private Dialog mDialog;
    private OnTaskReturnListener taskReturnListener;

    /**
     * The one-argument constructor sets the weak reference first, which the dialog creation then
     * reads.
     */
    public GetAppVersionAsyncTask(Context context, boolean showDialog) {
        this(context);

        if (showDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetAppVersionAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public GetAppVersionAsyncTask(Context context) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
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
        String result = new HttpService().getAppVersion();
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Returns early if the activity has been collected or is finishing, leaving the dialog and
        // listener untouched.
        if (!activityIsActive()) {
            return;
        }

        // Unlike a failed request with a toast, a null response here shows nothing and goes
        // straight to the listener as null.
        if (mDialog != null) {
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
     * Reached only through Lifecycle ON_DESTROY when registered as an observer. The dialog is
     * closed first via onCancelled, then cancel(true) interrupts the request and blocks
     * onPostExecute.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        this.cancel(true);
    }

    /**
     * Both a cleared reference and a finishing activity count as inactive.
     */
    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        public void returnResult(String result);
    }
}
