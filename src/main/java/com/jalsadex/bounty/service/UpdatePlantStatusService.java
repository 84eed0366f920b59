/*
 * Refreshes the cached device list in the background. Each start command spawns a PollingThread,
 * which launches QueryDeviceListAsyncTask for the current user; the task's result callback parses
 * the reply into PlantConfig objects. A parsed list replaces the static Devices.plantConfigList.
 * That list is saved to shared preferences when BaseApplication.getDevPosByAirGuid returns a
 * position other than -1. If parsing yields null, the cached list is reloaded instead.
 */
package com.jalsadex.bounty.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.async.QueryDeviceListAsyncTask;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.SharePreferenceUtils;

import java.util.List;

/**
 * @name UpdatePlantStatusService
 * @describe 后台数据更新service
 */

public class UpdatePlantStatusService extends Service {

    /**
     * Intent action identifying this service; senders should reference this constant rather than
     * retyping its value.
     */
    public final static String ACTION = "com.com.jalsadex.bounty.service.UpdatePlantStatusService";

    private NotificationManager mManager;
    private Notification mNotification;

    @Override
    public void onCreate() {
        initNotifiManager();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Every start spawns a new thread, so repeated starts can run several server queries at
        // the same time.
        new PollingThread().start();

    }

    /**
     * 生命周期函数：在Service销毁的时候调用。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从服务器查询设备列表并更新缓存
     */
    private void loadDataFromServer(Context mContext) {

        //获取服务器端的数据信息
        QueryDeviceListAsyncTask queryDeviceListAsyncTask = new QueryDeviceListAsyncTask(mContext, BaseApplication.currentUserID, false);
        queryDeviceListAsyncTask.execute();
        queryDeviceListAsyncTask.setOnTaskReturnListener(returnResult -> {//异步任务返回服务器结果后的处理
            // A null result ends the callback without touching either the in-memory list or the
            // stored cache.
            if (returnResult == null){
                return ;
            }
            List<PlantConfig> plantConfigList = PlantConfig.jsonStrToList(returnResult,new TypeToken<List<PlantConfig>>(){});
            if (plantConfigList == null) {//服务器没请求到数据，那么就使用缓存的
                Devices.getInstance().loadDataListFromShare(mContext);
                return;
            }
            //请求成功后顺便更新缓存
            Devices.getInstance();
            Devices.plantConfigList = plantConfigList;
            int selectedDevicePos = BaseApplication.getDevPosByAirGuid(mContext);//当前选择的设备位置
            // With -1 (no position for the selected device), the fresh list stays in memory only.
            // The in-memory and stored lists are then logged side by side instead of the cache
            // being overwritten.
            if (selectedDevicePos != -1) {
                Devices.getInstance().saveDataListToShare(mContext);
            } else {
                Devices.getInstance();
                Log.e("服务器数据", "plantConfigList[heap] = "
                        + Devices.plantConfigList);
                Log.e("share数据", "plantConfigList[share] = "
                        + SharePreferenceUtils.loadShareDataList(mContext));
            }
        });
    }

    private void initNotifiManager() {
    }

    private void showNotification() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class PollingThread extends Thread {
        @Override
        public void run() {
                    loadDataFromServer(getBaseContext());
        }
    }

}
