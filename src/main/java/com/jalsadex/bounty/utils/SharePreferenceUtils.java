/*
 * Stores and reads app settings in one private SharedPreferences file named by SHARE_CONFIG.
 * Single entities become JSON through toJsonDisableHtmlEscaping and lists through
 * BaseEntity.sGson, and they are parsed back with jsonStrToObject or jsonStrToList when read.
 * Every write except spRemove goes through the four private setters, which commit synchronously.
 * Some keys are constants of this class, while the wifi, notification, score and pump methods
 * write under a key passed in by the caller, so writer and reader must use the same key.
 */
package com.jalsadex.bounty.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.BaseEntity;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.NotificInfo;
import com.jalsadex.bounty.entity.NotifyNum;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.UserVModel;
import com.lib_utils.LogUtils;

import java.util.List;

/*
 * Shared Preference Utils.
 */
public class SharePreferenceUtils {
    //  share preference
    private static final String SHARE_CONFIG           = "SHARE_CONFIG";
    private static final String USER_ID                = "USER_ID";
    private static final String USER_JSON              = "USER_JSON";
    private static final String CURRENT_AIR_GUID       = "CURRENT_AIR_GUID";
    private static final String CURRENT_NOTIFYNUM      = "CURRENT_NOTIFYNUM";
    private static final String DATA_LIST_JSON         = "DATA_LIST_JSON";
    private static final String AVATER_URL             = "AVATER_URL";

    private static final String SCORE_TIME              = "SCORE_TIME";            // score time
    private static final String SCORE_STATE             = "SCORE_STATE";           // score state
    private static final String SCORE_TWO_WEEK_STATE    = "SCORE_TWO_WEEK_STATE";  // two week score state
    private static final String SCORE_COUNT             = "SCORE_COUNT";           // record score count



    public SharePreferenceUtils() {
    }

