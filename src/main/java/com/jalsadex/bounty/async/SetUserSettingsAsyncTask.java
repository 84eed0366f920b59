/*
 * Sends a user's settings, given as a user id and a UserInfo object, on a background thread and
 * passes the reply string to a listener on the UI thread. A caller creates the task, sets the
 * listener, then executes it; the result reaches the listener only if the activity behind the
 * weakly held context is still alive and not finishing. Dismissing the optional dialog, or the
 * observed lifecycle reaching ON_DESTROY, cancels the task.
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
import com.jalsadex.bounty.entity.UserInfo;
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.LogUtils;

import java.lang.ref.WeakReference;

public class SetUserSettingsAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {

    private int userID;
    private UserInfo userInfo;

    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    /**
     * Null unless a dialog was requested; shown in onPreExecute and cancelled on either completion
     * path.
     */
    private Dialog mDialog;
    private static String TAG;

    public SetUserSettingsAsyncTask(Context context, int userID, UserInfo userInfo, boolean needDialog) {
        this(context, userID, userInfo);
        if (needDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            // Any dismissal of the dialog calls cancel(true) on this task, interrupting the
            // request if it is still running.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    SetUserSettingsAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public SetUserSettingsAsyncTask(Context context, int userID, UserInfo userInfo) {
        TAG = this.getClass().getSimpleName();
        // The context must be a BaseActivity, since it is cast in activityIsActive and for the
        // error toast.
        mWeakReference = new WeakReference<>(context);
        this.userID = userID;
        this.userInfo = userInfo;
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
        // A null reply is treated as a network failure by onPostExecute; it is logged either way.
        String result = httpService.setUserSettings(userID, userInfo);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        // Nothing below runs when the activity is collected or finishing, so the listener never
        // sees this reply.
        if (!activityIsActive()) {
            return;
        }
        // The listener is still called afterwards with null.
        if (result == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        // Cancelled before the listener is called, with any exception ignored so the callback is
        // not lost.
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
        // Closes the dialog at once; cancel(true) by itself would only call onCancelled once the
        // background work returned.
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
