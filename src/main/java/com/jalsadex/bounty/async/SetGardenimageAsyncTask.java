/*
 * Passes a plant configuration string to HttpService.setGardenImage on a background thread and
 * delivers the reply to a listener on the UI thread. onPreExecute shows the optional dialog,
 * doInBackground makes the call and logs the reply, and onPostExecute shows a toast for a null
 * reply, closes the dialog and notifies the listener. As with any AsyncTask, an instance can be
 * executed only once.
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

public class SetGardenimageAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {

    private String mPlantConfig;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private Dialog mDialog;
    /**
     * One static tag for all instances, rewritten by each constructor with the same simple class
     * name.
     */
    private static String TAG;
    public SetGardenimageAsyncTask(Context context, String plantConfig, boolean needDialog) {
        this(context, plantConfig);
        if (needDialog) {
            // Dismissing this dialog cancels the task; once cancelled, onPostExecute is skipped
            // and the listener never hears of the reply.
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    SetGardenimageAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public SetGardenimageAsyncTask(Context context, String plantConfig) {
        TAG = this.getClass().getSimpleName();
        // Weak reference, so the activity may be collected before the reply arrives;
        // activityIsActive then reports false.
        mWeakReference = new WeakReference<>(context);
        this.mPlantConfig = plantConfig;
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
        String result = httpService.setGardenImage(mPlantConfig);
        // Logged at warning level whether or not the call succeeded; a null reply prints as the
        // text null.
        LogUtils.printWarningLog(TAG, "result = " +result);
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        // The listener is called only while the activity is alive and not finishing.
        if (!activityIsActive()) {
            return;
        }
        // A null reply means the call failed; the toast is shown, but the listener is still called
        // with null.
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
        // Closes the dialog now instead of waiting for the cancelled background work to return;
        // runs only if the task observes a Lifecycle.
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
