/*
 * Holds the main screen's state as public LiveData fields and loads the garden's network info from
 * the server. controlDevice is the only code here that writes a field; the other fields are not
 * written in this class. It posts from a background thread, so observers receive the value on the
 * main thread and must accept null.
 */
package com.jalsadex.bounty.ViewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.jalsadex.bounty.api.HttpService;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.entity.DeviceInfo;
import com.jalsadex.bounty.entity.PlantConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The main screen's state: the current garden's config and, for each part of the screen, the
 * values it was last drawn from, so MainActivity redraws a part only when its values change.
 */
public class MainViewModel extends ViewModel {

    /**
     * The current garden's config; nothing in this class sets it.
     */
    public MutableLiveData<PlantConfig> mPlantConfigMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<DeviceInfo> mDeviceInfoMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> isNeedShowNotification = new MutableLiveData<>();
    public MutableLiveData<Boolean> isNeedShowPumpSafety = new MutableLiveData<>();
    public MutableLiveData<String> lightCycleString = new MutableLiveData<>();
    public MutableLiveData<String> vocationModeString = new MutableLiveData<>();
    public MutableLiveData<Integer> mPlantDay = new MutableLiveData<>();
    public MutableLiveData<Integer> mPlantType = new MutableLiveData<>();
    public MutableLiveData<Integer> vocationMode = new MutableLiveData<>();
    public MutableLiveData<Integer> mGardenType = new MutableLiveData<>();
    public MutableLiveData<Integer> mNutriRemindDay = new MutableLiveData<>();
    public MutableLiveData<Integer> mNutriStatus = new MutableLiveData<>();
    public MutableLiveData<Integer> mPumpSafetyMode = new MutableLiveData<>();
    public MutableLiveData<Integer> mPumpHydro = new MutableLiveData<>();
    public MutableLiveData<Integer> mPumpLevel = new MutableLiveData<>();
    public MutableLiveData<Integer> mPumpRemind4Hour = new MutableLiveData<>();
    public MutableLiveData<Integer> mPumpStat = new MutableLiveData<>();

    /**
     * Fetches the garden's network info (Custom/GetDeviceControl) in the background and posts it
     * to mDeviceInfoMutableLiveData; a failed fetch posts null.
     */
    public void controlDevice(String airGuid) {
        // A new Retrofit client is built on each call. The base URL gets a trailing slash because
        // Retrofit requires one, and the Gson and RxJava 2 factories let getDeviceControl hand
        // back a reactive stream of parsed DeviceInfo.
        HttpService httpService = new Retrofit.Builder()
                .baseUrl(CommonUtils.hostUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpService.class);
        // Only subscribeOn is set, so both consumers run on an io thread. That is why they use
        // postValue: setValue called off the main thread throws.
        httpService.getDeviceControl(airGuid)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<DeviceInfo>() {
                    @Override
                    public void accept(DeviceInfo deviceInfo) {
                        mDeviceInfoMutableLiveData.postValue(deviceInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error is printed and not rethrown.
                        throwable.printStackTrace();
                        mDeviceInfoMutableLiveData.postValue(null);
                    }
                });
    }
}
