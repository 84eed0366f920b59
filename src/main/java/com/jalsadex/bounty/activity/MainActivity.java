/*
 * MainActivity is the home screen for the currently selected garden device. Configs come from the
 * Devices singleton, either from local storage or from the server. The chosen PlantConfig is
 * pushed into MainViewModel LiveData, and an observer compares each group of fields with the view
 * model's cached values so only changed panels are redrawn. One Handler serves several sources on
 * the main thread: a 15-second timer that alternates the title text, Wi-Fi receiver messages and
 * socket connection results. Button presses become small JSON commands sent through the inherited
 * updateDataToDevice, and receivers registered in initView are unregistered in onDestroy.
 */
package com.jalsadex.bounty.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.ViewModel.MainViewModel;
import com.jalsadex.bounty.adapter.ExpandableItemAdapter;
import com.jalsadex.bounty.adapter.MoreOptionsListAdapter;
import com.jalsadex.bounty.async.QueryDeviceListAsyncTask;
import com.jalsadex.bounty.async.QueryDeviceOnlineAsyncTask;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.ConvertTools;
import com.jalsadex.bounty.common.SocketUtils;
import com.jalsadex.bounty.component.RingProgressView;
import com.jalsadex.bounty.component.RingView;
import com.jalsadex.bounty.entity.BaseEntity;
import com.jalsadex.bounty.entity.DeviceInfo;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.Level0Item;
import com.jalsadex.bounty.entity.Level1Item;
import com.jalsadex.bounty.entity.NotificInfo;
import com.jalsadex.bounty.entity.OnlineStatus;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.PlantsSummary;
import com.jalsadex.bounty.receiver.WifiReceiver;
import com.jalsadex.bounty.ui.AutoScrollTextView;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.ui.DimmingDialog;
import com.jalsadex.bounty.ui.OkListener;
import com.jalsadex.bounty.utils.ActivityUtils;
import com.jalsadex.bounty.utils.AppScoreUtils;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.TimeUtils;
import com.jalsadex.bounty.utils.WifiAdmin;
import com.lib_utils.LogUtils;
import com.lib_utils.PermissionHelper;
import com.lib_utils.ScreenUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members such as mRes, mContext, updateDataToDevice, startActivity(Class, Bundle), mta,
 * startPolling, exit and getChooseGarden are not declared in this class, so they come from
 * BaseActivity or its ancestors. The screen relies on them for resources, device commands,
 * analytics events and navigation.
 */
public class MainActivity extends BaseActivity {

    /**
     * GARDEN is appended to plant names by getPlantTypeGarden. CUSTOM_GARDEN is returned in place
     * of a plant name for custom plant types on some garden models.
     */
    private final static String SYSTEM_GARDEN = " System Garden";
    private final static String CUSTOM_GARDEN = "Custom Garden";
    private final static String GARDEN = " Garden";
    /**
     * Last brightness level reached by the dimming animator. The ACTION_UP branch of
     * mOnTouchListener sends it as lightDimming, so it holds the value from the most recent
     * animation frame, not the device's confirmed level.
     */
    private int dimProgress = 0;
    /**
     * The DeviceInfo observer sets this to true only when the phone's current BSSID equals the
     * device's router MAC. It is cleared on a mismatch, on a null BSSID and on WIFI_DISCONNECT. It
     * is static, so its value is shared across instances of this activity.
     */
    private static boolean isCanConnect = false;
    /**
     * Loop guard for sendData2Device. While it is true the worker keeps resending the payload
     * every 100 ms. Releasing an up/down button sets it to false, which ends the loop and destroys
     * the socket.
     */
    public static boolean isCanSend = true;
    /**
     * Router IP of the device, copied from DeviceInfo only when the BSSID matches. It keeps its
     * previous value otherwise.
     */
    public static String deviceIp = "";
    /**
     * Set to false the first time a DeviceInfo value reaches the observer.
     */
    private boolean onCreate = true;
    /**
     * Whether a direct socket connection is currently usable. CONNECT_SUCCESS and message 77 set
     * it, and failures, disconnects, socket teardown and each up/down press clear it. On release,
     * the stop command goes through updateDataToDevice only while this is false.
     */
    private boolean isCanConnectDev = false;
    /**
     * Ensures the drawer menu is rebuilt from the first config emission after each onResume,
     * instead of on every emission.
     */
    private boolean reFreshMenu = false;

    /**
     * Single-thread executor, created lazily by sendData2Device. Because it has one thread, a new
     * send loop waits until the running loop ends.
     */
    ExecutorService socketService;
    /**
     * Payload passed to sendData2Device when the handler receives CONNECT_SUCCESS.
     */
    static byte[] data;
    /**
     * When another screen leaves this false, onResume sends a pumpDrain command once and sets the
     * flag back to true.
     */
    public static boolean isFinishDrain = true;

    private DrawerLayout layoutDrawer;   // 显示更多信息的侧滑菜单
    private ListView lvMoreOptions;   // 侧滑菜单中的ListView

    private View layoutLight;
    private View layoutWater;
    private View layoutNutrients;
    private Button btnDimUp;
    private Button btnDimDown;
    private Button btnDimSettings;
    private ToggleButton tbLeft;
    private ToggleButton tbRight;
    private TextView btnDayBar;
    private View layoutFrom;
    private View layoutB3;
    private View layoutSwitch;
    /**
     * 硝酸盐正常显示的布局
     */
    private View layoutRemindDay;
    /**
     * 代表显示硝酸盐提醒的布局
     */
    private View layoutRemindAlarm;
    /**
     * Ring showing the light's on and off hours. initLightCycle sets its start and end from the
     * config's light cycle string.
     */
    private RingProgressView crProgressView;
    private ImageView btnPumpSwitch;
    private Button btnDown;
    private Button btnUp;
    private View btnSyncTime;
    /**
     * Nutrient ring, fed the remaining reminder days by initNutriStatus.
     */
    private RingView ringView;
    private TextView tvNurient;
    /**
     * Scrolling notice that shares the title slot with tvDevTypeName. The notification methods
     * toggle the two as a pair, showing one and hiding the other.
     */
    private AutoScrollTextView mScrollTextView;
    private ImageView btnMoreOptions;

    private TextView tvPlantedName;
    private SeekBar pbPlantedDay;
    private TextView tvProgress;
    private TextView tvDevTypeName;  //当前植物的类别

    private ImageView ivRefresh;   // 刷新按钮
    private ImageView ivBgNutrient;   // 用于硝酸盐相关的背景图
    private ImageView ivPump;   // 用于气泵相关的背景图
    private ImageView ivPumpCycle;      // 用于气泵相关的背景圈
    private ImageView btnVocation;     // 用于离开家模式
    private ImageView cbxLightStat;     // 用于动态切换开关灯图标
    private TextView tvNutrientDate;    // 用于显示下次提醒添加硝酸盐的日期
    private TextView tvPumpClick;    // 用于气泵相关的点击事件
    private TextView tvNuriClick;   // 用于硝酸盐相关的点击事件
    private TextView tvWater;
    /**
     * Planted day copied from each config emission. The seek bar shows it modulo 120, and user
     * drags are snapped back to this value.
     */
    private int progress;    // 用于种植天数设置
    /**
     * Shows the brightness level while a dim button is held. Created once in findViewById and
     * cancelled by stopAnimation.
     */
    private DimmingDialog mDimmingDialog;
    /**
     * Created on the first up/down press by showFarmNotifyDialog, then reused. Cancelled on
     * release when no direct connection exists.
     */
    private Dialog mFarmDialog;

    /**
     * Receives update, online and offline broadcasts. Registered in initView and unregistered in
     * onDestroy.
     */
    private UpdateBroadcastReceiver updateBroadcastReceiver;   // 返回刷新数据的广播接收者
    /**
     * Kept so setImageForPumpState can stop a running pump animation when the pump returns to a
     * normal state.
     */
    private AnimationDrawable pumpCycleAnim;      // 气泵的帧动画
    /**
     * Kept so initNutriStatus can stop the alarm animation once the reminder clears.
     */
    private AnimationDrawable nutriCycleAnim;     // 硝酸盐的帧动画

    //  定时器相关的变量
    private Timer timer = new Timer(true);     // 启动定时任务
    /**
     * Runs on the Timer's own background thread, so it only posts message 0 to handler. The title
     * update then happens on the thread the handler was created on, which is the activity's
     * thread.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    };

    /**
     * Titles for the legacy ListView. The position-based goto methods index it, so it must be
     * loaded before those run (initView does this).
     */
    private String[] optionsName;
    /**
     * Icons paired by index with R.array.new_more_options in getMenuData. The string array and
     * this array must keep the same order, and this array must be at least as long as the strings.
     */
    private int[] moreOptionsIds = {R.drawable.ico_slide_home, R.drawable.ico_slide_add, R.drawable.ico_slide_quick_plant,
            R.drawable.ico_slide_account_setting,
            R.drawable.ico_slide_contact, R.drawable.ico_slide_shop, R.drawable.ico_slide_help,
            R.drawable.ico_slide_community, R.drawable.ico_slide_picture,
            R.drawable.ico_vector, R.drawable.icon_silde_account, R.drawable.ico_back};
    /**
     * Icons paired by index with R.array.farm_more_options for farm garden types. It holds one
     * more entry than moreOptionsIds.
     */
    private int[] moreFarmOptionsIds = {R.drawable.ico_slide_home, R.drawable.ico_slide_add, R.drawable.ico_slide_quick_plant,
            R.drawable.ico_slide_account_setting,
            R.drawable.ico_slide_contact, R.drawable.ico_slide_shop, R.drawable.ico_slide_help,
            R.drawable.ico_slide_community, R.drawable.ico_slide_picture,
            R.drawable.ico_vector, R.drawable.icon_silde_account, R.drawable.ico_water, R.drawable.ico_back};
    /**
     * Sub-item icons paired by index with R.array.child_more_options under the "Garden Settings"
     * entry.
     */
    private int[] childOptionIds = {R.drawable.ico_slide_wifi, R.drawable.ico_slide_garden_status,
            R.drawable.icon_garden_log, R.drawable.icon_silde_day, R.drawable.ico_subhead_alerts,
            R.drawable.icon_silde_vacation, R.drawable.ico_slide_dashboard};
    /**
     * Harvest variant of the sub-item icons, paired with R.array.child_more_harvest_options. It
     * has six entries against seven in childOptionIds.
     */
    private int[] childHarvestOptionIds = {R.drawable.ico_slide_wifi, R.drawable.ico_slide_garden_status,
            R.drawable.icon_garden_log, R.drawable.icon_silde_day,  R.drawable.icon_silde_vacation,
            R.drawable.ico_slide_dashboard};


    /**
     * Drawer menu adapter. It starts with the empty mMultiItemEntities list and gets real data
     * from getMenuData on the first config emission after each resume.
     */
    ExpandableItemAdapter mExpandableItemAdapter ;
    RecyclerView mRecyclerView;
    private List<MultiItemEntity> mMultiItemEntities = new ArrayList<>();