    /**
     * Writes one string under the key in type and blocks until it is on disk, since commit is
     * synchronous. A null strVal removes the entry, because putString with null acts as remove;
     * the save methods below rely on this to clear a stored object.
     */
    private static void setStrValue(Context context, String type, String strVal) {

        SharedPreferences preferences = context.getSharedPreferences(SHARE_CONFIG, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putString(type, strVal);
        editor.commit();
    }
    /**
     * Works like setStrValue for an int; the long and boolean setters below follow the same
     * pattern.
     */
    private static void setIntValue(Context context,String type,int intVal){
        SharedPreferences preferences = context.getSharedPreferences(SHARE_CONFIG, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(type , intVal);
        editor.commit();
    }
    private static void setLongValue(Context context,String type,long longVal){
        SharedPreferences preferences = context.getSharedPreferences(SHARE_CONFIG, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(type , longVal);
        editor.commit();
    }
    private static void setBooleanValue(Context context,String type,boolean booleanVal){
        SharedPreferences preferences = context.getSharedPreferences(SHARE_CONFIG, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(type , booleanVal);
        editor.commit();
    }

    //  set user id
    public static void setUserID(Context context , int userID)
    {
        setIntValue(context , USER_ID , userID);
    }
    //  get user id
    public static int getUserID(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        // Returns 0 when no ID has been saved, so callers cannot tell an unset ID from a saved 0.
        int userID = sp.getInt(USER_ID , 0);
        return userID;
    }

    //  setUserInfo
    public static void setUserInfo(Context context, UserVModel userInfo)
    {
        // Starts as null so that passing a null user clears the stored JSON rather than leaving
        // the previous user in place.
        String gsonStr = null;
        if(userInfo != null)
        {
            gsonStr = userInfo.toJsonDisableHtmlEscaping();
        }
        setStrValue(context , USER_JSON, gsonStr);
    }
    public static UserVModel getUserInfo(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        String jsonStr = sp.getString(USER_JSON , null);

        // Reads the JSON written by setUserInfo; a missing entry passes null to jsonStrToObject.
        UserVModel userVModel = UserVModel.jsonStrToObject(jsonStr,UserVModel.class);
        return userVModel;
    }


    public static void saveNotification(Context context, NotificInfo info, String key){
        String jsonStr = null;
        if(info != null){
            jsonStr = info.toJsonDisableHtmlEscaping();
        }
        // The caller's key is used directly as the preference key, so getNotificInfo must be given
        // the same key; a null info removes that entry.
        setStrValue(context, key, jsonStr);
    }

    public static NotificInfo getNotificInfo(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        String jsonStr = sp.getString(key , null);

        // Parses through the static UserVModel.jsonStrToObject, but with NotificInfo.class as the
        // target type.
        NotificInfo notificInfo = UserVModel.jsonStrToObject(jsonStr,NotificInfo.class);
        return notificInfo;

    }

    public static void spRemove(Context context, String key)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Uses apply, which writes to disk in the background, unlike the commit used by the
        // setters; a read made right afterwards already sees the removal in memory.
        editor.apply();

    }

    public static void saveAirGuid(Context context, String guid)
    {
        // Null or empty GUIDs are ignored and the previously saved GUID stays, so this method
        // cannot clear it.
        if (guid == null || guid.equals(""))
        {
            return;
        }
        setStrValue(context, CURRENT_AIR_GUID, guid);
    }

    public static String loadAirGuid(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        // Null when no GUID has ever been saved.
        String airGuid = sp.getString(CURRENT_AIR_GUID, null);
        return airGuid;
    }

    public static void saveNotifyListToShare(Context context, List<NotifyNum> notifyList)
    {
        String jsonStr = null;
        if(notifyList != null)
        {
            // The whole list is stored as one JSON array; an empty list is stored as "[]", while a
            // null list removes the entry.
            jsonStr = BaseEntity.sGson.toJson(notifyList);
        }
        LogUtils.printLog("notifyListJson = " + jsonStr);
        setStrValue(context, CURRENT_NOTIFYNUM , jsonStr);
    }

    public static List<NotifyNum> loadShareNotifyListToHeap(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        String jsonStr = sp.getString(CURRENT_NOTIFYNUM , null);
        List<NotifyNum> notifyList;
        // The anonymous TypeToken subclass keeps the List<NotifyNum> element type, which Gson
        // needs in order to build NotifyNum objects rather than generic maps.
        notifyList = NotifyNum.jsonStrToList(jsonStr, new TypeToken<List<NotifyNum>>(){});
        // Both branches return notifyList; the check only keeps the log line from running on a
        // null list.
        if (notifyList != null)
        {
            LogUtils.printLog("loadNotifyList from sp = " +notifyList.toString());
            return notifyList;
        }
        else return null;
    }

    public static void saveHeapDataListToShare(Context context, List<PlantConfig> heapList)
    {
        String jsonStr = null;
        if(heapList != null)
        {
            // Stored under DATA_LIST_JSON, the key that the three load methods below read.
            jsonStr = BaseEntity.sGson.toJson(heapList);
        }
        setStrValue(context, DATA_LIST_JSON , jsonStr);
    }


    public static void loadShareDataListToHeap(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        String jsonStr = sp.getString(DATA_LIST_JSON , null);
        List<PlantConfig> dataList;
        dataList = PlantConfig.jsonStrToList(jsonStr, new TypeToken<List<PlantConfig>>() {
        });

        // Replaces the shared Devices list only when parsing gives a list; otherwise the list
        // already in memory is kept, so a missing entry never wipes it.
        if (dataList != null) {
            Devices.getInstance().plantConfigList = dataList;
        }
    }

    public static int loadShareDataListCount(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        String jsonStr = sp.getString(DATA_LIST_JSON , null);
        List<PlantConfig> dataList;
        dataList = PlantConfig.jsonStrToList(jsonStr, new TypeToken<List<PlantConfig>>() {
        });
        if(dataList != null) {
            // Parses the whole stored list only to count it; with nothing stored the count is 0.
            return dataList.size();
        }
        return 0;
    }

    public static List<PlantConfig> loadShareDataList(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        String jsonStr = sp.getString(DATA_LIST_JSON , null);
        List<PlantConfig> dataList;
        dataList = PlantConfig.jsonStrToList(jsonStr, new TypeToken<List<PlantConfig>>() {
        });

        // Unlike loadShareDataListToHeap, this returns the parsed list without touching Devices,
        // so the result may be null.
        return dataList;
    }

    public static void saveAvaterUrl(Context context, String url)
    {
        // As in saveAirGuid, null or empty input keeps the old URL.
        if (url == null || url.equals("")){
            return ;
        }else {
            setStrValue(context, AVATER_URL, url);
        }
    }

    public static String getHostUrl(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        // HOST_URL is a key defined in Const, not one of this class's constants; until a value is
        // stored under it, Const.Uri.Url.HOST_HTTPS is returned.
        return sp.getString(Const.ShareTAG.HOST_URL, Const.Uri.Url.HOST_HTTPS);
    }

    public static String loadAvaterUrl(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        // With no saved avatar the fallback is CommonUtils.hostUrl() rather than null.
        return sp.getString(AVATER_URL, CommonUtils.hostUrl());
    }

    private static List<PlantConfig> coverPlantConfig(List<PlantConfig> plantConfigList)
    {
        if (plantConfigList.size() > 1)
        {
            for (int i = 0; i < plantConfigList.size() - 1; ++i)
            {
                if (plantConfigList.get(i).getAirGuid().equals(plantConfigList.get(i).getAirGuid()))
                {
                    plantConfigList.remove(i);
                    --i;
                }
            }
        }
        return plantConfigList;
    }
    // save wifi password under the given tag
    public static void saveWifiInfo(Context context,String tag, String pwd)
    {
       // The tag is the preference key, so each tag holds its own password; a null pwd removes it.
       setStrValue(context, tag, pwd);
    }
    // get wifi pwd
    public static String getWifiPassword(Context context, String tag){
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        // A missing tag returns Const.Wifi.PWD_NO_EXIST ("pwd no exist") rather than null, so
        // callers must compare against that text.
        String wifiPass = sp.getString(tag, Const.Wifi.PWD_NO_EXIST);
        return wifiPass;
    }
    // save score time
    public static void saveScoreTime(Context context, String time, long millsSecond){
        // Saves under the caller's key in time, whereas getScoreTime reads only the fixed
        // SCORE_TIME key, so the two match only when the caller passes SCORE_TIME.
        setLongValue(context, time , millsSecond);
    }
    // get score time
    public static long getScoreTime(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved under SCORE_TIME.
        return sp.getLong(SCORE_TIME, 0);
    }

    // save two week score state
    public static void save2WeekScoreState(Context context, String tag, boolean weekScoreState){
        // As with the score time, the write key comes from tag, while get2WeekScoreState reads
        // SCORE_TWO_WEEK_STATE.
        setBooleanValue(context, tag, weekScoreState);
    }

    // get two week score state
    public static boolean get2WeekScoreState(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        return sp.getBoolean(SCORE_TWO_WEEK_STATE, false);
    }

    // save score failed count
    public static void saveScoreFailedCount(Context context, String tag, long failedCount){
        // Stored as a long under the caller's tag; getScoreFailedCount reads SCORE_COUNT and
        // defaults to 0.
        setLongValue(context, tag, failedCount);
    }

    // get score failed count
    public static long getScoreFailedCount(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        return sp.getLong(SCORE_COUNT, 0);
    }

    // save score state
    public static void saveScoreState(Context context, String tag, boolean scoreState){
        // Written under tag; getScoreState reads SCORE_STATE and returns false when it is absent.
        setBooleanValue(context, tag, scoreState);
    }

    // get score state
    public static boolean getScoreState(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        return sp.getBoolean(SCORE_STATE, false);
    }

    // save pump safe flag under the given type key
    public static void savePumpSafeFlag(Context context, String type, boolean flagBoolean)
    {
        // Each type string is its own flag key, so separate flags never overwrite one another.
        setBooleanValue(context , type , flagBoolean);
    }

    // get pump safe flag for the given type key
    public static boolean getPumpSafeFlag(Context context , String type){
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG , Context.MODE_PRIVATE);
        // A flag that was never saved reads as false.
        return sp.getBoolean(type, false);
    }
}
