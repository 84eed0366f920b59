/*
 * Performs a login call with an email and password on a worker thread and delivers the raw reply
 * string to an optional listener on the main thread. A loading dialog can be built at
 * construction, shown in onPreExecute and closed in onPostExecute, onCancelled or on ON_DESTROY.
 * The weakly held context must be a BaseActivity for the toast and the liveness check.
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
 * 用户登录
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private Dialog mDialog;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private String mail, userPwd;


    /**
     * Calls onCancelled directly so the dialog closes immediately; the framework's own onCancelled
     * comes later, once doInBackground finishes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        cancel(true);

    }

    public LoginAsyncTask(Context context, String mail, String userPwd, boolean showLoadingDialog) {
        this(context, mail, userPwd);
        if (showLoadingDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            // Closing the dialog early cancels the login, which suppresses onPostExecute and thus
            // the listener.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LoginAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public LoginAsyncTask(Context context, String mail, String userPwd) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.mail = mail;
        this.userPwd = userPwd;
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

        // Only the reply is logged; a null reply means the request produced nothing and triggers
        // the error toast later.
        String result = new HttpService().login(mail, userPwd);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Ends here, without closing the dialog or calling back, when the activity was collected
        // or is finishing.
        if (!activityIsActive()) return;
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        //取消 dialog 避免发生泄漏
        if (mDialog != null && mWeakReference.get() != null && !((BaseActivity) mWeakReference.get()).isFinishing()) {
            // Errors from cancel are printed and ignored, so the listener still gets the result.
            try {
                mDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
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
                e.printStackTrace();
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
        // Evaluated left to right, so isFinishing is never called on a null reference.
        return mWeakReference.get() != null && !((BaseActivity) mWeakReference.get()).isFinishing();
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
