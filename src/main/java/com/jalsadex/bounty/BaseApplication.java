/*
 * Holds process-wide state for the app and sets up services when the process starts. onCreate
 * keeps the application context, loads fonts, and fills the static plant type list from resource
 * arrays. It then creates the notification channel and registers for push messages. The static
 * lookups map a plant type ID to its name and cycles, falling back to the first plant type, and
 * find the selected device's index in Devices.plantConfigList from the current air guid. That guid
 * is cached in a static field and read lazily from shared preferences, while per-guid notification
 * counts live in three instance maps seeded together.
 */
package com.jalsadex.bounty;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.alibaba.sdk.android.push.register.GcmRegister;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.NotifyNum;
import com.jalsadex.bounty.entity.PlantType;
import com.jalsadex.bounty.entity.TipsInfo;
import com.jalsadex.bounty.http.MySSLSocketFactory;
import com.jalsadex.bounty.utils.ActivityUtils;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class BaseApplication extends Application {
	/**
	 * Starts at -1 until something in the app assigns a user.
	 */
	public static int currentUserID = -1;
	/**
	 * Filled once by initPlantType in onCreate; every lookup below reads index 0 as its fallback,
	 * so it must not be empty when they run.
	 */
	public static List<PlantType> plantTypeList = new ArrayList<>();
	public static List<PlantType> harvestTypeList = new ArrayList<>();
	/**
	 * tipMap, nutriMap and pumpMap are keyed by air guid; getNotifyNum adds the three values for
	 * one guid.
	 */
	public HashMap<String, Integer> tipMap = new HashMap<>();
	public HashMap<String, Integer> nutriMap = new HashMap<>();
	public HashMap<String, Integer> pumpMap = new HashMap<>();
	private Resources mRes;
	public static TipsInfo tipsInfo;
	/**
	 * Null means not loaded yet, and loadAirGuid then reads it from shared preferences; an empty
	 * string counts as no device in getDevPosByAirGuid.
	 */
	public static String currentAirGuid;
	public static Typeface typeFaceRegular, typeFaceLight;
	private static final int CWJ_HEAP_SIZE = 10 * 1024 * 1024;
	/**
	 * Compared with each farm-type device's chosen garden in getDevPosByAirGuid; defaults to 0.
	 */
	public static int chooseGarden ;
	public static Context sContext;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so static helpers have a context as soon as the application exists.
		sContext = getApplicationContext();
		Utils.init(getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		StatService.registerActivityLifecycleCallbacks(this);
		// Must be assigned before initPlantType, which reads its arrays through mRes.
		mRes = getResources();
		typeFaceRegular = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Regular.otf");
		typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Light.otf");

		initPlantType();
		MySSLSocketFactory.getInstance(getApplicationContext());

		initNotificationChannel();
		PushServiceFactory.init(getApplicationContext());
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// Registration and channel results are ignored because all three callbacks are empty.
		pushService.register(getApplicationContext(), new CommonCallback() {
			@Override
			public void onSuccess(String s) {}

			@Override
			public void onFailed(String s, String s1) {}
		});
		pushService.setDebug(true);
		pushService.turnOnPushChannel(new CommonCallback() {
			@Override
			public void onSuccess(String s) {}

			@Override
			public void onFailed(String s, String s1) {}
		});
		CommonCallback commonCallback = new CommonCallback() {
			@Override
			public void onSuccess(String s) {}
			@Override
			public void onFailed(String s, String s1) {}
		};
		pushService.checkPushChannelStatus(commonCallback);
		GcmRegister.register(getApplicationContext(), "YOUR_GCM_SENDER_ID", "YOUR_GCM_APP_ID");
		BasicCustomPushNotification notification = new BasicCustomPushNotification();
		notification.setStatusBarDrawable(R.drawable.ico_title_wifi);
		// Registers this status-bar icon setup with the notification builder under id 1.
		CustomNotificationBuilder.getInstance().setCustomNotification(1,notification);
	}

	@TargetApi(26)
	private void initNotificationChannel() {
		// Notification channels exist only from API 26; older versions skip this and post without
		// a channel.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			//修改安卓8.0通知栏通知
			NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel notificationChannel = new NotificationChannel("channel_1", "AeroGarden", NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setDescription("AeroGarden");
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			// Android reads this as alternating off and on durations in milliseconds, starting
			// with an initial delay of 100.
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded by the code that follows.
		MultiDex.install(base);
	}

	private void setNotifyNum(NotifyNum notifyNum) {//设置 提醒的总数量
		tipMap.put(notifyNum.getAirGuid(),notifyNum.getNum());
	}
	public void saveNotifyList(NotifyNum notifyNum) {//设置 最近一次的数量
		// The first report for a guid seeds pumpMap and nutriMap with 0 as well.
		if (tipMap.get(notifyNum.getAirGuid()) == null){//判断是否有值，如果没有设置，下次判断不需判断为null
			clearNotifyNum(notifyNum.getAirGuid());
			setNotifyNum(notifyNum);
		}else {
			tipMap.put(notifyNum.getAirGuid(),notifyNum.getNum());
		}
	}

	/**
	 * Returns 0 for a guid never reported or cleared; otherwise the sum of the three maps, for
	 * example 3 tips plus 0 pump plus 0 nutrient gives 3.
	 */
	public int getNotifyNum(String airGuid) {
		int notifyNum;
		if (tipMap.get(airGuid) == null){
			notifyNum = 0;
		}else {
			// A guid in tipMap is in pumpMap and nutriMap too: saveNotifyList and clearNotifyNum
			// seed all three maps.
			notifyNum = tipMap.get(airGuid) + pumpMap.get(airGuid) + nutriMap.get(airGuid);
		}
		return notifyNum;
	}

	/**
	 * Zeroes all three maps for the guid, which also makes the guid known to getNotifyNum.
	 */
	public void clearNotifyNum(String airGuid) {
		tipMap.put(airGuid, 0);
		nutriMap.put(airGuid,  0);
		pumpMap.put(airGuid, 0);
	}


	@Override
	public void onTerminate() {
		super.onTerminate();
		ActivityUtils.finishAllActivities();
		// Ends the process after all activities are finished, so the static state below does not
		// outlive it.
		System.exit(0);
	}

	/**
	 * 初始化植物类型
	 */
	private void initPlantType() {
		int[] totalPlantID = mRes.getIntArray(R.array.total_plant_id);
		String[] plantTypeName = mRes.getStringArray(R.array.total_plant_type_name);
		String[] plantLightCycle = mRes.getStringArray(R.array.total_plant_light_cycle);
		String[] plantPumpCycle = mRes.getStringArray(R.array.total_plant_pump_cycle);

		String[] plantLightCycleB2 = mRes.getStringArray(R.array.b2_total_plant_light_cycle);
		String[] plantPumpCycleB2 = mRes.getStringArray(R.array.b2_total_plant_pump_cycle);

		// The arrays are parallel: entry i of each describes one plant type, so every array needs
		// at least as many entries as total_plant_id, or this throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0; i<totalPlantID.length; i++)
		{
			plantTypeList.add(new PlantType(totalPlantID[i], plantTypeName[i], plantLightCycle[i], plantPumpCycle[i], 120, 14, plantLightCycleB2[i], plantPumpCycleB2[i]));
		}
	}

	public static void clearPlantType()
	{
		// Clears the selection flag on every plant type.
		for(int i=0; i<plantTypeList.size(); i++)
		{
			plantTypeList.get(i).setSelected(false);
		}
	}

	/**
	 * The loop does not stop at a match, so when IDs repeat the last match wins; an unknown ID
	 * returns the first type's name.
	 */
	public static String getDevTypeNameByDevTypeID(int typeID)
	{
		String typeName = plantTypeList.get(0).getTypeName();

		for(int i=0; i<plantTypeList.size(); i++)
		{
			if(plantTypeList.get(i).getTypeID() == typeID)
			{
				typeName = plantTypeList.get(i).getTypeName();
			}
		}

		return typeName;
	}

	/**
	 * Same lookup as the name, but devID picks which cycle the PlantType returns.
	 */
	public static String getDevLightCycleByDevTypeID(int typeID, int devID)
	{
		String lightCycle = plantTypeList.get(0).getLightCycle(devID);

		for(int i=0; i<plantTypeList.size(); i++)
		{
			if(plantTypeList.get(i).getTypeID() == typeID)
			{
				lightCycle = plantTypeList.get(i).getLightCycle(devID);
			}
		}

		return lightCycle;
	}


	public static String getDevLightCycleDistanceByDevTypeID(int typeID, int devID)
	{
		String lightCycle = plantTypeList.get(0).getLightCycleDistance(devID);

		for(int i=0; i<plantTypeList.size(); i++)
		{
			if(plantTypeList.get(i).getTypeID() == typeID)
			{
				lightCycle = plantTypeList.get(i).getLightCycleDistance(devID);
			}
		}

		return lightCycle;
	}



	public static int getDevNutriCycleByDevTypeID(int typeID)
	{
		int nutriCycle = plantTypeList.get(0).getNutriCycle();

		for(int i=0; i<plantTypeList.size(); i++)
		{
			if(plantTypeList.get(i).getTypeID() == typeID)
			{
				nutriCycle = plantTypeList.get(i).getNutriCycle();
			}
		}

		return nutriCycle;
	}

	/**
	 * An unknown typeID returns the first plant type's pump cycle for devID.
	 */
	public static String getDevPumpCycleByDevTypeID(int typeID, int devID)
	{
		String pumpCycle = plantTypeList.get(0).getPumpCycle(devID);

		for(int i=0; i<plantTypeList.size(); i++)
		{
			if(plantTypeList.get(i).getTypeID() == typeID)
			{
				pumpCycle = plantTypeList.get(i).getPumpCycle(devID);
			}
		}

		return pumpCycle;
	}

	/**
	 * Splits an eight-character cycle into two four-character halves, for example "000A0014" into
	 * "000A" and "0014", and converts each with pumpHex2Dec; a shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String[] getPumpCycleArray(String pumpCycle) {
		String[] pumpTime = new String[2];
		pumpTime[0] = CommonUtils.pumpHex2Dec(pumpCycle.substring(0,4));
		pumpTime[1] = CommonUtils.pumpHex2Dec(pumpCycle.substring(4,8));
		return pumpTime;
	}

	/**
	 * Finds the current device's index, or -1 when no guid is stored, none matches, or any
	 * exception is thrown.
	 */
	public static int getDevPosByAirGuid(Context context) {
		int i = -1;
		try {
			if (currentAirGuid == null){
				currentAirGuid = loadAirGuid(context);
			}
			if (currentAirGuid == null || "".equals(currentAirGuid)) {
				Log.e("BaseApplication\t", "pos = " + i);
				return i;
			}
			// The list is reloaded on every loop test, while entries are read from
			// Devices.plantConfigList.
			for (i = 0; i < Devices.getInstance().loadDataList(context).size(); i++) {
				if (currentAirGuid.equals(Devices.plantConfigList.get(i).getAirGuid())) {
					// Farm-type gardens can share one guid, so they also need a matching
					// chooseGarden; for example, two farm entries with the same guid and gardens 0
					// and 1 return index 1 when chooseGarden is 1. Other types return their first
					// guid match.
					if (Devices.plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM || Devices.plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT || Devices.plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
						// these garden types are matched by the chosen garden as well
						if (Devices.plantConfigList.get(i).getChooseGarden() == chooseGarden){
							return i;
						}
					}else {
						return i;
					}
				}
			}
			i = -1;
			Log.e("BaseApplication\t", "pos = " + i);
		}catch (Exception e){
			Log.e("BaseApplication\t","currentAirGuid = null !!!");
		}
		return -1;
	}

	/**
	 * Matches the given airGuid rather than currentAirGuid, but still loads currentAirGuid as a
	 * side effect. A null airGuid throws NullPointerException inside the try, which gives -1.
	 */
	public static int getDevPosByAirGuid(String airGuid, Context context) {
		int i = -1;
		try {
			if (currentAirGuid == null){
				currentAirGuid = loadAirGuid(context);
			}
			if ("".equals(airGuid)) {
				Log.e("BaseApplication\t", "pos = " + i);
				return i;
			}
			for (i = 0; i < Devices.getInstance().loadDataList(context).size(); i++) {
				if (airGuid.equals(Devices.plantConfigList.get(i).getAirGuid())) {
					if (Devices.plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM || Devices.plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT || Devices.plantConfigList.get(i).getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
						// these garden types are matched by the chosen garden as well
						if (Devices.plantConfigList.get(i).getChooseGarden() == chooseGarden){
							return i;
						}
					}else {
						return i;
					}
				}
			}
			i = -1;
			Log.e("BaseApplication\t", "pos = " + i);
		}catch (Exception e){
			Log.e("BaseApplication\t","currentAirGuid = null !!!");
		}
		return -1;
	}

	/**
	 * Persists whatever is in memory, so call saveAirGuid first to store a new guid across
	 * restarts.
	 */
	public static void saveAirGuidToShare(Context context) {
		SharePreferenceUtils.saveAirGuid(context,currentAirGuid);
	}

	/**
	 * Changes only the in-memory value; it is lost on restart unless saveAirGuidToShare follows.
	 */
	public static void saveAirGuid(String airGuid) {
		currentAirGuid = airGuid;
	}

	/**
	 * Preferences are read only while the cached value is null, so a guid set in memory takes
	 * precedence over the stored one.
	 */
	public static String loadAirGuid(Context context){
		if (currentAirGuid == null) {
			currentAirGuid = SharePreferenceUtils.loadAirGuid(context);
		}
		return currentAirGuid;
	}

	/**
	 * Calls setMinimumHeapSize on the Dalvik VM runtime through reflection; if the class or method
	 * is missing, the exception is printed and nothing else happens.
	 */
	public static void setMinHeapSize(long size) {
		try {
			Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
			Method getRuntime = vmRuntimeClass.getMethod("getRuntime", new Class[0]);
			Object runtime = getRuntime.invoke(null, new Object[0]);
			if(runtime == null) {
				System.err.println("obj is null");
			} else {
				System.out.println(runtime.getClass().getName());
				Method setMinimumHeapSize = runtime.getClass().getMethod("setMinimumHeapSize", new Class[] { long.class });
				setMinimumHeapSize.invoke(runtime, new Object[] { size });
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
