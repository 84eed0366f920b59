/*
 * Sends an UltraTips object for one device on a background thread and returns the server's reply
 * string to a listener on the UI thread. The optional loading dialog doubles as a cancel control:
 * dismissing it cancels the task. A null reply shows a network error toast and is still passed to
 * the listener, and a collected or finishing activity suppresses the toast, the dialog close and
 * the callback alike.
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
import com.jalsadex.bounty.entity.UltraTips;
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.LogUtils;

import java.lang.ref.WeakReference;

public class SetUltraTipsAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private String airGuid;
    private UltraTips ultraTips;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    /**
     * Set only when the four-argument constructor is called with needDialog true; every use is
     * guarded by a null check.
     */
    private Dialog mDialog;

    private static String TAG;
    public SetUltraTipsAsyncTask(Context context, String airGuid, UltraTips ultraTips, boolean needDialog) {
        // Runs first so the weak reference exists before the dialog is built from it.
        this(context, airGuid, ultraTips);
        if (needDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    SetUltraTipsAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public SetUltraTipsAsyncTask(Context context, String airGuid, UltraTips ultraTips) {
        TAG = this.getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.ultraTips = ultraTips;
    }

    @Override
    protected void onPreExecute() {
        // Without braces only show() is conditional; super.onPreExecute always runs.
        if (mDialog != null)
            mDialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpService httpService = new HttpService();
        // A new HttpService per run; the UltraTips object is passed as given, and the reply is
        // logged before being returned.
        String result = httpService.setUltraTips(airGuid, ultraTips);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        // The context must be a BaseActivity; activityIsActive casts it, as does the toast below.
        if (!activityIsActive()) {
            return;
        }
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        // The dialog is cancelled before the listener runs; exceptions from cancel are ignored.
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }

        }
        if (taskReturnListener != null) {
            // Reached with a null reply too, after the toast.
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
        // Triggered by ON_DESTROY only when registered on a Lifecycle; onCancelled closes the
        // dialog immediately, then cancel(true) stops delivery of any pending result.
        this.onCancelled();
        this.cancel(true);
    }

    private boolean activityIsActive(){
        return mWeakReference.get() != null && ((BaseActivity)mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
