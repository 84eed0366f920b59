/*
 * Sends a four-hour reminder request for one device, user and garden on a background thread, then
 * passes the reply string to a listener on the UI thread. Nothing is logged, and a null reply
 * produces no error toast; it goes to the listener unchanged. The caller sets the listener before
 * executing the task, and the optional loading dialog closes on completion or on cancellation.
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
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.ui.CustomDialogFactory;

import java.lang.ref.WeakReference;

public class RemindMeIn4hrsAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver{
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private Dialog mDialog;

    private String airGuid;
    private String jsonData;
    private int userID;

    private int chooseGarden;
    private static String TAG;
    public RemindMeIn4hrsAsyncTask(Context context, String airGuid, String jsonData, int userID, int chooseGarden, boolean needDialog) {
        this(context, airGuid, jsonData, userID, chooseGarden);
        if(needDialog) {
            // Built from the context just stored; its dismiss listener calls cancel(true), so
            // closing the dialog early also abandons the request.
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    RemindMeIn4hrsAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public RemindMeIn4hrsAsyncTask(Context context, String airGuid, String jsonData, int userID, int chooseGarden) {
        TAG = this.getClass().getSimpleName();
        // The context must be a BaseActivity, because activityIsActive casts it.
        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.jsonData = jsonData;
        this.userID = userID;
        this.chooseGarden = chooseGarden;
    }

    @Override
    protected void onPreExecute() {
        if(mDialog != null) {
            mDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A new HttpService is created for each run; the reply may be null and is returned without
        // checks.
        HttpService httpService = new HttpService();
        String result = httpService.remindMe4Hrs(airGuid, jsonData, userID, chooseGarden);
        return result;
    }

    @Override
    protected void onPostExecute(final String remindMeIn4hrsResult) {
        // When the activity is collected or finishing, nothing after this return runs, so the
        // dialog is not cancelled here and the listener is skipped.
        if(!activityIsActive()) {
            return;
        }
        // Closed before the listener is called; any exception from cancel is swallowed so delivery
        // still goes ahead.
        if(mDialog != null){
            try {
                mDialog.cancel();
            }catch (Exception e){}

        }
        if (taskReturnListener!= null) {
            taskReturnListener.returnResult(remindMeIn4hrsResult);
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
    /**
     * Fires only if the task was added as an observer to a Lifecycle; it closes the dialog
     * immediately, then cancels and interrupts the background thread if it is running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        this.onCancelled();
        this.cancel(true);
    }
    private boolean activityIsActive(){
        // False when the weak referent has been collected or the activity is finishing; the null
        // check comes first so the cast never sees null.
        return mWeakReference.get() != null && ((BaseActivity)mWeakReference.get()).isFinishing() == false;
    }

    public interface OnTaskReturnListener {
        void returnResult(String result);
    }
}
