/*
 * Sends a registration request built from an email, password and verification code on a background
 * thread, then hands the server's reply string to a listener on the UI thread. An optional loading
 * dialog is shown in onPreExecute and closed when the reply arrives or the task is cancelled. The
 * context is held weakly and must be a BaseActivity, because activityIsActive and the result path
 * cast it.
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

public class RegisterAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private String mail;
    private String userPwd;
    private String verification;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private Dialog mDialog;

    /**
     * Shared by all instances; every constructor resets it to the runtime class's simple name,
     * which is used only as the log tag.
     */
    private static String TAG;

    public RegisterAsyncTask(Context context, String mail, String userPwd, String verification, boolean needDialog) {
        this(context, mail, userPwd, verification);
        if (needDialog) {
            // Dismissing this dialog for any reason calls cancel(true), so onCancelled runs
            // instead of onPostExecute if the request is still in flight.
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    RegisterAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public RegisterAsyncTask(Context context, String mail, String userPwd, String verification) {
        TAG = this.getClass().getSimpleName();
        // Weak so a pending request does not keep the activity alive; once the activity is
        // collected, the reply is dropped.
        mWeakReference = new WeakReference<>(context);
        this.mail = mail;
        this.userPwd = userPwd;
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
        HttpService httpService = new HttpService();
        // A null reply is treated as a network failure in onPostExecute.
        String result = httpService.register(mail, userPwd, verification);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        // If the activity is gone or finishing, the method ends here: no toast, no dialog close
        // and no listener call.
        if (!activityIsActive()) {
            return;
        }
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }

        }
        if (taskReturnListener != null) {
            // Also reached with a null reply, right after the network error toast, so the listener
            // must handle null.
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

    public void setOnTaskReturnListener(OnTaskReturnListener taskReturnListener) {
        this.taskReturnListener = taskReturnListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // Called directly so the dialog closes at once; cancel(true) alone only leads to
        // onCancelled after the background work returns, and never for a task that was not
        // started.
        this.onCancelled();
        this.cancel(true);
    }

    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
