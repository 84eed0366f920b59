/*
 * Sends an add-device request for a user and airGuid on a background thread and hands the raw
 * response string to an optional listener on the main thread. On request, a loading dialog is
 * created with the task, shown in onPreExecute and closed when the result arrives or the task is
 * cancelled; dismissing it cancels the task. If the Context, which must be a BaseActivity, is gone
 * or finishing, the result is dropped without calling the listener.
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

public class AddDeviceAsyncTask extends AsyncTask<Void,Void,String> implements LifecycleObserver {

    /**
     * Static, so every instance overwrites it, but it always holds this class's simple name.
     */
    private static String TAG;
    private Dialog mLoadingDialog;
    private WeakReference<Context> mWeakReference;

    private int userID;
    private String airGuid;

    public AddDeviceAsyncTask(Context context, int userID, String airGuid, boolean isShowDialog) {
        this(context, userID, airGuid);
        if(isShowDialog) {
            mWeakReference = new WeakReference<>(context);
            // Dismissing this dialog before the request finishes cancels the task and interrupts
            // the background thread. onCancelled then runs instead of onPostExecute, and the
            // listener is not called.
            mLoadingDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AddDeviceAsyncTask.this.cancel(true);
                }
            });
        }
    }
    public AddDeviceAsyncTask(Context context, int userID, String airGuid) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);

        this.userID = userID;
        this.airGuid = airGuid;
    }
    @Override
    protected void onPreExecute() {
        if(mLoadingDialog!=null) {
            mLoadingDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {

        HttpService http = new HttpService();
        // Blocking network call; a null result is treated below as a network failure.
        String result = http.addDevice(userID,airGuid);
        LogUtils.printWarningLog(TAG,"result = "+result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A cleared reference or a finishing activity ends here, so the listener is not called and
        // the dialog is not closed by this method.
        if(!activityIsActive()){
            return;
        }
        // After the toast the listener is still called with null, so it must accept a null result.
        if(result==null){
            ((BaseActivity)mWeakReference.get()).showToast(R.string.network_error);
        }

        if (mLoadingDialog != null) {
            if(mWeakReference.get()!=null&&!((BaseActivity)mWeakReference.get()).isFinishing()) {
                try {
                    // Errors from closing the dialog are swallowed so the listener below is still
                    // reached.
                    mLoadingDialog.cancel();
                } catch (Exception e) {

                }
            }
        }
        if (taskReturnListener != null) {
            taskReturnListener.returnResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        if(mLoadingDialog!=null) {
            try {
                mLoadingDialog.cancel();
            } catch (Exception e) {

            }
        }
    }

    private OnTaskReturnListener taskReturnListener;


    public void setOnTaskReturnListener(OnTaskReturnListener taskReturnListener) {
        this.taskReturnListener = taskReturnListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        // onCancelled is called directly so the dialog closes even when cancel(true) has nothing
        // left to cancel. This runs only if the task was added as an observer to a Lifecycle.
        onCancelled();
        cancel(true);
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }


    /**
     * The BaseActivity cast makes any other Context type throw ClassCastException here, before
     * onPostExecute's own casts.
     */
    private boolean activityIsActive() {
        if (mWeakReference.get() == null
                || ((BaseActivity) mWeakReference.get()).isFinishing()) {
            return false;
        } else {
            return true;
        }
    }
}
