/*
 * Posts a device log entry for an airGuid, a user and a chosen garden value on a background
 * thread, then passes the raw response string to an optional listener on the main thread. An
 * optional loading dialog is built in the constructor, shown before the request and closed when it
 * ends or is cancelled; dismissing it early cancels the task. Nothing is delivered once the
 * BaseActivity behind the Context is gone or finishing.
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

public class AddLogAsyncTask extends AsyncTask<Void,Void,String> implements LifecycleObserver{

    private static String TAG;
    private Dialog mLoadingDialog;
    private WeakReference<Context> mWeakReference;
    private String airGuid;
    private int userID;
    /**
     * Passed unchanged as the third argument to addDeviceLogger.
     */
    private int chooseGarden;

    public AddLogAsyncTask(Context context, String airGuid, int userID, boolean isShowDialog, int chooseGarden) {
        this(context, airGuid, userID,chooseGarden);
        if(isShowDialog) {
            // The delegated constructor runs first, so mWeakReference is already set when the
            // dialog is built here.
            mLoadingDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the dialog before the request ends cancels the task, so onCancelled
                    // runs instead of onPostExecute and the listener gets nothing.
                    AddLogAsyncTask.this.cancel(true);
                }
            });
        }
    }
    public AddLogAsyncTask(Context context, String airGuid, int userID,int chooseGarden) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.userID = userID;
        this.chooseGarden = chooseGarden;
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
        // Blocking network call; a null result means the request failed and leads to the toast
        // below.
        String result = http.addDeviceLogger(airGuid,userID,chooseGarden);
        LogUtils.printWarningLog(TAG,"result = "+result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // With the activity gone or finishing, the method stops here: no toast, no dialog close,
        // no listener call.
        if(!activityIsActive()){
            return;
        }
        // The listener below still receives the null, so callers must handle it.
        if(result==null){
            ((BaseActivity)mWeakReference.get()).showToast(R.string.network_error);
        }
        if(mLoadingDialog!=null) {
            try {
                mLoadingDialog.cancel();
            } catch (Exception e) {
                // A failure while closing the dialog is only printed, so the result still reaches
                // the listener.
                e.printStackTrace();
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
        // Closes the dialog through onCancelled and then cancels the task. This only fires when
        // the task is registered as a Lifecycle observer.
        onCancelled();
        cancel(true);
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }


    /**
     * Casts to BaseActivity, so a Context of another type throws ClassCastException rather than
     * returning false.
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
