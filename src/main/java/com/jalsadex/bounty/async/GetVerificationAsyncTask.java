/*
 * Requests a verification code for a mail address through HttpService on a worker thread and gives
 * the response string to an OnTaskReturnListener on the main thread. An optional loading dialog is
 * built in the constructor, shown in onPreExecute, and closed on success, on cancellation, or when
 * the activity is no longer active. Dismissing it cancels the task. The Context is weakly
 * referenced and cast to BaseActivity.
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

public class GetVerificationAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private static String TAG;
    private WeakReference<Context> mWeakReference;
    private Dialog mDialog;
    private OnTaskReturnListener taskReturnListener;

    private String mail;

    public GetVerificationAsyncTask(Context context, String mail, boolean showDialog) {
        this(context, mail);

        if (showDialog) {
            // The dialog is built from the context argument directly rather than through the weak
            // reference. Dismissing it calls cancel(true) and skips onPostExecute.
            mDialog = CustomDialogFactory.showLoadingDialog(context);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetVerificationAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public GetVerificationAsyncTask(Context context, String mail) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);

        this.mail = mail;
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
        String result = new HttpService().getVerification(mail);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // If the activity is gone or finishing, the dialog is cancelled and the method returns
        // early. The listener is not called.
        if (!activityIsActive()) {
            // Here onCancelled is called only to close the dialog; the task's cancelled state is
            // unchanged.
            onCancelled();
            return;
        }
        // A null result triggers a network-error toast, but the listener below still runs and
        // receives null.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }

        if (mDialog != null) {
            // Exceptions from closing the dialog are swallowed so the listener always gets called.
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
     * Runs on ON_DESTROY of an observed Lifecycle. The direct onCancelled call closes the dialog
     * at once, then cancel(true) interrupts the request so onPostExecute will not run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        onCancelled();
        this.cancel(true);
    }

    /**
     * Reads the weak reference twice; both reads must see a live, non-finishing BaseActivity for
     * this to return true.
     */
    private boolean activityIsActive() {
        return mWeakReference.get() != null && ((BaseActivity) mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        public void returnResult(String result);
    }
}