    /**
     * Obtained in initView. findViewById and the observers both rely on it, so initView must run
     * first.
     */
    private MainViewModel mMainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        initView();
        findViewById();     // 根据ID找到实例
        loadDataFromLocal();
        setListener();
        getPermissionForApp();
        // First run is immediate, then repeats every 15 * 1000 = 15000 ms. The title flips between
        // its two texts on each run.
        timer.schedule(task, 0, 15 * 1000);   // 定时执行任务
        showScore();
        observer();
    }

    /**
     * Each branch compares part of the new PlantConfig with the copy cached in the view model and
     * redraws only that panel when they differ. A null cached value counts as a change. The other
     * observers react to flags this one sets: notification text, device Wi-Fi matching and the
     * pump-safety notice.
     */
    private void observer() {
        if (mMainViewModel != null){
            mMainViewModel.mPlantConfigMutableLiveData.observe(this, new Observer<PlantConfig>() {
                @Override
                public void onChanged(@Nullable final PlantConfig plantConfig) {
                    if (plantConfig != null){
                        // The config asks for fresh data, so the server list is reloaded after a
                        // 3-second delay. Posting through a view keeps the callback on the UI
                        // thread.
                        if (plantConfig.isNeedUpdate()){
                            pbPlantedDay.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reloadDataFromServer();
                                }
                            },3 * 1000);
                        }
                        // Copied before initComponents so that the seek bar's progress % 120 uses
                        // the new day.
                        MainActivity.this.progress = plantConfig.getPlantedDay();
                        // A change in plant type or planted day sets isNeedShowNotification, which
                        // makes its observer re-evaluate the scrolling daily tip.
                        if (mMainViewModel.mPlantDay.getValue() == null || mMainViewModel.mPlantDay.getValue() != plantConfig.getPlantedDay()
                                || mMainViewModel.mPlantType.getValue() == null || mMainViewModel.mPlantType.getValue() != plantConfig.getPlantedType()){
                            mMainViewModel.mPlantType.setValue(plantConfig.getPlantedType());
                            mMainViewModel.mPlantDay.setValue(plantConfig.getPlantedDay());
                            mMainViewModel.isNeedShowNotification.setValue(true);
                        }
                        // A changed light cycle string redraws the ring hours and the garden-type
                        // views. initGardenType can then run a second time in the next branch
                        // during the same emission.
                        if (mMainViewModel.lightCycleString.getValue() == null || "".equals(mMainViewModel.lightCycleString.getValue()) || !mMainViewModel.lightCycleString.getValue().equals(plantConfig.getLightCycle())){
                            mMainViewModel.lightCycleString.setValue(plantConfig.getLightCycle());
                            initLightCycle(plantConfig);
                            mMainViewModel.vocationMode.setValue(plantConfig.getVacationMode());
                            mMainViewModel.vocationModeString.setValue(plantConfig.getOldlightCycle());
                            initGardenType(plantConfig);
                        }
                        // A cached garden type of 0 is treated as unset, so the first real type
                        // always triggers a redraw.
                        if (mMainViewModel.mGardenType.getValue() == null || mMainViewModel.mGardenType.getValue() == 0
                                || mMainViewModel.mGardenType.getValue() != plantConfig.getGardenType()
                                || mMainViewModel.vocationMode.getValue() == null || mMainViewModel.vocationMode.getValue() != plantConfig.getVacationMode()
                                || mMainViewModel.vocationModeString.getValue() == null || !plantConfig.getOldlightCycle().equals(mMainViewModel.vocationModeString.getValue())){
                            mMainViewModel.mGardenType.setValue(plantConfig.getGardenType());
                            mMainViewModel.vocationMode.setValue((plantConfig.getVacationMode()));
                            mMainViewModel.vocationModeString.setValue(plantConfig.getOldlightCycle());
                            initGardenType(plantConfig);
                        }
                        if (mMainViewModel.mNutriRemindDay.getValue() == null || mMainViewModel.mNutriStatus.getValue() == null
                                || mMainViewModel.mNutriRemindDay.getValue() != plantConfig.getNutriRemindDay()
                                || mMainViewModel.mNutriStatus.getValue() != plantConfig.getNutriStatus()){
                            mMainViewModel.mNutriStatus.setValue(plantConfig.getNutriStatus());
                            mMainViewModel.mNutriRemindDay.setValue(plantConfig.getNutriRemindDay());
                            initNutriStatus(plantConfig);
                        }
                        if (mMainViewModel.mPumpSafetyMode.getValue() == null || mMainViewModel.mPumpSafetyMode.getValue() != plantConfig.getPumpSafetyMode()){
                            mMainViewModel.mPumpSafetyMode.setValue(plantConfig.getPumpSafetyMode());
                            // The pump-safety notice is shown only when safety mode is 1 and no
                            // flag is saved for this airGuid. The flag is then reset to false, so
                            // a later change into safety mode shows the notice again. For example,
                            // mode changing 0 to 1 with the flag false makes isNeedShowPumpSafety
                            // true.
                            mMainViewModel.isNeedShowPumpSafety.setValue(plantConfig.getPumpSafetyMode() == 1 && !SharePreferenceUtils.getPumpSafeFlag(mContext, plantConfig.getAirGuid()));
                            SharePreferenceUtils.savePumpSafeFlag(MainActivity.this,plantConfig.getAirGuid(),false);
                        }
                        // Any change in pump state, hydro, level or the four-hour reminder redraws
                        // the pump panel.
                        if (mMainViewModel.mPumpHydro.getValue() == null || mMainViewModel.mPumpLevel.getValue() == null
                                || mMainViewModel.mPumpRemind4Hour.getValue() == null || mMainViewModel.mPumpStat.getValue() == null
                                || mMainViewModel.mPumpRemind4Hour.getValue() != plantConfig.getPumpRemind4Hour()
                                || mMainViewModel.mPumpLevel.getValue() != plantConfig.getPumpLevel()
                                || mMainViewModel.mPumpHydro.getValue() != plantConfig.getPumpHydro()
                                || mMainViewModel.mPumpStat.getValue() != plantConfig.getPumpStat()){
                            mMainViewModel.mPumpStat.setValue(plantConfig.getPumpStat());
                            mMainViewModel.mPumpHydro.setValue(plantConfig.getPumpHydro());
                            mMainViewModel.mPumpLevel.setValue(plantConfig.getPumpLevel());
                            mMainViewModel.mPumpRemind4Hour.setValue(plantConfig.getPumpRemind4Hour());
                            initPump(plantConfig);
                        }

                        // The menu is rebuilt only once per resume because onResume clears
                        // reFreshMenu.
                        if (!reFreshMenu){
                            reFreshMenu = true;
                            mMultiItemEntities = getMenuData(plantConfig);
                            mExpandableItemAdapter.setNewData(mMultiItemEntities);
                        }
                        // Runs on every emission, even when no cached value changed.
                        initComponents(plantConfig);


                    }
                }
            });
            // The flag is set back to false before the tip is shown, so a later setValue(true)
            // fires again. If no config exists yet, the flag stays true and nothing is shown.
            mMainViewModel.isNeedShowNotification.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (aBoolean != null && aBoolean){
                        if (mMainViewModel.mPlantConfigMutableLiveData.getValue() != null){
                            mMainViewModel.isNeedShowNotification.setValue(false);
                            showNotificationLocal(mMainViewModel.mPlantConfigMutableLiveData.getValue());
                        }
                    }
                }
            });
            // Decides whether the phone is on the same router as the device by comparing the
            // current BSSID with the stored router MAC, both trimmed. The MAC is lowercased first,
            // so "AA:BB" matches a BSSID of "aa:bb". A null BSSID throws NullPointerException,
            // which is caught and counted as no match.
            mMainViewModel.mDeviceInfoMutableLiveData.observe(this, new Observer<DeviceInfo>() {
                @Override
                public void onChanged(@Nullable DeviceInfo deviceInfo) {
                    onCreate = false;
                    if (WifiAdmin.getInstance(mContext).isWifiEnabled() ){
                        if (deviceInfo != null && deviceInfo.getRouterMac() != null
                                && !"".equals(deviceInfo.getRouterMac())){
                            try{
                                if (WifiAdmin.getInstance(mContext).getBSSID().trim().equals(deviceInfo.getRouterMac().toLowerCase().trim())){
                                    isCanConnect = true;
                                    deviceIp = deviceInfo.getDevRouterIP();
                                }else{
                                    isCanConnect = false;
                                }

                            }catch (NullPointerException e){
                                e.printStackTrace();
                                isCanConnect = false;
                            }
                        }else{
                            isCanConnect = false;
                        }
                    }else{
                        // With Wi-Fi off, the WifiAdmin singleton is destroyed and isCanConnect is
                        // left unchanged.
                        WifiAdmin.getInstance(mContext).destroy();
                    }
                }
            });

            // True starts the pump-safety scroll. False hides it only if that text is currently
            // shown, then lets the daily plant tip take the slot.
            mMainViewModel.isNeedShowPumpSafety.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    if (aBoolean != null && aBoolean){
                        startPumpNotification();
                    }else{
                        closePumpNotification();
                        if (mMainViewModel.mPlantConfigMutableLiveData.getValue() != null){
                            showNotificationLocal(mMainViewModel.mPlantConfigMutableLiveData.getValue());
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the in-memory list only when the current list is non-empty. It then re-emits the
     * selected config through saveDataToLocal. Unlike loadDataFromServer, it does not write to
     * shared storage and does not handle the unbound case here.
     */
    private void reloadDataFromServer() {
        QueryDeviceListAsyncTask queryTask = new QueryDeviceListAsyncTask(mContext, BaseApplication.currentUserID, false);
        queryTask.execute();
        queryTask.setOnTaskReturnListener(new QueryDeviceListAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                if (result != null && !"".equals(result)) {
                    List<PlantConfig> plantConfigs = PlantConfig.jsonStrToList(result, new TypeToken<List<PlantConfig>>() {
                    });
                    if (plantConfigs != null) {
                        if (Devices.getInstance().plantConfigList.size() > 0) {
                            Devices.getInstance().plantConfigList = plantConfigs;
                            saveDataToLocal();

                        }
                    }
                }
            }
        });
    }

    /**
     * The first run only records the current time. After 14 × Const.UNIT_DAY the rating dialog is
     * shown once and the two-week state is saved. After that, while the user has not rated, it
     * reappears once elapsed time reaches 120 × UNIT_DAY × the shown count. For example, a count
     * of 2 requires 240 UNIT_DAY since the first recorded time, which is never updated here.
     */
    private void showScore() {
        Long scoreTime = SharePreferenceUtils.getScoreTime(MainActivity.this);
        if (scoreTime != 0){
            if (!SharePreferenceUtils.get2WeekScoreState(MainActivity.this)){
                if ((System.currentTimeMillis() - scoreTime) >= (Const.UNIT_DAY * 14L)){
                    SharePreferenceUtils.save2WeekScoreState(MainActivity.this,"SCORE_TWO_WEEK_STATE",true);
                    //展示评分dialog
                    showScoreDialog();
                }
            }else{
                if (!SharePreferenceUtils.getScoreState(MainActivity.this)){
                    if (SharePreferenceUtils.get2WeekScoreState(MainActivity.this)){
                        if ((System.currentTimeMillis() - scoreTime) >= (Const.UNIT_DAY * 120L * SharePreferenceUtils.getScoreFailedCount(MainActivity.this))){
                            //展示评分dialog
                            showScoreDialog();
                        }
                    }
                }
            }

        }else{
            SharePreferenceUtils.saveScoreTime(MainActivity.this,"SCORE_TIME", System.currentTimeMillis());
        }
    }

    /**
     * The shown count is incremented before the dialog appears, whatever the user answers. This
     * makes each later prompt wait longer. Confirming saves the rated state, which ends the
     * prompts from showScore.
     */
    private void showScoreDialog() {
        long shownCount = SharePreferenceUtils.getScoreFailedCount(MainActivity.this);
        SharePreferenceUtils.saveScoreFailedCount(MainActivity.this,"SCORE_COUNT",shownCount + 1);
        showConfirmDialog(getString(R.string.enjoy_aerogarden), getString(R.string.rate_star), new OkListener() {
            @Override
            public void listener(Dialog dialog) {
                SharePreferenceUtils.saveScoreState(MainActivity.this,"SCORE_STATE",true);

                AppScoreUtils.launchAppGoogleDetail(MainActivity.this);
            }
        });
    }


    /**
     * The garden type picks the menu source. The four farm types use farm_more_options, the
     * harvest type uses new_more_options with the harvest children, and every other type uses
     * new_more_options with the full children. Only the entry whose text is exactly "Garden
     * Settings" gets sub-items. Icons are taken by the same index as the title.
     */
    private ArrayList<MultiItemEntity> getMenuData(PlantConfig plantConfig) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        if (plantConfig.getGardenType() == Const.GardenType.GARDEN_FARM || plantConfig.getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT
                || plantConfig.getGardenType() == Const.GardenType.GARDEN_NEW_FARM || plantConfig.getGardenType() == Const.GardenType.GARDEN_HALF_FARM
                ){

            for (int i = 0; i < mRes.getStringArray(R.array.farm_more_options).length; i++){
                Level0Item lv0 = new Level0Item(mRes.getStringArray(R.array.farm_more_options)[i], moreFarmOptionsIds[i]);

                if (mRes.getStringArray(R.array.farm_more_options)[i].equals("Garden Settings")){
                    for (int j = 0; j < mRes.getStringArray(R.array.child_more_options).length; j++){
                        lv0.addSubItem(new Level1Item(mRes.getStringArray(R.array.child_more_options)[j],childOptionIds[j]));
                    }
                }
                res.add(lv0);
            }

        }else if (plantConfig.getGardenType() == Const.GardenType.GARDEN_HARVEST){
            for (int i = 0; i < mRes.getStringArray(R.array.new_more_options).length; i++){
                Level0Item lv0 = new Level0Item(mRes.getStringArray(R.array.new_more_options)[i], moreOptionsIds[i]);

                if (mRes.getStringArray(R.array.new_more_options)[i].equals("Garden Settings")){
                    for (int j = 0; j < mRes.getStringArray(R.array.child_more_harvest_options).length; j++){
                        lv0.addSubItem(new Level1Item(mRes.getStringArray(R.array.child_more_harvest_options)[j],childHarvestOptionIds[j]));
                    }
                }
                res.add(lv0);
            }
        }else{
            for (int i = 0; i < mRes.getStringArray(R.array.new_more_options).length; i++){
                Level0Item lv0 = new Level0Item(mRes.getStringArray(R.array.new_more_options)[i], moreOptionsIds[i]);

                if (mRes.getStringArray(R.array.new_more_options)[i].equals("Garden Settings")){
                    for (int j = 0; j < mRes.getStringArray(R.array.child_more_options).length; j++){
                        lv0.addSubItem(new Level1Item(mRes.getStringArray(R.array.child_more_options)[j],childOptionIds[j]));
                    }
                }
                res.add(lv0);
            }
        }
        return res;
    }

    /**
     * 在Activity被摧毁时，取消返回数据的广播接收者
     */
    @Override
    protected void onDestroy() {
        // Unregisters both receivers added in initView and stops the timer, so no further message
        // 0 reaches the handler.
        super.onDestroy();
        unregisterReceiver(updateBroadcastReceiver);
        unRegisterWiFiReceiver();

        // 取消定时器
        cancelTimer();
    }

    /**
     * 取消定时器
     */
    private void cancelTimer(){
        // Both fields are set to null after cancelling, which makes a second call do nothing.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (task != null){
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void initView() {

        // optionsName must be loaded here because findViewById builds the ListView adapter from
        // it. The view model is created at the end of this method, but still before findViewById
        // writes to it.
        super.initView();
        optionsName = mRes.getStringArray(R.array.more_options);
        initLandscapeUI(this, null);
        setCameraListener(this);
        setBackDismiss();
        setVacation();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bounty.action.broadcast.update");
        filter.addAction("com.bounty.action.broadcast.online");
        filter.addAction("com.bounty.action.broadcast.offline");
        updateBroadcastReceiver = new UpdateBroadcastReceiver();
        registerReceiver(updateBroadcastReceiver, filter);
        // WifiReceiver is given the handler so network changes arrive as WIFI_CONNECT and
        // WIFI_DISCONNECT messages.
        registerWifiReceiver(handler, mContext);
        mMainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

    }

    /**
     * 开始工作线程，从服务器获取数据
     */
    private void loadDataFromServer() {

        // An empty result leaves everything unchanged. An unparseable result reloads the list from
        // shared storage. If the current list is already empty, the device is treated as unbound.
        // Otherwise the list is replaced and the selected airGuid is looked up: if found, the list
        // is saved and the screen refreshed; if not, the unbind flow starts.
        QueryDeviceListAsyncTask queryTask = new QueryDeviceListAsyncTask(mContext, BaseApplication.currentUserID, false);
        queryTask.execute();
        queryTask.setOnTaskReturnListener(new QueryDeviceListAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                if (result != null && !"".equals(result)) {
                    // json字符串转成plantConfig对象
                    List<PlantConfig> plantConfigs = PlantConfig.jsonStrToList(result, new TypeToken<List<PlantConfig>>() {
                    });
                    if (plantConfigs != null) {
                        // This size check runs on the list held before replacement.
                        if (Devices.getInstance().plantConfigList.size() > 0) {
                            Devices.getInstance().plantConfigList = plantConfigs;
                            // The server can return an empty list, and that also counts as
                            // unbound.
                            if (Devices.getInstance().plantConfigList.size() > 0){
                                if (BaseApplication.getDevPosByAirGuid(mContext) != -1){
                                    Devices.getInstance().saveDataListToShare(mContext);
                                    refresh();
                                }else{
                                    unBoundCurrentDev();
                                    Log.e("查看当前内存中的数据", "plantConfigList[heap] = " + Devices.getInstance().plantConfigList);
                                    Log.e("查看当前sp中的数据", "plantConfigList[share] = " + SharePreferenceUtils.loadShareDataList(mContext));
                                }
                            }else{
                                unBoundCurrentDev();
                            }

                        } else {        // 设备解绑
                            unBoundCurrentDev();
                        }
                    } else {        // 服务无数据，从本地获取
                        Devices.getInstance().loadDataListFromShare(mContext);
                    }
                }
            }
        });
    }

    /**
     * 设备解绑
     */
    private void unBoundCurrentDev() {

        // Saves the current list before leaving and opens AddGardenActivity with FROM_ACTION set
        // to ACTION_UNBOUND. This screen is not finished here.
        Devices.getInstance().saveDataListToShare(mContext);

        Bundle bundle = new Bundle();
        bundle.putInt("FROM_ACTION", Const.BundleParams.ACTION_UNBOUND);
        startActivity(AddGardenActivity.class, bundle);

    }

    /**
     * 开始从本地获取数据
     */
    private void loadDataFromLocal() {
        // Falls back to the server when no local list exists or the selected airGuid cannot be
        // resolved. A position of -1, or one past the end, makes get throw. The exception is
        // swallowed, plantConfig stays null and the server path runs. refresh is called only when
        // the lookup succeeds.
        List<PlantConfig> configs = Devices.getInstance().loadDataList(mContext);
        Log.e("loadDataFromLocal", "loadDataList init");
        if (configs == null) {
            Log.e("loadDataFromLocal", "loadDataList null");
            loadDataFromServer();
        } else {
            PlantConfig plantConfig = null;
            try{
                plantConfig = configs.get(BaseApplication.getDevPosByAirGuid(mContext));
                refresh();
            }catch (Exception e){
            }
            Log.e("loadDataFromLocal", "plantConfig init");
            if (plantConfig == null) {
                Log.e("loadDataFromLocal", "plantConfig null");
                loadDataFromServer();
            }
        }
    }

    /**
     *  刷新后，保存数据到本地
     */
    private void saveDataToLocal() {
        // Despite its name, this writes nothing to storage. It re-emits the selected config into
        // LiveData after 500 ms. The device position is read again inside the delayed task, and
        // the element goes through toJson and jsonStrToObject before setValue.
        if (BaseApplication.getDevPosByAirGuid(mContext) < 0){
            unBoundCurrentDev();
        }else{
            tvDevTypeName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlantConfig plantConfig = BaseEntity.jsonStrToObject(Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).toJson(), PlantConfig.class);
                    mMainViewModel.mPlantConfigMutableLiveData.setValue(plantConfig);
                }
            },500);

        }


    }

    /**
     * 同步系统时间给中控板
     */
    private void syncTimeToDevice() {
        // The current time is taken as an "HHmmss" string, for example "143005". It is passed
        // through CommonUtils.timeDec2Hex, wrapped as {"clock": result} and sent without the extra
        // flag.
        String currTime = TimeUtils.getCurrentTime("HHmmss");
        String hexTime = CommonUtils.timeDec2Hex(currTime);
        String timeData = buildJsonForTimeSync(hexTime);
        updateDataToDevice(timeData, false);
    }

    /**
     * 同步灯的开关状态
     */
    private void syncLightStat(){
        // The analytics event is recorded only for B2 gardens. The command itself is always
        // {"lightTemp":1}.
        if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2){
            mta(MainActivity.this, Const.MTA.LightsOnDimOff);
        }

        String timeData = buildJsonForLightStatus(1);
        updateDataToDevice(timeData, false);
    }

    @Override
    protected void findViewById() {
        // The title bar gets a top margin equal to the status bar height, so it sits below the
        // status bar. After binding the views, it seeds the config LiveData, or starts the unbind
        // flow when the airGuid is not in the list. The adapter is created after that setValue,
        // which works because the observer that reads the adapter is registered later in onCreate.
        View layoutSlideTitle = findViewById(R.id.layout_slide_title);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ScreenUtils.getStatusBarHeightInLifecycle(this);
        layoutSlideTitle.setLayoutParams(titleParams);
        tvPlantedName = (TextView) findViewById(R.id.tv_top_title);
        tvWater = (TextView) findViewById(R.id.tv_water);
        tvNurient = (TextView) findViewById(R.id.tv_nutrient);
        layoutLight = findViewById(R.id.layout_light);
        layoutWater = findViewById(R.id.layout_water);
        layoutNutrients = findViewById(R.id.layout_nutrients);
        layoutFrom = findViewById(R.id.view_light_from);
        layoutB3 = findViewById(R.id.view_light_b3);
        btnDimUp = (Button) findViewById(R.id.iv_dim_up);
        btnDimDown = (Button) findViewById(R.id.iv_dim_down);
        btnDimSettings = (Button) findViewById(R.id.iv_sun_set);

        layoutRemindDay = findViewById(R.id.layout_remind_normal);
        layoutRemindAlarm = findViewById(R.id.layout_remind_alarm);
        layoutSwitch = findViewById(R.id.layout_switch);
        crProgressView = (RingProgressView) findViewById(R.id.crpv);
        crProgressView.setStrokeWidthDp(10f);
        crProgressView.setFgColor(mRes.getColor(R.color.light_yellow));
        btnDown = (Button) findViewById(R.id.iv_down);
        btnUp = (Button) findViewById(R.id.iv_up);

        ringView = (RingView) findViewById(R.id.ring_view);
        ringView.setStrokeWidthDp(10f);
        ringView.setFgColor(mRes.getColor(R.color.nutrient_green));

        ivBgNutrient = (ImageView) findViewById(R.id.iv_bg_nutrient);
        ivRefresh = (ImageView) findViewById(R.id.btn_refresh);
        ivPump = (ImageView) findViewById(R.id.iv_pump);
        ivPumpCycle = (ImageView) findViewById(R.id.iv_pump_cycle);
        tvNutrientDate = (TextView) findViewById(R.id.tv_nutrient_date);
        tvPumpClick = (TextView) findViewById(R.id.tv_pump_click);
        tvNuriClick = (TextView) findViewById(R.id.tv_nuri_click);
        mScrollTextView = (AutoScrollTextView) findViewById(R.id.tv_notification);
        pbPlantedDay = (SeekBar) findViewById(R.id.pb_planted_day);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvDevTypeName = (TextView) findViewById(R.id.tv_planted_name);
        btnMoreOptions = (ImageView) findViewById(R.id.btn_more_option);
        btnPumpSwitch = (ImageView) findViewById(R.id.iv_pump_switch);
        btnVocation = (ImageView) findViewById(R.id.btn_vocation);
        cbxLightStat = (ImageView) findViewById(R.id.cbx_light_stat);
        btnSyncTime = findViewById(R.id.layout_sync_time);
        btnDayBar = (TextView) findViewById(R.id.layout_day_bar);
        layoutDrawer = (DrawerLayout) findViewById(R.id.layout_drawer);
        lvMoreOptions = (ListView) findViewById(R.id.lv_more_options);
        lvMoreOptions.setAdapter(new MoreOptionsListAdapter(mContext, optionsName));
        lvMoreOptions.setOnItemClickListener(onItemClickListener);

        tbLeft = (ToggleButton) findViewById(R.id.tb_goto_left);
        tbRight = (ToggleButton) findViewById(R.id.tb_goto_right);

        if (BaseApplication.getDevPosByAirGuid(mContext) < 0){
            unBoundCurrentDev();
        }else {
            // Passes the list element directly, unlike saveDataToLocal.
            mMainViewModel.mPlantConfigMutableLiveData.setValue(Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)));
        }


        mExpandableItemAdapter = new ExpandableItemAdapter(mMultiItemEntities);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_more_option);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mExpandableItemAdapter);
        mDimmingDialog = new DimmingDialog(this, R.style.LoadingTheme);
    }

    /**
     * 根据用户设置的lightCycle，设置开关灯时间
     */
    private void initLightCycle(PlantConfig plantConfig) {
        // Characters 0-1 of the light cycle string give the start hour and characters 4-5 give the
        // end hour; characters 2-3 are not read. Each pair goes through CommonUtils.timeHex2Dec
        // and parseInt. A null or shorter string, or a non-numeric result, is caught and leaves
        // the ring unchanged.
        try{
            crProgressView.setStartHour(Integer.parseInt(CommonUtils.timeHex2Dec(plantConfig.getLightCycle().substring(0, 2))));
            crProgressView.setEndHour(Integer.parseInt(CommonUtils.timeHex2Dec(plantConfig.getLightCycle().substring(4, 6))));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For B2, B3 and B4, the vacation icon follows vacationMode == 1. Other types show it whenever
     * a saved old light cycle is non-empty. The light icon returns to the default selector on
     * every call, and only B2 replaces it, inside the >= 5 check.
     */
    private void initGardenType(PlantConfig plantConfig) {
        showGardenDifferent(plantConfig);
        if (plantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || plantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || plantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4){
            if (plantConfig.getVacationMode() == 1){
                btnVocation.setVisibility(View.VISIBLE);
                btnVocation.setImageResource(R.drawable.icon_title_vacation);
            }else{
                btnVocation.setVisibility(View.GONE);
            }
        }else {
            if (plantConfig.getOldlightCycle() != null && !"".equals(plantConfig.getOldlightCycle())){
                btnVocation.setVisibility(View.VISIBLE);
                btnVocation.setImageResource(R.drawable.icon_title_vacation);
            }
            else{
                btnVocation.setVisibility(View.GONE);
            }
        }

        cbxLightStat.setImageResource(R.drawable.btn_cbx_selector_lights);
        if (plantConfig.getGardenType() >= 5) {
            if (plantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
                cbxLightStat.setImageResource(R.drawable.icon_b2_light);
            }
        }

        // The title becomes the mapped plant name plus " Garden", or "Custom Garden". The timer
        // later overwrites it with alternating text.
        tvDevTypeName.setText(getPlantTypeGarden(BaseApplication.getDevTypeNameByDevTypeID(plantConfig.getPlantedType()), plantConfig.getGardenType()));

    }

    /**
     * 硝酸盐状态
     */
    private void initNutriStatus(PlantConfig plantConfig) {
        // There are three states. More than 0 reminder days shows the normal panel. Zero or fewer
        // days with nutrient status 1 also shows the normal panel. Anything else starts the alarm
        // frame animation and shows the clickable reminder text. The animation is stored so the
        // normal branches can stop it later.
        ringView.setNutriDay(plantConfig.getNutriRemindDay());
        if (plantConfig.getNutriRemindDay() > 0){
            layoutRemindDay.setVisibility(View.VISIBLE);
            layoutRemindAlarm.setVisibility(View.GONE);
            tvNuriClick.setVisibility(View.GONE);
            tvNurient.setVisibility(View.VISIBLE);
            tvNurient.setTextColor(mRes.getColor(R.color.light_green));
            tvNurient.setText(R.string.uppercase_nutrients);

            if (nutriCycleAnim != null){
                nutriCycleAnim.stop();
            }
            ivBgNutrient.setImageResource(R.drawable.bg_nutrients_01);
        }else{
            if (plantConfig.getNutriStatus() == 1){
                layoutRemindDay.setVisibility(View.VISIBLE);
                tvNuriClick.setVisibility(View.GONE);
                layoutRemindAlarm.setVisibility(View.GONE);
                tvNurient.setVisibility(View.VISIBLE);
                tvNurient.setTextColor(mRes.getColor(R.color.light_green));
                tvNurient.setText(R.string.uppercase_nutrients);
                if (nutriCycleAnim != null){
                    nutriCycleAnim.stop();
                }
                ivBgNutrient.setImageResource(R.drawable.bg_nutrients_01);
            }else{   // 提醒进行中
                layoutRemindDay.setVisibility(View.GONE);
                layoutRemindAlarm.setVisibility(View.VISIBLE);
                tvNurient.setVisibility(View.GONE);
                tvNuriClick.setVisibility(View.VISIBLE);
                ivBgNutrient.setImageResource(R.drawable.anim_nutrient_alarm);
                // The cast works only because anim_nutrient_alarm resolves to an
                // AnimationDrawable. Assigning a plain image resource here would throw
                // ClassCastException.
                nutriCycleAnim = (AnimationDrawable) ivBgNutrient.getDrawable();
                nutriCycleAnim.start();
            }
        }
    }

    /**
     * 气泵状态
     */
    private void initPump(PlantConfig plantConfig) {
        // Garden types 3 and above use pump level: above 1 shows full, exactly 1 medium, and 0
        // reminder or low. Lower types use only the hydro flag. The low state picks the alert or
        // alarm animation by pump state and shows the click text instead of the water label.
        if (plantConfig.getGardenType() >= 3){
            if (plantConfig.getPumpLevel() > 1){
                setImageForPumpState(R.drawable.pic_pump_full, plantConfig);
            }else if (plantConfig.getPumpLevel() > 0){
                setImageForPumpState(R.drawable.pic_pump_med, plantConfig);
            }else{
                if (plantConfig.getPumpRemind4Hour() > 0){
                    ivPump.setImageResource(R.drawable.pic_pump_reminder);
                    tvWater.setTextColor(mRes.getColor(R.color.light_blue));
                    tvWater.setText(R.string.uppercase_water);
                    tvPumpClick.setVisibility(View.GONE);
                    tvWater.setVisibility(View.VISIBLE);
                    ivPumpCycle.setImageResource(R.drawable.bg_pump_cycle_3);
                }else{  // 气泵空状态
                    ivPump.setImageResource(R.drawable.pic_pump_low);

                    if (plantConfig.getPumpStat() > 0){
                        ivPumpCycle.setImageResource(R.drawable.anim_pump_alert_cycle);
                    }else {
                        ivPumpCycle.setImageResource(R.drawable.anim_pump_alarm);
                    }

                    tvPumpClick.setVisibility(View.VISIBLE);
                    tvWater.setVisibility(View.GONE);

                    // Fetched after setImageResource so the drawable is the animation just set.
                    // Both animation resources must be AnimationDrawables.
                    pumpCycleAnim = (AnimationDrawable) ivPumpCycle.getDrawable();
                    pumpCycleAnim.start();
                }
            }
        }else{

            // A hydro flag above 0 is the warning state for these types. The four-hour reminder
            // decides between the quiet reminder look and the alarm animation.
            if (plantConfig.getPumpHydro() > 0){

                if (plantConfig.getPumpRemind4Hour() > 0){

                    ivPump.setImageResource(R.drawable.pic_pump);
                    tvWater.setTextColor(mRes.getColor(R.color.light_blue));
                    tvWater.setText(R.string.uppercase_water);
                    tvPumpClick.setVisibility(View.GONE);
                    tvWater.setVisibility(View.VISIBLE);
                    ivPumpCycle.setImageResource(R.drawable.bg_pump_cycle_3);
                }else{

                    ivPump.setImageResource(R.drawable.pic_pump_alarm);
                    ivPumpCycle.setImageResource(R.drawable.anim_pump_alarm);
                    tvPumpClick.setVisibility(View.VISIBLE);
                    tvWater.setVisibility(View.GONE);

                    pumpCycleAnim = (AnimationDrawable) ivPumpCycle.getDrawable();
                    pumpCycleAnim.start();
                }
            }else{     // 气泵正常
                setImageForPumpState(R.drawable.pic_pump, plantConfig);
            }
        }
    }

    /**
     * 对主界面的各个主键进行赋值
     */
    private void initComponents(PlantConfig plantConfig) {

        // Runs on every config emission. A remaining-day count of 1 or less, including 0 and
        // negatives, gets the singular "Day".
        tvPlantedName.setText(plantConfig.getPlantedName());

        if (plantConfig.getNutriRemindDay() <= 1) {

            tvNutrientDate.setText(plantConfig.getNutriRemindDay() + " Day");
        } else {
            tvNutrientDate.setText(plantConfig.getNutriRemindDay() + " Days");
        }

        // 种植天数设在最大值
        pbPlantedDay.setMax(120);
        // The bar holds 120 steps, so the planted day wraps. For example, day 125 shows as
        // progress 5, while the label still reads 125 from the config.
        pbPlantedDay.setProgress(progress % 120);
        // Waits for a layout pass before placing the label on the thumb, because thumb bounds are
        // empty before layout. count is never reset in this class, so this listener path places
        // the label at most twice in the activity's life. Later placements come from onResume and
        // the change listener.
        pbPlantedDay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!hasLayout && count < 2) {
                    Log.e("ViewTreeObserver", "setTextProgress()");
                    count++;
                    try {
                        Thread.sleep(200);
                        setTextProgress();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    hasLayout = true;
                }
            }
        });
        // The bar is display-only. A user drag is reset to progress % 120. A programmatic change
        // stores the new value and moves the label to follow the thumb.
        pbPlantedDay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekBar.setProgress(MainActivity.this.progress % 120);
                    Log.e("ProgressChanged", "fromUser()");
                } else {
                    Log.e("ProgressChanged", "fromAuto()");
                    MainActivity.this.progress = progress;
                    seekBar.setProgress(progress % 120);
                    try {
                        Thread.sleep(200);
                        setTextProgress();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * 根据气泵状态，设置ui
     */

    private void setImageForPumpState(int resId, PlantConfig plantConfig) {
        // Shared rendering for the pump's non-alarm states. A running pump (state above 0) starts
        // the cycle animation. Otherwise any earlier animation is stopped before the static ring
        // is shown.
        ivPump.setImageResource(resId);
        tvWater.setTextColor(mRes.getColor(R.color.light_blue));
        tvWater.setText(R.string.uppercase_water);
        tvPumpClick.setVisibility(View.GONE);
        tvWater.setVisibility(View.VISIBLE);

        if (plantConfig.getPumpStat() > 0) {
            ivPumpCycle.setImageResource(R.drawable.anim_pump_cycle);
            pumpCycleAnim = (AnimationDrawable) ivPumpCycle.getDrawable();
            pumpCycleAnim.start();
        } else {
            if (pumpCycleAnim != null) {
                pumpCycleAnim.stop();
            }
            ivPumpCycle.setImageResource(R.drawable.bg_pump_cycle_3);
        }

    }

    /**
     * 查询设备的在线状态
     */
    private void queryDeviceOnline(){
        // Looks up the stored airGuid in the returned list and sets the Wi-Fi icon from that
        // entry. A null or empty list leaves the icon as it was.
        QueryDeviceOnlineAsyncTask queryDeviceOnlineAsyncTask = new QueryDeviceOnlineAsyncTask(mContext, BaseApplication.currentUserID);
        queryDeviceOnlineAsyncTask.execute();
        queryDeviceOnlineAsyncTask.setOnTaskReturnListener(new QueryDeviceOnlineAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                List<OnlineStatus> onlineStatuses = OnlineStatus.jsonStrToList(result, new TypeToken<List<OnlineStatus>>(){});
                if (onlineStatuses != null && onlineStatuses.size() > 0){
                    for (int i = 0; i < onlineStatuses.size(); i++){
                        if (BaseApplication.loadAirGuid(mContext).equals(onlineStatuses.get(i).getAirGuid())){
                            if (onlineStatuses.get(i).getIsOnline()){
                                setWiFiIcon(R.drawable.icon_wifi_online);
                            }else{
                                setWiFiIcon(R.drawable.icon_wifi_offline);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void setListener() {
        // Buttons that need press and release behaviour get the touch listener. Everything else
        // shares onClickListener, which dispatches by view id.
        layoutLight.setOnClickListener(onClickListener);
        layoutWater.setOnClickListener(onClickListener);
        layoutNutrients.setOnClickListener(onClickListener);
        tvPlantedName.setOnClickListener(onClickListener);
        tvPumpClick.setOnClickListener(onClickListener);
        tvNuriClick.setOnClickListener(onClickListener);
        btnMoreOptions.setOnClickListener(onClickListener);
        btnPumpSwitch.setOnClickListener(onClickListener);
        btnVocation.setOnClickListener(onClickListener);
        cbxLightStat.setOnClickListener(onClickListener);
        btnDayBar.setOnClickListener(onClickListener);
        btnSyncTime.setOnClickListener(onClickListener);
        ivRefresh.setOnClickListener(onClickListener);
        btnDimSettings.setOnClickListener(onClickListener);
        btnUp.setOnTouchListener(mOnTouchListener);
        btnDown.setOnTouchListener(mOnTouchListener);
        btnDimUp.setOnTouchListener(mOnTouchListener);
        btnDimDown.setOnTouchListener(mOnTouchListener);
        tbRight.setOnClickListener(onClickListener);
        tbLeft.setOnClickListener(onClickListener);
        mScrollTextView.setOnClickListener(onClickListener);

        // Top-level items are dispatched by matching title text against farm_more_options, not by
        // position. An item from new_more_options therefore routes correctly only if its text also
        // appears in the farm array. The drawer is closed before navigating.
        mExpandableItemAdapter.setOnItemClickListener(new ExpandableItemAdapter.OnItemClickListener() {
            @Override
            public void returnResult(int i, BaseViewHolder baseViewHolder, MultiItemEntity mItem) {
                Level0Item item = (Level0Item) mItem;
                layoutDrawer.closeDrawers();
                if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[0])){
                    doNothing();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[1])){
                    gotoMyGarden();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[2])){
                    gotoQuickPlant();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[3])){
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[4])){
                    gotoContactUs();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[5])){
                    gotoShopWebsite(item.getTitle());
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[6])){
                    gotoMoreAboutHelp(item.getTitle());
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[7])){
                    gotoCommunity();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[8])){
                    gotoPhotoLibrary();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[9])){
                    goIntoWeb(item.getTitle(), item.getResId());
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[10])){
                    gotoAccountSettings();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[11])){
                    startActivity(PumpControlActivity.class);
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[12])){
                    signOut();
                }else if (item.getTitle().equals(mRes.getStringArray(R.array.farm_more_options)[13])){

                }
            }
        });

        // Sub-items are matched by text against child_more_options. The harvest list's entries
        // still route correctly as long as their text appears there.
        mExpandableItemAdapter.setOnItemChildClickListener(new ExpandableItemAdapter.OnItemChildClickListener() {
            @Override
            public void returnResult(int i, BaseViewHolder baseViewHolder, MultiItemEntity mItem) {
                Level1Item item = (Level1Item) mItem;
                layoutDrawer.closeDrawers();
                if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[0])) {
                    /** 点击了WiFi **/
                    gotoWiFiStatus(item.getTitle());
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[1])){
                    gotoGardenStatus();
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[2])){
                    gotoGardenLog();
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[3])){
                    gotoPlantDay();
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[4])){
                    gotoAudio();
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[5])){
                    gotoVacation();
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[6])){
                    gotoRestoreDefaults();
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[7])){
                    showConfirmDialog(getString(R.string.enjoy_aerogarden), getString(R.string.rate_star), new OkListener() {
                        @Override
                        public void listener(Dialog dialog) {
                            AppScoreUtils.launchAppGoogleDetail(MainActivity.this);
                        }
                    });
                } else if (item.getTitle().equals(mRes.getStringArray(R.array.child_more_options)[8])){

                }
            }
        });

    }

    /**
     * 点击滚动提示后，显示气泵安全提示或当天的种植提示
     */
    private void gotoShowTips() {
        // A pending pump-safety notice takes priority. The seen flag is saved, the notice is
        // cleared, the tips screen opens with type 20, and the daily tip is re-evaluated.
        // Otherwise the stored daily record gets today's click time, which makes
        // showNotificationLocal hide the tip for the rest of the day, and the tip opens in
        // ShowTipsActivity.
        if (mMainViewModel != null && mMainViewModel.isNeedShowPumpSafety.getValue() != null && mMainViewModel.isNeedShowPumpSafety.getValue() && mMainViewModel.mPlantConfigMutableLiveData.getValue() != null){
            SharePreferenceUtils.savePumpSafeFlag(mContext,mMainViewModel.mPlantConfigMutableLiveData.getValue().getAirGuid(),true);
            mMainViewModel.isNeedShowPumpSafety.setValue(false);
            tvDevTypeName.setVisibility(View.VISIBLE);
            mScrollTextView.setVisibility(View.GONE);
            Intent intent = new Intent(mContext, ShowTipsActivity.class);
            intent.putExtra("TIP_PUMP_CONTENT", getString(R.string.pump_safety));
            intent.putExtra("type", 20);
            startActivity(intent);
            showNotificationLocal(mMainViewModel.mPlantConfigMutableLiveData.getValue());
        }else{
            if (mMainViewModel != null && mMainViewModel.mPlantConfigMutableLiveData.getValue() != null){
                NotificInfo notificInfo = SharePreferenceUtils.getNotificInfo(mContext, mMainViewModel.mPlantConfigMutableLiveData.getValue().getAirGuid() + getChooseGarden());
                if (notificInfo != null){
                    notificInfo.setClickTime(com.lib_utils.TimeUtils.getCurrentDate());
                    SharePreferenceUtils.saveNotification(mContext,notificInfo,mMainViewModel.mPlantConfigMutableLiveData.getValue().getAirGuid() + getChooseGarden());
                    Intent intent = new Intent(mContext, ShowTipsActivity.class);
                    intent.putExtra("tip_content",PlantsSummary.getDaySummary(notificInfo.getType(),notificInfo.getDay(),mContext));
                    intent.putExtra("day",notificInfo.getDay());
                    intent.putExtra("type",notificInfo.getType());
                    startActivity(intent);
                }
                tvDevTypeName.setVisibility(View.VISIBLE);
                mScrollTextView.setVisibility(View.GONE);
            }


        }


    }

    /**
     * Posts the message after 300 ms to whichever handler is passed in.
     */
    public void sendData(Handler handler, int what, Object obj){
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessageDelayed(message, 300);
    }

    /**
     *  处理定时任务、设备连接和网络变化的消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:   // 定时任务
                    // modeCount alternates 1, 0, 1, ... Starting from 0, the first tick shows the
                    // plant-type title and the next shows the planted mode text.
                    modeCount ++;
                    modeCount %= 2;
                    try{
                        if (mMainViewModel != null && mMainViewModel.mPlantConfigMutableLiveData.getValue() != null){
                            String title = "";
                            if (modeCount == 0){   // 显示当前气泵模式
                                title = mMainViewModel.mPlantConfigMutableLiveData.getValue().getPlantedMode(mRes);
                            }else{   // 显示当前植物模式
                                title = getPlantTypeGarden(BaseApplication.getDevTypeNameByDevTypeID(mMainViewModel.mPlantConfigMutableLiveData.getValue().getPlantedType()), mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType());

                            }
                            if (title != null){
                                tvDevTypeName.setText(title);
                            }
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        unBoundCurrentDev();
                    }

                    break;
                case Const.Msg.CONNECT_SUCCESS:
                    isCanConnectDev = true;
                    // Starts the repeating send of the static payload on the executor thread.
                    sendData2Device(data);
                    break;
                case Const.Msg.CONNECT_FAILED:
                    isCanConnectDev = false;
                    break;
                // Drops the socket and both connection flags. controlDeviceTask then runs for farm
                // garden types.
                case Const.Msg.WIFI_DISCONNECT:
                    isCanConnectDev = false;
                    destroySocketUtils();
                    controlDeviceTask();
                    isCanConnect = false;
                    isCanConnectDev = false;
                    break;
                case Const.Msg.WIFI_CONNECT:
                    // Compares the milliseconds since currentTime with 1000. currentTime is 0 at
                    // declaration.
                    if (System.currentTimeMillis() - currentTime > 1000){
                        controlDeviceTask();
                    }

                    break;
                // Message 77 carries the bytes to send in obj and marks the direct connection as
                // usable.
                case 77:
                    isCanConnectDev = true;
                    sendDataToServerByCode((byte[]) msg.obj);
                    break;
            }
        }
    };

    /**
     * 发送数据给服务器
     */
    private void sendDataToServerByCode(final byte[] data) {
        // On API levels above 23 the send and the stop check run on a new thread. On lower levels
        // they run on the calling thread, which here is the handler's.
        if (Build.VERSION.SDK_INT > 23){
            new Thread(){
                @Override
                public void run() {
                    sendDataToServer(data);

                    unConnectByStop(data);
                }
            }.start();
        }else{
            sendDataToServer(data);

            unConnectByStop(data);
        }
    }

    /**
     * Compares the payload's hex form with both stop commands. When it matches, the socket is torn
     * down after a 30 ms pause. Any other command keeps the connection open.
     */
    private void unConnectByStop(byte[] data){
        if (ConvertTools.bytesToHexString(data).equals(ConvertTools.bytesToHexString(Const.DeviceControl.DEVICE_STOP))
                || ConvertTools.bytesToHexString(data).equals(ConvertTools.bytesToHexString(Const.DeviceControl.DEVICE_RIGHT_STOP))){  //当前发送的是停止指令
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            destroySocketUtils();
            isCanConnectDev = false;
        }
    }


    /**
     * 发送数据给服务端
     *
     * @param data 字节数组
     */
    private void sendDataToServer(byte[] data) {
        // Does nothing for null data or a null SocketUtils instance.
        if (data != null && SocketUtils.getInstance() != null) {
            SocketUtils.getInstance().sendData(data);
        }
    }


    /**
     * 侧滑菜单中的ListView的点击监听事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            layoutDrawer.closeDrawers();      // 点击Item进行相应操作后收起菜单
            switch (position) {
                case 9:
                    gotoGardenStatus();
                    break;
                case 1:
                    gotoMyGarden();
                    break;
                case 2:
                    gotoAccountSettings();
                    break;

                case 10:
                    gotoQuickPlant();
                    break;
                case 3:
                    gotoContactUs();
                    break;

                case 11:
                    gotoRestoreDefaults();
                    break;
                case 4:
                    gotoShopWebsite(position);
                    break;
                case 5:
                    gotoMoreAboutHelp(position);
                    break;
                case 6:
                    gotoWiFiStatus(position);
                    break;
                case 7:
                    gotoPhotoLibrary();
                    break;

                case 12:
                    signOut();
                    break;

                case 0:
                    doNothing();
                    break;
            }
        }
    };

    /**
     * 触摸监听事件
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);

            if (event.getAction() == MotionEvent.ACTION_DOWN){
                switch (v.getId()){
                    case R.id.iv_down:
                        isCanConnectDev = false;
                        // iv_down sends upCtl 0 and downCtl 1, and iv_up the reverse. The chosen
                        // garden side goes along with the command.
                        updateDataToDevice(buildJsonForFrom(0, 1, getChooseGarden()), false);
                        showFarmNotifyDialog();
                        break;
                    case R.id.iv_up:
                        isCanConnectDev = false;
                        updateDataToDevice(buildJsonForFrom(1, 0, getChooseGarden()), false);
                        showFarmNotifyDialog();
                        break;

                    case R.id.iv_dim_up:
                        // Animates from the config's current dimming value toward 100 or 0 over 5
                        // seconds. For example, holding from 40 and releasing early sends whatever
                        // value between 40 and 100 was reached.
                        startAnimation(mMainViewModel.mPlantConfigMutableLiveData.getValue().getLightDimming(), 100);
                        break;
                    case R.id.iv_dim_down:
                        startAnimation(mMainViewModel.mPlantConfigMutableLiveData.getValue().getLightDimming(), 0);
                        break;
                }
            }else if (event.getAction() == MotionEvent.ACTION_UP){
                switch (v.getId()){
                    case R.id.iv_dim_up:
                    case R.id.iv_dim_down:
                        stopAnimation();

                        updateDataToDevice(buildDimJsonData(dimProgress));

                        break;
                    case R.id.iv_down:
                    case R.id.iv_up:
                        // Ends any running sendData2Device loop. If no direct connection exists,
                        // the {0,0} stop goes through updateDataToDevice instead and the farm
                        // warning is closed.
                        isCanSend = false;
                        if (!isCanConnectDev){
                            updateDataToDevice(buildJsonForFrom(0, 0, getChooseGarden()), false);
                            if(mFarmDialog != null && mFarmDialog.isShowing()){
                                mFarmDialog.cancel();
                            }
                        }
                        break;
                }
            }
            return false;
        }
    };
    private long currentTime = 0l;
    /**
     * Choosing the left or right side writes BaseApplication.chooseGarden and re-emits the config
     * through refresh. This also changes the key under which the daily tip record is stored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_more_option:
                    layoutDrawer.openDrawer(Gravity.LEFT);
                    break;
                case R.id.tb_goto_left:  //点击了滑动按钮的左侧
                    tbLeft.setChecked(true);
                    tbRight.setChecked(false);
                    BaseApplication.chooseGarden = 0;
                    refresh();    // 刷新
                    break;
                case R.id.tb_goto_right:  //点击了滑动按钮的右侧
                    BaseApplication.chooseGarden = 1;
                    tbLeft.setChecked(false);
                    tbRight.setChecked(true);
                    refresh();    // 刷新
                    break;
                case R.id.tv_notification:
                    gotoShowTips();
                    break;
                case R.id.layout_light:
                    // B3, B4, new-farm and half-farm gardens open the B3 light settings screen.
                    // All other types, and the case with no config, open the standard screen.
                    if (mMainViewModel != null && mMainViewModel.mPlantConfigMutableLiveData.getValue() != null
                            && (mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3
                            || mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4
                            || mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_NEW_FARM
                            || mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_HALF_FARM)){
                        startActivity(GrowLightB3SettingsActivity.class);
                    }else{
                        startActivity(GrowLightSettingsActivity.class);
                    }
                    break;
                case R.id.layout_water:
                    startActivity(PumpSettingActivity.class);
                    break;
                case R.id.layout_nutrients:
                    startActivity(NutrientSettingsActivity.class);
                    break;
                case R.id.tv_top_title:
                    break;
                case R.id.layout_switch:
                    mta(MainActivity.this, Const.MTA.LightON_OF);
                    String json = buildJsonForLightStatus(1);
                    updateDataToDevice(json, false);
                    break;
                case R.id.layout_day_bar:
                    gotoPlantDay();
                    break;
                case R.id.layout_sync_time:
                    startActivity(SyncTimeActivity.class);
                    break;
                case R.id.tv_pump_click:
                    startActivity(PumpSettingActivity.class);
                    break;
                case R.id.iv_pump_switch:
                    startActivity(PumpControlActivity.class);
                    break;

                case R.id.cbx_light_stat:
                    mta(MainActivity.this, Const.MTA.LightON_OF);
                    syncLightStat();
                    break;
                case R.id.btn_vocation:
                    startActivity(VocationActivity.class);
                    break;
                case R.id.tv_nuri_click:
                    startActivity(NutrientSettingsActivity.class);
                    break;
                case R.id.btn_refresh:
                    loadDataFromServer();
                    break;
                case R.id.iv_sun_set:
                    startActivity(SunriseLightsActivity.class);
                    break;
            }
        }
    };

    /**
     * A long press on the title finishes this screen and opens AddGardenActivity.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.tv_top_title) {
                finish();
                startActivity(AddGardenActivity.class);
            }
            return false;
        }
    };


    /**
     * 将返回数据的广播接收者作为内部类写在这里
     */
    private class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.bounty.action.broadcast.update")) {
                refresh();
            }
            if (action.equals("com.bounty.action.broadcast.online")){
                String airGuid = intent.getStringExtra("airGuid");
                if (BaseApplication.currentAirGuid != null && !BaseApplication.currentAirGuid.equals("") && airGuid.equals(BaseApplication.currentAirGuid)){
                    setWiFiIcon(R.drawable.icon_wifi_online);
                    controlDeviceTask();
                }
            }
            if (action.equals("com.bounty.action.broadcast.offline")){
                String airGuid = intent.getStringExtra("airGuid");
                if (BaseApplication.currentAirGuid != null && !BaseApplication.currentAirGuid.equals("") && airGuid.equals(BaseApplication.currentAirGuid)) {
                    setWiFiIcon(R.drawable.icon_wifi_offline);
                    controlDeviceTask();
                }
            }
        }
    }

    /**
     * Only the four farm garden types trigger MainViewModel.controlDevice with the stored airGuid.
     * Other types, or no config, do nothing.
     */
    private void controlDeviceTask() {
        if (mMainViewModel != null && mMainViewModel.mPlantConfigMutableLiveData.getValue() != null){
            if (mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_FARM
                    || mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT
                    || mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_NEW_FARM
                    || mMainViewModel.mPlantConfigMutableLiveData.getValue().getGardenType() == Const.GardenType.GARDEN_HALF_FARM){
                mMainViewModel.controlDevice( BaseApplication.loadAirGuid(mContext));
            }
        }

    }


    /**
     * Declared after the handler that uses it. Its 0/1 value chooses which title text the next
     * timer tick shows.
     */
    private int modeCount = 0;  //主要用于显示当前系统模式和当前植物种类之间的切换

    /**
     * Records the recipes analytics event and opens BrownserActivity with the menu title, a fixed
     * page address and the item's icon.
     */
    private void goIntoWeb(String title, int resId) {
        mta(this, Const.MTA.MenuRecipes);
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putString("WEBVIEW_URL_TYPE", "https://www.recipes-blog.example/blog/category/recipes/");
        bundle.putInt("ACTIVITY_TITLE_ICON", resId);
        startActivity(BrownserActivity.class, bundle);
    }

    /**
     * Target for the Home entry, which only logs at error level.
     */
    private void doNothing() {
        LogUtils.printLog("There will be nothing.", LogUtils.ERROR);
    }

    /**
     * 退出登陆
     */
    protected void signOut() {

        // The cloud push account is unbound only when a user id is set, and both callbacks are
        // empty. Stored user info is cleared, the login screen opens, and every other activity is
        // finished.
        if (BaseApplication.currentUserID != 0){

            PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
        }
        SharePreferenceUtils.setUserInfo(mContext, null);

        startActivity(LoginActivity.class);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }

    /**
     * 去我的花园activity
     */
    private void gotoMyGarden() {
        startActivity(AddGardenActivity.class);
    }

    /**
     * 去账户设置Activity
     */
    private void gotoAccountSettings() {
        startActivity(AccountSettingsActivity.class);
    }

    /**
     * 去联系我们activity
     */
    private void gotoContactUs() {
        startActivity(ContactUsActivity.class);
    }


    /**
     * Position-based variant used by the legacy list, which takes its title from optionsName. The
     * String overload serves the RecyclerView menu.
     */
    private void gotoShopWebsite(int position) {
        mta(this, Const.MTA.MenuShop);
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", optionsName[position]);
        bundle.putString("WEBVIEW_URL_TYPE", "http://www.shop.example");
        bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.ico_slide_shop);
        startActivity(WebViewActivity.class, bundle);
    }

    private void gotoShopWebsite(String title) {
        mta(this, Const.MTA.MenuShop);
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putString("WEBVIEW_URL_TYPE", "http://www.shop.example");
        bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.ico_slide_shop);
        startActivity(WebViewActivity.class, bundle);
    }

    private void gotoMoreAboutHelp(String title) {
        mta(this, Const.MTA.HelpTipsFAQs);
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", 0);
        bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
        startActivity(MoreOptionActivity.class, bundle);
    }

    private void gotoMoreAboutHelp(int position) {
        mta(this, Const.MTA.HelpTipsFAQs);
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", optionsName[position]);
        bundle.putInt("MORE_GRID_TYPE", 0);
        bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
        startActivity(MoreOptionActivity.class, bundle);
    }

    /**
     * Reloads the stored list and indexes it by the selected airGuid's position. The harvest type
     * gets the alternate option list.
     */
    private void gotoWiFiStatus(String title) {
        mta(this, Const.MTA.MenuWiFi);
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", 1);
        bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.ico_title_wifi);
        List<PlantConfig> plantConfigs =  Devices.getInstance().loadDataList(mContext);
        PlantConfig plantConfig = plantConfigs.get(BaseApplication.getDevPosByAirGuid(mContext));
        if (plantConfig.getGardenType() == Const.GardenType.GARDEN_HARVEST){
            bundle.putStringArray("OptionsList",mRes.getStringArray(R.array.more_about_wifi_2));
        }else{
            bundle.putStringArray("OptionsList",mRes.getStringArray(R.array.more_about_wifi));
        }

        startActivity(OptionSubpageActivity.class, bundle);
    }

    /**
     * Same as the String overload, but takes its title from optionsName by position.
     */
    private void gotoWiFiStatus(int position) {
        mta(this, Const.MTA.MenuWiFi);
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", optionsName[position]);
        bundle.putInt("MORE_GRID_TYPE", 1);
        bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.ico_title_wifi);
        List<PlantConfig> plantConfigs =  Devices.getInstance().loadDataList(mContext);
        PlantConfig plantConfig = plantConfigs.get(BaseApplication.getDevPosByAirGuid(mContext));
        if (plantConfig.getGardenType() == Const.GardenType.GARDEN_HARVEST){
            bundle.putStringArray("OptionsList",mRes.getStringArray(R.array.more_about_wifi_2));
        }else{
            bundle.putStringArray("OptionsList",mRes.getStringArray(R.array.more_about_wifi));
        }

        startActivity(OptionSubpageActivity.class, bundle);
    }

    private void gotoCommunity() {
        startActivity(CommunityActivity.class);
    }

    private void gotoPhotoLibrary() {
        startActivity(MyPicturesWithEditActivity.class);
    }

    private void gotoGardenStatus() {
        startActivity(GardenStatusActivity.class);
    }

    private void gotoQuickPlant() {
        startActivity(QuickPlantActivity.class);
    }

    private void gotoRestoreDefaults() {
        startActivity(RestoreDefaultsActivity.class);
    }

    private void gotoGardenLog() {
        startActivity(GardenLogActivity.class);
    }


    private void gotoPlantDay() {
        startActivity(PlantDaySettingActivity.class);
    }


    private void gotoAudio() {
        startActivity(AudioAlertActivity.class);
    }

    private void gotoTimeZone() {
        startActivity(TimeZoneActivity.class);
    }

    private void gotoVacation() {
        startActivity(VocationActivity.class);
    }

    /**
     * Back triggers the inherited exit routine. Returning true for every key means no key event
     * reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  // 点击返回
            exit(getClass().getSimpleName());
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * On each return to this screen: allow one menu rebuild, send any pending drain command,
     * re-run the farm control task, start polling, refresh the online icon, re-place the day label
     * after 200 ms, and reload local data. Finally, every other activity is finished so this
     * screen stays the only one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        reFreshMenu = false;
        mta(this, Const.MTA.Home);

        //  气泵排水标志
        if (!isFinishDrain){
            // Produces {"pumpDrain":1,"pumpDrainState":0,"chooseGarden":g} for the currently
            // chosen side.
            updateDataToDevice(buildJsonForPumpStatus(1, 0, getChooseGarden()));
            isFinishDrain = true;
        }
        controlDeviceTask();
        startPolling();    // 开启轮询
        queryDeviceOnline();
        pbPlantedDay.setProgress(progress % 120);
        tvProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTextProgress();
            }
        }, 200);
        // Lets the global-layout listener run again, though its count limit still applies.
        hasLayout = false;
        loadDataFromLocal();

        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    /**
     * 展示不同类型植物的处理方法
     */
    private void showGardenDifferent(PlantConfig plantConfig) {
        // Farm types show the up/down and pump controls and the side toggles, except half-farm,
        // which hides the toggles. The toggles reflect BaseApplication.chooseGarden. Other types
        // hide those controls, and B3/B4 swap in their own light layout.
        if (plantConfig.getGardenType() == Const.GardenType.GARDEN_FARM || plantConfig.getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT
                || plantConfig.getGardenType() == Const.GardenType.GARDEN_NEW_FARM || plantConfig.getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
            if (plantConfig.getGardenType() == Const.GardenType.GARDEN_HALF_FARM){
                tbLeft.setVisibility(View.GONE);
                tbRight.setVisibility(View.GONE);
            }else{
                tbLeft.setVisibility(View.VISIBLE);
                tbRight.setVisibility(View.VISIBLE);
            }
            layoutFrom.setVisibility(View.VISIBLE);
            layoutB3.setVisibility(View.GONE);
            btnPumpSwitch.setVisibility(View.VISIBLE);
            btnDown.setVisibility(View.VISIBLE);
            btnUp.setVisibility(View.VISIBLE);

            if (BaseApplication.chooseGarden == 0){
                tbLeft.setChecked(true);
                tbRight.setChecked(false);
            }else{
                tbRight.setChecked(true);
                tbLeft.setChecked(false);
            }
        } else {   // 其他植物
            layoutFrom.setVisibility(View.VISIBLE);
            layoutB3.setVisibility(View.GONE);
            if (plantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3
                    || plantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
                layoutFrom.setVisibility(View.GONE);
                layoutB3.setVisibility(View.VISIBLE);
            }
            btnDown.setVisibility(View.GONE);
            btnUp.setVisibility(View.GONE);
            tbLeft.setVisibility(View.GONE);
            tbRight.setVisibility(View.GONE);
            btnPumpSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Together these limit how many times the global-layout listener places the progress label.
     */
    private boolean hasLayout = false;
    private int count = 0;

    /**
     * Places the label exactly over the seek bar thumb by copying the thumb's bounds into
     * FrameLayout margins and size. For example, bounds with left 120 and width 40 give a 40-wide
     * label 120 in from the edge. The text is the config's planted day, or empty before any config
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTextProgress() {
        Rect seekBarRect = pbPlantedDay.getThumb().getBounds();


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = seekBarRect.left;
        lp.topMargin = seekBarRect.top;
        lp.width = seekBarRect.width();
        lp.height = seekBarRect.height();
        tvProgress.setLayoutParams(lp);
        try{
            tvProgress.setText(mMainViewModel.mPlantConfigMutableLiveData.getValue() == null ? "" : mMainViewModel.mPlantConfigMutableLiveData.getValue().getPlantedDay() + "");
        }catch (NullPointerException e){
            e.printStackTrace();
            unBoundCurrentDev();
        }
    }

    /**
     * 刷新
     */
    @Override
    protected void refresh() {
        // Delegates to saveDataToLocal, so a refresh re-emits the selected config into the
        // observers 500 ms later.
        saveDataToLocal();
    }

    /**
     * For example (1, 0, g) gives {"upCtl":1,"downCtl":0,"chooseGarden":g}, and (0, 0, g) is the
     * stop sent on release.
     */
    private String buildJsonForFrom(int upCtl, int downCtl, int chooseGarden) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("upCtl", upCtl);
            jobj.put("downCtl", downCtl);
            jobj.put("chooseGarden", chooseGarden);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * pumpDrain and pumpDrainState are sent as given. The only caller in this class sends (1, 0).
     */
    private String buildJsonForPumpStatus(int pumpDrain, int pumpDrainState, int chooseGarden) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("pumpDrain", pumpDrain);
            jobj.put("pumpDrainState", pumpDrainState);
            jobj.put("chooseGarden", chooseGarden);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Every caller here passes 1, giving {"lightTemp":1}.
     */
    private String buildJsonForLightStatus(int lightTemp) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("lightTemp", lightTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * For example, a level of 70 gives {"lightDimming":70}.
     */
    private String buildDimJsonData(int dimProgress) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("lightDimming", dimProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Strips "SW-V" and the dots from the hardware version and compares the result as an integer.
     * For example, "SW-V1.0.6" becomes 106, which exceeds the Bounty threshold of 105. Harvest
     * needs 119 or more and other types 112 or more. A non-numeric remainder is caught and gives
     * false.
     */
    private boolean isShowWarnDialog(PlantConfig plantConfig) {
        boolean isShowWarn = false;

        String versionNum = plantConfig.getHwVersion().replace("SW-V", "").replace(".", "").trim();

        try {
            if (plantConfig.getGardenType() == Const.GardenType.GARDEN_BOUNTY){
                if (Integer.valueOf(versionNum) > 105) {
                   isShowWarn = true;
                }
            }else if (plantConfig.getGardenType() == Const.GardenType.GARDEN_HARVEST){
                if (Integer.valueOf(versionNum) >= 119) {
                    isShowWarn = true;
                }
            }else{
                if (Integer.valueOf(versionNum) >= 112) {
                    isShowWarn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowWarn;
    }

    /**
     * 获得需要显示通知时的内容
     */
    private String getNoticeContent(PlantConfig plantConfig) {
        // The harvest type has its own warning text. All other types share one.
        if (plantConfig.getGardenType() == Const.GardenType.GARDEN_HARVEST){
            return getString(R.string.dev_version_warn_harvest);
        }
        return getString(R.string.dev_version_warn);
    }

    //  标题展示区域的更新提醒设置
    private void showNotificationLocal(PlantConfig plantConfig) {

        if (plantConfig != null){
            try {
                if (plantConfig.getPumpSafetyMode() == 1 && !SharePreferenceUtils.getPumpSafeFlag(mContext,plantConfig.getAirGuid())){  // 气泵安全模式的提示优先显示
                    LogUtils.printLog("");
                }else{
                    String plantsSummary = PlantsSummary.getDaySummary(plantConfig.getPlantedType(), plantConfig.getPlantedDay(), mContext);
                    if (plantsSummary != null){
                        NotificInfo notificInfo = SharePreferenceUtils.getNotificInfo(mContext, plantConfig.getAirGuid() + getChooseGarden());
                        if (notificInfo != null) {
                            if (notificInfo.getType() == plantConfig.getPlantedType() && notificInfo.getDay() == plantConfig.getPlantedDay()){

                                if (notificInfo.getClickTime() == null || "".equals(notificInfo.getClickTime())) {
                                    saveNotificInfo(notificInfo,plantConfig,false);
                                }else if (notificInfo.getClickTime().equals(com.lib_utils.TimeUtils.getCurrentDate())){
                                    closeNotification();
                                }else {
                                    saveNotificInfo(notificInfo,plantConfig,false);
                                }
                            }else{
                                saveNotificInfo(notificInfo,plantConfig,true);
                            }
                        }else{
                            saveNotificInfo(notificInfo,plantConfig,true);
                        }
                    }
                    else{
                        closeNotification();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The new record is keyed by airGuid plus the chosen side, for example airGuid "X" with side 1
     * gives key "X1". It carries no click time from the old record, so the tip shows again.
     * isUpdate restarts the scroll; otherwise it starts only if not already visible.
     */
    private void saveNotificInfo(NotificInfo notificInfo, PlantConfig plantConfig, boolean isUpdate){
        NotificInfo notificInfoTemp = new NotificInfo(); // 这里只需要保存天数和设备id，去拿之前的notificInfo是会出问题的。
        notificInfoTemp.setAirGuid(plantConfig.getAirGuid());
        notificInfoTemp.setChooseGarden(getChooseGarden());

        notificInfoTemp.setDay(plantConfig.getPlantedDay());
        notificInfoTemp.setType(plantConfig.getPlantedType());

        SharePreferenceUtils.saveNotification(mContext,notificInfoTemp,plantConfig.getAirGuid() + getChooseGarden());
        if (isUpdate){
            initNotification(notificInfoTemp);
        }else{
            startNotification(notificInfoTemp);
        }
    }

    /**
     * Returns the title slot to the garden-type text.
     */
    private void closeNotification() {
        tvDevTypeName.setVisibility(View.VISIBLE);
        mScrollTextView.setVisibility(View.GONE);
    }

    /**
     * Hides the scroll only while it holds the pump-safety text, so a daily plant tip stays
     * visible.
     */
    private void closePumpNotification() {
        if (mScrollTextView.getText() != null && mScrollTextView.getText().equals(getString(R.string.pump_safety))){
            tvDevTypeName.setVisibility(View.VISIBLE);
            mScrollTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if a notice is already scrolling, whichever text it holds.
     */
    private void startPumpNotification() {
        if (mScrollTextView.getVisibility() != View.VISIBLE){
            mScrollTextView.initScrollTextView((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE), getString(R.string.pump_safety));
            tvDevTypeName.setVisibility(View.GONE);
            mScrollTextView.setVisibility(View.VISIBLE);
            mScrollTextView.startScroll();
        }
    }

    /**
     * Restarts the scroll with the new tip even if one is already showing. An empty or null
     * summary leaves the slot unchanged.
     */
    private void initNotification(NotificInfo notificInfo) {
        String str = PlantsSummary.getDaySummary(notificInfo.getType(),notificInfo.getDay(),this);
        if (str != null && !"".equals(str)){
            mScrollTextView.initScrollTextView((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE), str);
            tvDevTypeName.setVisibility(View.GONE);
            mScrollTextView.setVisibility(View.VISIBLE);
            mScrollTextView.startScroll();
        }
    }

    /**
     * Starts only when the scroll is hidden, so a running notice keeps its text.
     */
    private void startNotification(NotificInfo notificInfo) {
        if (mScrollTextView.getVisibility() != View.VISIBLE){
            String str = PlantsSummary.getDaySummary(notificInfo.getType(),notificInfo.getDay(),this);
            if (str != null && !"".equals(str)){
                mScrollTextView.initScrollTextView((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE), str);
                tvDevTypeName.setVisibility(View.GONE);
                mScrollTextView.setVisibility(View.VISIBLE);
                mScrollTextView.startScroll();
            }
        }
    }

    /**
     * 构建同步时间的json
     */
    private String buildJsonForTimeSync(String time) {
        JSONObject json = new JSONObject();
        try {
            json.put("clock", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Loaded lazily on the first title lookup and reused afterward.
     */
    private String[] totalPlantName = null;
    private String[] plant_type_name = null;

    /**
     * Maps full plant names to short display names, then appends " Garden". totalPlantName[5]
     * keeps its name unchanged. Index 8 reuses the short name at index 1. Indexes 10 and 6 become
     * "Custom Garden" on B2/B3/B4; index 6 does so on half-farm and new-farm too. Elsewhere both
     * show totalPlantName[6] plus " Garden". Unmatched names pass through with the suffix.
     */
    private String getPlantTypeGarden(String plantName, int gardenType) {

        if (totalPlantName == null) {
            totalPlantName = mRes.getStringArray(R.array.total_plant_type_name);
        }
        if (plant_type_name == null) {
            plant_type_name = mRes.getStringArray(R.array.plant_type_name_1);
        }
        String plantTitle = "";

        if (plantName.equals(totalPlantName[5])) {
            return plantName + GARDEN;
        }
        if (plantName.equals(totalPlantName[0])) {
            plantName = plant_type_name[0];
        } else if (plantName.equals(totalPlantName[1])) {
            plantName = plant_type_name[1];
        } else if (plantName.equals(totalPlantName[3])) {
            plantName = plant_type_name[3];
        } else if (plantName.equals(totalPlantName[4])) {
            plantName = plant_type_name[4];
        } else if (plantName.equals(totalPlantName[8])) {
            plantName = plant_type_name[1];
        } else if (plantName.equals(totalPlantName[9])) {
            plantName = plant_type_name[2];
        } else if (plantName.equals(totalPlantName[10])) {
            if (gardenType == Const.GardenType.GARDEN_BOUNTY_B2 || gardenType == Const.GardenType.GARDEN_BOUNTY_B3
                    || gardenType == Const.GardenType.GARDEN_BOUNTY_B4) {
                return CUSTOM_GARDEN;
            }
            else {
                plantName = totalPlantName[6];
            }
        } else if (plantName.equals(totalPlantName[6])) {
            if (gardenType == Const.GardenType.GARDEN_BOUNTY_B2 || gardenType == Const.GardenType.GARDEN_BOUNTY_B3
                    || gardenType == Const.GardenType.GARDEN_BOUNTY_B4 || gardenType == Const.GardenType.GARDEN_HALF_FARM
                    || gardenType == Const.GardenType.GARDEN_NEW_FARM) {
                return CUSTOM_GARDEN;
            } else {
                plantName = totalPlantName[6];
            }

        }

        plantTitle = plantName + GARDEN;
        return plantTitle;
    }

    WifiReceiver mWifiReceiver;

    /**
     *  注册网络变化的广播
     */
    public void registerWifiReceiver(Handler handler, Context mContext) {
        // Built on the application context and given the handler so the receiver can post Wi-Fi
        // messages. It listens for network state, Wi-Fi state and connectivity changes.
        mWifiReceiver = new WifiReceiver(handler, getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiReceiver, filter);
    }

    /**
     * 移除网络变化的广播
     */
    public void unRegisterWiFiReceiver() {
        // Paired with registerWifiReceiver in initView and called from onDestroy.
        unregisterReceiver(mWifiReceiver);
    }
    //权限控制

    /**
     * 查看是否获得相机授权
     */
    private void getPermissionForApp() {
        // Requests storage and camera permissions with request code 2 when the PermissionHelper
        // check fails. The listener's failure branch matches that code.
        if (!PermissionHelper.checkPermissionResult(this, PermissionHelper.START_PERMISSIONS, 4)) {
            AndPermission.with(this).requestCode(2)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener).start();
        }
    }

    // 回调监听。
    private PermissionListener listener = new PermissionListener() {
        /**
         * 成功回调。
         *
         * @param requestCode     请求码。
         * @param grantPermission 允许的权限。
         */
        @Override
        public void onSucceed(int requestCode, List<String> grantPermission) {
        }

        /**
         * 失败回调。
         *
         * @param requestCode    请求码。
         * @param deniedPermissions 拒绝的权限。
         */
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Only denials from the startup request, code 2, show the notice toast.
            if (requestCode == 2) {
                showToast(getString(R.string.permission_notify));

            }
        }
    };

    /**
     * Shows a fixed warning, with no stored reference, explaining that the phone and the device
     * must share a network before the lights can be moved.
     */
    private void showSocketNotifyDialog(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_warn_prompt_blue2, null);
        CustomDialogFactory.createWarnDialog(mContext, "", "To operate the lights up/down functions from your " +
                "mobile device, your device and your PlantPod must be connected on the same network." +
                "\n\n" +
                "This is to prevent accidental damage to your plants.", view, true).show();
    }

    /**
     * Built on first use and then reused, so the same instance can be cancelled on button release.
     */
    private void showFarmNotifyDialog(){
        if (mFarmDialog == null){
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_warn_prompt_blue4, null);
            mFarmDialog = CustomDialogFactory.createWarnDialog(mContext, "", "You are adjusting your Light height.  " +
                    "You should only do this when you are in the same room as your Farm to prevent damaging your plants." +
                    " \n\n For more finite control, use your PlantPods Control Panel", view);

        }
        mFarmDialog.show();
    }

    /**
     * Resends the same bytes every 100 ms until isCanSend becomes false, then tears down the
     * socket. It runs on the single-thread executor, so a second call queues behind a loop that is
     * still running.
     */
    private void sendData2Device(final byte[] data){
        if (socketService == null){
            socketService = Executors.newSingleThreadExecutor();
        }
        socketService.execute(new Runnable() {
            @Override
            public void run() {
                while (isCanSend){
                    SocketUtils.getInstance().sendData(data);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                destroySocketUtils();
            }
        });
    }

    /**
     * Formats the current moment as "yyyy-MM-dd HH:mm:ss" in the default locale.
     */
    public String getTodayDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * 摧毁socket
     */
    private void destroySocketUtils() {
        isCanConnectDev = false;
        if (SocketUtils.getInstance() != null){
            SocketUtils.getInstance().destroy();
        }
    }

    /**
     * 控制灯光亮度的动画
     */

    private ValueAnimator animator;
    /**
     * Runs for 5000 ms from the current level to the target. Each frame updates the dialog, stores
     * dimProgress and shows the dialog if it is hidden. Starting at the target, for example 100 to
     * 100, just holds that value.
     */
    private void startAnimation(int progress, int end){
        animator = ValueAnimator.ofInt(progress, end);
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentLevel = (int) animation.getAnimatedValue();
                if (mDimmingDialog != null){
                    mDimmingDialog.setProgress(currentLevel);
                    dimProgress = currentLevel;
                    if (!mDimmingDialog.isShowing()){
                        mDimmingDialog.show();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Cancelling freezes dimProgress at the last frame's value, which the ACTION_UP handler then
     * sends to the device.
     */
    private void stopAnimation(){
        if (animator != null){
            if (mDimmingDialog != null){
                mDimmingDialog.cancel();
            }
            animator.cancel();

        }
    }

}
