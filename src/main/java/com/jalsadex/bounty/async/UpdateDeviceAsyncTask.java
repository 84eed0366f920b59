/*
 * Sends a device update for one device, user and garden on a background thread and delivers the
 * reply string to a listener on the UI thread. The payload is either a PlantConfig object or a raw
 * JSON string; each form has a plain constructor and a dialog-adding constructor, and
 * doInBackground picks the HttpService overload according to which field was filled. Unlike a
 * plain early return, a collected or finishing activity still gets its dialog cancelled in
 * onPostExecute. Dismissing the dialog, or ON_DESTROY of an observed lifecycle, cancels the task.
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
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.http.HttpService;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.lib_utils.LogUtils;

import java.lang.ref.WeakReference;

public class UpdateDeviceAsyncTask extends AsyncTask<Void, Void, String> implements LifecycleObserver {
    private String airGuid;
    /**
     * Stays null when a JSON-string constructor is used, which is what steers doInBackground to
     * the string form.
     */
    private PlantConfig plantConfig;
    /**
     * Stays null when a PlantConfig constructor is used.
     */
    private String jsonData;
    private WeakReference<Context> mWeakReference;
    private OnTaskReturnListener taskReturnListener;
    private Dialog mDialog;
    private int userID;
    private int chooseGarden;
    private static String TAG;
    /**
     * needDialog is the fourth argument here but the fifth in the JSON-string dialog constructor,
     * so calls must follow each signature's order.
     */
    public UpdateDeviceAsyncTask(Context context, String airGuid, PlantConfig plantConfig, boolean needDialog, int userID, int chooseGarden) {
        this(context, airGuid, plantConfig, userID, chooseGarden);
        if (needDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            // Any dismissal of the dialog cancels the task, so onPostExecute and the listener are
            // then skipped.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    UpdateDeviceAsyncTask.this.cancel(true);
                }
            });
        }
    }

    public UpdateDeviceAsyncTask(Context context, String airGuid, String jsonData, int userID, boolean needDialog, int chooseGarden) {
        this(context, airGuid, jsonData, userID, chooseGarden);
        if (needDialog) {
            mDialog = CustomDialogFactory.showLoadingDialog(mWeakReference.get());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    UpdateDeviceAsyncTask.this.cancel(true);
                }
            });
        }
    }

    /**
     * The context must be a BaseActivity, because activityIsActive and the error toast cast it.
     */
    public UpdateDeviceAsyncTask(Context context, String airGuid, String jsonData, int userID, int chooseGarden) {
        TAG = this.getClass().getSimpleName();

        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.jsonData = jsonData;
        this.userID = userID;
        this.chooseGarden = chooseGarden;
    }

    public UpdateDeviceAsyncTask(Context context, String airGuid, PlantConfig plantConfig, int userID, int chooseGarden) {
        TAG = this.getClass().getSimpleName();

        mWeakReference = new WeakReference<>(context);
        this.airGuid = airGuid;
        this.plantConfig = plantConfig;
        this.userID = userID;
        this.chooseGarden = chooseGarden;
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
        String result ;
        HttpService httpService = new HttpService();
        // Only plantConfig decides the overload: new UpdateDeviceAsyncTask(ctx, guid, config,
        // true, 5, 1) sends updateDevice(guid, config, 5, 1), while the JSON constructor leaves
        // plantConfig null and sends jsonData; a PlantConfig constructor given null falls through
        // to the string form with a null jsonData.
        if(plantConfig == null) result = httpService.updateDevice(airGuid, jsonData, userID,chooseGarden);
        else result = httpService.updateDevice(airGuid, plantConfig, userID, chooseGarden);
        LogUtils.printWarningLog(TAG, "result = " + result);
        return result;
    }

    @Override
    protected void onPostExecute(final String updateDeviceResult) {
        // A destroyed or finishing activity drops the result without notifying the listener; the
        // dialog is cancelled.
        if (!activityIsActive()) {
            onCancelled();
            return;
        }
        // A null reply is shown as a network error, and the listener is still called with null
        // below.
        if (updateDeviceResult == null) {
            ((BaseActivity) mWeakReference.get()).showToast(R.string.network_error);
        }
        // Closed before the listener runs; exceptions from cancel are swallowed so delivery goes
        // ahead.
        if (mDialog != null) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
            }

        }
        if (taskReturnListener != null) {
            taskReturnListener.returnResult(updateDeviceResult);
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
        // Runs only if this task observes a Lifecycle; the dialog closes at once, since
        // cancel(true) only leads to onCancelled after the background work returns.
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
