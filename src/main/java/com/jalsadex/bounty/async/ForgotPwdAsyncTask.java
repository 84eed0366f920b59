/*
 * Submits a password reset (mail address, new password and verification code) to HttpService on a
 * background thread and delivers the server's response string to an OnTaskReturnListener on the
 * main thread. A loading dialog is optional: the constructor builds it, onPreExecute shows it, and
 * onPostExecute or onCancelled cancels it, while a user dismissal cancels the whole task. The
 * Context lives in a WeakReference and is cast to BaseActivity, so it must be a BaseActivity. A
 * null response counts as a network error.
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

public class ForgotPwdAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private WeakReference<Context> mWeakReference;
    private Dialog mDialog;
    private OnTaskReturnListener taskReturnListener;

    private String mail;
    private String userPwdNew;
    private String verification;

    /**
     * Passing showDialog true ties the dialog to the task: dismissing it calls cancel(true), which
     * skips onPostExecute and the listener.
     */
    public ForgotPwdAsyncTask(Context context, String mail, String userPwdNew, String verification, boolean showDialog) {
        this(context, mail, userPwdNew, verification);

        if (showDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ForgotPwdAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public ForgotPwdAsyncTask(Context context, String mail, String userPwdNew, String verification) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);

        this.mail = mail;
        this.userPwdNew = userPwdNew;
        this.verification = verification;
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
        String result = new HttpService().forgotPwd(mail, userPwdNew, verification);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // If the activity was collected or is finishing, no toast, dialog close or listener call
        // happens.
        if (!activityIsActive()) {
            return;
        }
        // The toast only reports the failure; the listener below is still called with null, so it
        // must handle that case.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }

        // Exceptions thrown while closing the dialog are ignored so they cannot stop the listener
        // call.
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
     * Runs when an observed Lifecycle reaches ON_DESTROY. onCancelled is invoked directly to close
     * the dialog without waiting, then cancel(true) interrupts the request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        this.cancel(true);
    }

    /**
     * The cast assumes the weakly held context is a BaseActivity.
     */
    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        public void returnResult(String result);
    }
}
