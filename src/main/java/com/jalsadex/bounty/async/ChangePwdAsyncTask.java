/*
 * Changes an account password on a background thread by sending the mail, the current password and
 * the new password, then returns the raw response string to an optional listener on the main
 * thread. An optional loading dialog is created with the task, shown in onPreExecute and closed on
 * completion or cancellation. Dismissing it early cancels the request. The result is dropped when
 * the BaseActivity behind the Context is gone or finishing.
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

public class ChangePwdAsyncTask extends AsyncTask<Void,Void,String> implements LifecycleObserver {

    private static String TAG;
    private Dialog mLoadingDialog;
    private WeakReference<Context> mWeakReference;
    /**
     * Held as given and passed, in the order mail, current password, new password, to changePwd.
     */
    private String mail;
    private String userPwd;
    private String userPwdNew;

    public ChangePwdAsyncTask(Context context, String mail, String userPwd, String userPwdNew, boolean isShowDialog) {
        this(context, mail, userPwd,userPwdNew);
        if(isShowDialog) {
            // Relies on mWeakReference set by the delegated constructor, which runs before this
            // block.
            mLoadingDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog while the request runs cancels the task, so
                    // onCancelled replaces onPostExecute and the listener is not called.
                    ChangePwdAsyncTask.this.cancel(true);
                }
            });
        }
    }
    public ChangePwdAsyncTask(Context context, String mail, String userPwd, String userPwdNew) {
        TAG = getClass().getSimpleName();
        mWeakReference = new WeakReference<>(context);
        this.mail = mail;
        this.userPwd = userPwd;
        this.userPwdNew = userPwdNew;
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
            // Blocking network call on the background thread; null is read below as a network
            // error.
            String result = http.changePwd(mail, userPwd, userPwdNew);
            LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Stops before the toast, the dialog close and the listener when the activity is gone or
        // finishing.
        if(!activityIsActive()){
            return;
        }
        // The listener is still called with the null result after this toast.
        if(result==null){
            ((BaseActivity)mWeakReference.get()).showToast(R.string.network_error);
        }
        if(mLoadingDialog!=null) {
            try {
                // Errors from closing the dialog are swallowed so delivery to the listener goes
                // on.
                mLoadingDialog.cancel();
            } catch (Exception e) {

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
        // onCancelled is invoked directly so the dialog closes whatever state the task is in. This
        // only happens if the task observes a Lifecycle.
        onCancelled();
        cancel(true);
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }


    /**
     * Any Context that is not a BaseActivity makes this cast throw ClassCastException.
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
