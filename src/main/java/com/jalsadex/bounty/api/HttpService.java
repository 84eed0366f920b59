/*
 * Declares Retrofit calls against the device backend. Each method posts one form-encoded field,
 * userID or airGuid, to a path relative to the configured base URL. Each emits the parsed JSON
 * body through an RxJava Observable: the user's device configs, one device's control info, or the
 * user's online states.
 */
package com.jalsadex.bounty.api;

import com.jalsadex.bounty.entity.DeviceInfo;
import com.jalsadex.bounty.entity.OnlineStatus;
import com.jalsadex.bounty.entity.PlantConfig;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HttpService {
    /**
     * 获取设备列表
     */
    @FormUrlEncoded
    @POST("api/Custom/QueryUserDevice")
    Observable<List<PlantConfig>> getDeviceList(@Field("userID") int userID);

    /**
     * 获取设备配置信息
     */
    @FormUrlEncoded
    @POST("api/Custom/GetDeviceControl")
    Observable<DeviceInfo> getDeviceControl(@Field("airGuid") String airGuid);

    /**
     * 查询设备在线状态
     */
    @FormUrlEncoded
    @POST("api/Custom/QueryDeviceOnline")
    Observable<List<OnlineStatus>> getDeviceOnlineList(@Field("userID") int userID);
}
