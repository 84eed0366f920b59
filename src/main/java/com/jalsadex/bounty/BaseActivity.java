/*
 * Abstract base for the app's screens that gives them a translucent tinted status bar, title-bar
 * buttons, toasts, dialogs, input checks, and activity launches with a slide animation. Lifecycle
 * hooks tie each screen to process-wide state. onResume restores the selected device id, registers
 * a receiver for device broadcasts and restarts polling when no screen was active; onPause saves
 * device data; onStop stops polling once the app leaves the foreground. Camera capture and
 * cropping pass their files through the static uri and tempPath fields, and onActivityResult picks
 * the next step by request code. Network work runs through async tasks whose listeners update the
 * singleton device list and move between the main, add-garden and other screens.
 */
package com.jalsadex.bounty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.activity.AddGardenActivity;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.MoreOptionActivity;
import com.jalsadex.bounty.activity.MyPicturesWithEditActivity;
import com.jalsadex.bounty.activity.ReminderActivity;
import com.jalsadex.bounty.async.DeleteDeviceAsyncTask;
import com.jalsadex.bounty.async.QueryDeviceListAsyncTask;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.common.FileProvider7;
import com.jalsadex.bounty.common.GetImagePath;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.component.CommonTextView;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UserVModel;
import com.jalsadex.bounty.ui.CustomDialogFactory;
import com.jalsadex.bounty.ui.FontManager;
import com.jalsadex.bounty.ui.ImageViewManager;
import com.jalsadex.bounty.ui.NotificationUtils;
import com.jalsadex.bounty.ui.OkListener;
import com.jalsadex.bounty.ui.SystemBarTintManager;
import com.jalsadex.bounty.utils.ActivityUtils;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.TimeUtils;
import com.lib_utils.CleanLeakUtils;
import com.lib_utils.PermissionHelper;
import com.lib_utils.PollingUtil;
import com.tencent.stat.StatService;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends FragmentActivity {

    public static final boolean isSupportVertical = true;
    /**
     * Time in milliseconds of the last back press handled by exit; a second press within 2000 ms
     * of it ends the process.
     */
    private long exitTime = 0;
    /**
     * Simple class name compared by lastActivityEquals; it holds this base class's name until
     * setLastActivity changes it.
     */
    protected String lastActivity = BaseActivity.class.getSimpleName();
    /**
     * Static, so all screens share it. It becomes true when a screen resumes while no screen is
     * active, and onStop clears it only when the app is no longer in the foreground. Moving
     * between screens therefore does not restart polling.
     */
    public static boolean isActive = false;

    private PackageInfo info;
    private Notification noti;
    private int reconnectCount;
    /**
     * Static output target of the last camera launch or Intent-based crop launch. onActivityResult
     * reads it after the other app returns, and clears it once a camera result is handled.
     */
    public static Uri uri;
    protected String percent;
    /**
     * Static absolute path of the file the crop screen writes to. Both resizeImage overloads set
     * it, and saveBitmap decodes from it.
     */
    public static String tempPath;

    /**
     * Created and registered on the first onResume of this instance, then unregistered in
     * onDestroy.
     */
    private UnboundBroadcastReceiver unboundBroadcastReceiver;

    /**
     * Delegates to the four-argument form, which shows the text through mContext.
     */
    public void showToast(String str) {
        showToast(mContext, str, Toast.LENGTH_SHORT);
    }

    public void showToast(int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_LONG).show();
    }

    public void showToast(Context context, String str, int length) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();

    }

    public void showToast(Context context, int strId, int length) {
        Toast.makeText(mContext, strId, Toast.LENGTH_LONG).show();

    }

    /**
     * Shared poller obtained in onCreate; startPolling and onResume enable it, and onStop disables
     * it.
     */
    private PollingUtil pollingUtil;
    private int currentProgress, maxSize, countSize;
    /**
     * Set in onCreate by casting getApplication(), so the manifest's application class must be
     * BaseApplication or a subclass.
     */
    public BaseApplication mApplication;
    /**
     * This activity itself, assigned in onCreate; it is null before then, so the helpers below
     * must not run earlier.
     */
    public Context mContext;
    public Resources mRes;

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults and applies it on every lookup. Resources therefore
        // come back with default settings such as font scale rather than the user's.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched after super.onCreate so the getResources override above runs on a fully created
        // activity; the string-id helpers read mRes.
        this.mRes = getResources();
        mApplication = (BaseApplication) getApplication();
        mContext = this;
        // API 19 is the first level with FLAG_TRANSLUCENT_STATUS. The tint manager then paints the
        // status bar area with the transparent color resource.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(com.jalsadex.bounty.R.color.transparent);
        }
        // Obtained after mContext is assigned because getInstance takes the context.
        pollingUtil = PollingUtil.getInstance(mContext);
    }

    /**
     * Each screen defines how it reloads the data it shows.
     */
    protected abstract void refresh();

    /**
     * 开始轮询设备状态
     */
    public void startPolling() {
        // Runs the same enable step that onResume uses before starting the poller's thread.
        reStartPolling();
        pollingUtil.startThread();
    }

    private void reStartPolling() {
        // Called from startPolling and from onResume when isActive was false.
        pollingUtil.startPolling();
    }

    private void stopPolling() {
        // Called only from onStop, when the app has left the foreground.
        pollingUtil.stopPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            // Passes this activity to the library's input-method helper after the super call.
            CleanLeakUtils.fixInputMethodManagerLeak(mContext);
        }

        // The catch keeps a failing unregister from interrupting destruction; it only prints the
        // trace.
        try {
            if (unboundBroadcastReceiver != null)
                unregisterReceiver(unboundBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the stored device id back into the application when the screen comes forward;
        // onPause stores it.
        BaseApplication.loadAirGuid(mContext);


        // Five actions are registered, but the receiver acts only on unbound and bound. Update,
        // online and offline broadcasts reach it and are ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bounty.action.broadcast.update");
        filter.addAction("com.bounty.action.broadcast.bound");

        filter.addAction("com.bounty.action.broadcast.unbound");
        filter.addAction("com.bounty.action.broadcast.online");
        filter.addAction("com.bounty.action.broadcast.offline");
        // Registering only while the field is null keeps one receiver per screen instance across
        // repeated resumes. It stays registered while paused, until onDestroy, so every screen
        // instance not yet destroyed receives each broadcast.
        if (unboundBroadcastReceiver == null) {
            unboundBroadcastReceiver = new UnboundBroadcastReceiver();
            registerReceiver(unboundBroadcastReceiver, filter);
        }

        // Because isActive is static, only the first screen to resume after the app went to the
        // background restarts polling.
        if (isActive == false) {
            isActive = true;
            reStartPolling();
        }

    }

    /**
     * Static gate for the unbound broadcast. When false, an unbound broadcast for the current
     * device clears the selection without querying the list again. unbindDevice sets it to false.
     */
    public static boolean isUnbound=true;

    /**
     * No-argument hook for subclasses to look up their views; it is separate from the platform's
     * findViewById(int) used below.
     */
    protected void findViewById() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the selected device id and the singleton device list while the screen is
        // leaving, so the next screen's onResume reads current values.
        BaseApplication.saveAirGuidToShare(mContext);
        Devices.getInstance().saveDataListToShare(mContext);
    }


    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent status bit is set or cleared; the other window flags are kept by
        // the OR and AND-NOT masks.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public boolean lastActivityEquals(Class<?> cls) {
        // compareTo returns 0 exactly when the strings are equal, so this is a case-sensitive
        // check on simple names. Classes in different packages with the same simple name compare
        // equal.
        int k = lastActivity.compareTo(cls.getSimpleName());
        boolean isEquals = k == 0 ? true : false;
        return isEquals;
    }

    public void setLastActivity(Class<?> cls) {
        lastActivity = cls.getSimpleName();
    }

    protected void initView() {
        // Walks the decor view tree and applies the app font. It must run after setContentView so
        // the views already exist.
        FontManager.setTypeFace((ViewGroup) getWindow().getDecorView(), BaseActivity.this);
    }

    protected void setListener() {
    }

    /**
     * start an activity without intent parameter.
     */
    protected void startActivity(Class<?> cls) {
        // A null bundle means no extras are added.
        startActivity(cls, null);
    }


    protected void reLayout() {

    }

    /**
     * starts an activity.
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        // Explicit intent that targets cls inside this app.
        intent.setClass(BaseActivity.this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Applied right after the launch so the new screen slides in from the right while this one
        // slides out to the left.
        overridePendingTransition(com.jalsadex.bounty.R.anim.push_right_in, com.jalsadex.bounty.R.anim.push_left_out);
    }

    /**
     * 启动页面，添加requestCode
     *
     * @param cls         传入类的字节码
     * @param bundle      需要传输的Bundle数据包
     * @param requestCode 请求码
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // When the result is RESULT_OK, this class's onActivityResult acts only on the camera
        // code, 0x30 and the crop code. Other codes are handled only where a subclass overrides
        // it.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(com.jalsadex.bounty.R.anim.push_right_in, com.jalsadex.bounty.R.anim.push_left_out);
    }


    /**
     * start an activity with action
     */
    @SuppressLint("InlinedApi")
    protected void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * start activity with action and bundle.
     */
    @SuppressLint("InlinedApi")
    protected void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        // Implicit intent: the system picks the target by action, and startActivity throws
        // ActivityNotFoundException if nothing matches.
        intent.setAction(action);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(com.jalsadex.bounty.R.anim.push_right_in, com.jalsadex.bounty.R.anim.push_left_out);
    }

    /**
     * init current activity title and home view.
     */
    protected void initLandscapeUI(final Activity mActivity, String title,
                                   boolean isAdmin) {
        // This variant wires only the title and the home button, not back or more-option.
        setTopTitle(title);
        setHomeListener(mActivity);
    }

    /**
     * initialize activity title and back view.
     */
    protected void initLandscapeUI(final Activity mActivity, String title) {
        // Back and more-option become visible. Home keeps its layout visibility but gets the click
        // handler.
        setTopTitle(title);
        setBackListener(mActivity);
        setMoreOptionListener(mActivity);
        setHomeListener(mActivity);
    }

    /**
     * initialize activity title and back view.
     */
    protected void initLandscapeUI(final Activity mActivity, int resid) {
        // Resolves the string through mRes, so it must run after onCreate.
        initLandscapeUI(mActivity, mRes.getString(resid));
    }

    /**
     * initialize activity title.
     */
    protected void initPortraitUI(final Activity mActivity, String title) {
        // Portrait screens get the title alone, with no button handlers.
        setTopTitle(title);
    }

    /**
     * initialize activity title.
     */
    protected void initPortraitUI(final Activity mActivity, int resid) {
        initPortraitUI(mActivity, mRes.getString(resid));
    }

    /**
     * set top title of the page.
     */
    protected void setTopTitle(String title) {
        // Layouts without tv_top_title return null here, and the title is skipped.
        CommonTextView tvTopTitle = (CommonTextView) findViewById(com.jalsadex.bounty.R.id.tv_top_title);
        if (tvTopTitle != null) {
            tvTopTitle.setText(title);
        }
    }

    /**
     * set top title of the page.
     */
    protected void setTopTitle(int resid) {
        setTopTitle(mRes.getString(resid));
    }

    /**
     * set listener of back view.
     */
    private void setBackListener(final Activity mActivity) {
        ImageView btn_back = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_back);
        if (btn_back != null) {
            btn_back.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When ReminderActivity.sCurrentString is above 0, it is decremented and
                    // isMoreNext is set before finishing. For example, 2 becomes 1, while 0 stays
                    // 0 and leaves isMoreNext alone.
                    if (ReminderActivity.sCurrentString > 0) {
                        ReminderActivity.sCurrentString--;
                        ReminderActivity.isMoreNext = true;
                    }
                    // Finishes the activity passed in, which is not necessarily this one.
                    mActivity.finish();
                }
            });
        }
    }

    private void setMoreOptionListener(final Activity mActivity) {
        ImageView btnMoreOption = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_more_option);
        if (btnMoreOption != null) {
            btnMoreOption.setVisibility(View.VISIBLE);
            btnMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launched from mActivity without the slide animation that this class's
                    // startActivity helpers add.
                    mActivity.startActivity(new Intent(mActivity, MoreOptionActivity.class));
                }
            });
        }
    }

    /**
     * 选择花园
     */
    protected void setGardenChoose() {

        // If the layout lacks either toggle, its first use throws a NullPointerException. The
        // catch then skips the rest and prints the trace.
        try {

            ToggleButton left = (ToggleButton) findViewById(com.jalsadex.bounty.R.id.tb_goto_left);
            ToggleButton right = (ToggleButton) findViewById(R.id.tb_goto_right);


            // getGardenType returns 0 on any lookup failure. The toggles show only when the result
            // equals one of the three farm types.
            if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT
                    || getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
                right.setVisibility(View.VISIBLE);
                left.setVisibility(View.VISIBLE);
                // A chooseGarden of 0 shows the left toggle checked and hides the right one. Any
                // other value shows the right toggle checked and hides the left one.
                if (BaseApplication.chooseGarden == 0) {
                    left.setChecked(true);
                    right.setChecked(false);
                    right.setVisibility(View.INVISIBLE);

                    left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Re-checking on uncheck turns the visible toggle into a fixed
                            // indicator: a tap that clears it sets it back, so it stays checked.
                            if (!isChecked) {
                                buttonView.setChecked(true);
                            }

                        }
                    });

                } else {
                    left.setChecked(false);
                    left.setVisibility(View.INVISIBLE);
                    right.setChecked(true);
                    right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                // Same lock as the left toggle, applied to the right one.
                                buttonView.setChecked(true);
                            }

                        }
                    });

                }
            } else {
                // For non-farm gardens, both toggles are removed from the layout rather than just
                // hidden.
                right.setVisibility(View.GONE);
                left.setVisibility(View.GONE);

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * set listener of home view.
     */
    private void setHomeListener(final Activity mActivity) {
        ImageView btn_home = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_home);
        if (btn_home != null) {
            btn_home.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mActivity.finish();
                    // Resets the reminder index to 0. This screen's startActivity helper then
                    // opens MainActivity with the slide animation, even though mActivity was
                    // finished first.
                    ReminderActivity.sCurrentString = 0;
                    startActivity(MainActivity.class);
                }
            });
        }
    }


    public void setBackDismiss() {
        ImageView btn_home = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_back);
        if (btn_home != null) {
            btn_home.setVisibility(View.GONE);
        }

    }

    /**
     * Each show or hide helper in this group does nothing when the current layout lacks the view
     * id.
     */
    protected void setVacation() {
        ImageView btnLink = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_vocation);
        if (btnLink != null) {
            btnLink.setVisibility(View.VISIBLE);

        }

    }

    protected void setBackVisible() {
        ImageView btn_back = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_back);
        if (btn_back != null) {
            btn_back.setVisibility(View.VISIBLE);

        }
    }

    protected void setMoreOptionDismiss() {
        ImageView btnMoreOption = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_more_option);
        if (btnMoreOption != null) {
            btnMoreOption.setVisibility(View.GONE);
        }
    }

    protected void setHomeVisible() {
        ImageView btn_home = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_home);
        if (btn_home != null) {
            btn_home.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set listener of camera view.
     */
    protected void setCameraListener(final Activity mActivity) {
        ImageView btnCamera = (ImageView) findViewById(R.id.btn_camera);
        if (btnCamera != null) {
            btnCamera.setVisibility(View.VISIBLE);
            btnCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Request code 3 ties together the check, the AndPermission request and the
                    // listener's callbacks. With the permissions already held, the camera opens at
                    // once; otherwise it opens from onSucceed.
                    if (PermissionHelper.checkPermissionResult(BaseActivity.this, PermissionHelper.START_PERMISSIONS, 3)) {
                        takePictureBySystem();
                    } else {
                        // Asks for storage write, camera and storage read together, since the
                        // photo is written to a file on external storage.
                        AndPermission.with(BaseActivity.this)
                                .requestCode(3)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .callback(listener)
                                .start();
                    }

                }
            });
        }
    }

    private void takePictureBySystem() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new timestamped file uri is stored in the static field before launching, so
        // onActivityResult can find the photo after the camera app returns.
        uri = getMyPicsUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, Const.RequestCode.GOTO_CAMERA);
    }

    /**
     * show delete view.
     */
    protected void setDeleteVisible(final Activity mActivity) {
        ImageView btn_share = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_delete);
        if (btn_share != null) {
            btn_share.setVisibility(View.VISIBLE);
        }
    }

    //兼容性权限回调
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            if (requestCode == 3) {
                //相机
                takePictureBySystem();


            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 3) {
                showToast(getString(R.string.permission_camera));
            }
        }
    };

    /**
     * show share view.
     */
    protected void setShareVisible(final Activity mActivity) {
        ImageView btn_share = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_share);
        if (btn_share != null) {
            btn_share.setVisibility(View.VISIBLE);
        }
    }

    protected void setShareDismiss(final Activity mActivity) {
        ImageView btn_share = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_share);
        if (btn_share != null) {
            btn_share.setVisibility(View.GONE);
        }
    }

    protected void setDeleteDismiss(final Activity mActivity) {
        ImageView btn_share = (ImageView) findViewById(com.jalsadex.bounty.R.id.btn_delete);
        if (btn_share != null) {
            btn_share.setVisibility(View.GONE);
        }
    }


    /**
     * set cancel text view.
     */
    protected void setCancelVisible(final Activity mActivity) {
        TextView tvBtnCancel = (TextView) findViewById(com.jalsadex.bounty.R.id.btn_cancel);
        if (tvBtnCancel != null) {
            tvBtnCancel.setVisibility(View.VISIBLE);
        }
    }

    protected void setCancelDismiss(final Activity mActivity) {
        TextView tvBtnCancel = (TextView) findViewById(com.jalsadex.bounty.R.id.btn_cancel);
        if (tvBtnCancel != null) {
            tvBtnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * set title icon in top.
     */
    protected void setTitleIcon(int id) {
        ImageView  iv_title_icon = (ImageView) findViewById(com.jalsadex.bounty.R.id.iv_title_icon);
        if (iv_title_icon != null) {
            // The icon is set before the view is made visible, so it never shows a stale image.
            iv_title_icon.setImageResource(id);
            iv_title_icon.setVisibility(View.VISIBLE);
        }
    }


    protected void setWiFiIcon(int id) {
        ImageView iv_wifi = (ImageView) findViewById(com.jalsadex.bounty.R.id.iv_title_wifi);
        if (iv_wifi != null) {
            iv_wifi.setImageResource(id);
            iv_wifi.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN the focused view is checked. If it is an EditText and the touch
        // falls outside it, focus is cleared and the keyboard hidden, then normal dispatch runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                closeInput(v);
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go to the window first and then to onTouchEvent, the same order
        // Activity.dispatchTouchEvent uses apart from its onUserInteraction call on down events.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public void closeInput(View view) {
        // A null view skips both steps. The keyboard is hidden through the window token of the
        // view that held focus.
        if (view != null) {
            view.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; other views, or no focus, return false and leave the
        // keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // a box at left 40 and top 200 with size 300x80 keeps the keyboard for x from 41 to
            // 339 and y from 201 to 279.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    public void exit(String exitActivity) {
        // Acts only when called with MainActivity's simple name; any other name does nothing.
        if (exitActivity.compareTo(MainActivity.class.getSimpleName()) == 0) {
            // A first press shows the tap-again toast and records the time. For example, presses
            // at t=10000 and t=11500 quit, while presses at 10000 and 12500 show the toast twice.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast(com.jalsadex.bounty.R.string.tap_again_to_quit_app);
                exitTime = System.currentTimeMillis();
            } else {
                // Calls onTerminate directly, then finishes and ends the process with System.exit,
                // so no other screen of the app survives.
                mApplication.onTerminate();
                finish();
                System.exit(0);
            }
        }
    }


    public CountDownTimer timerCountDown(final TextView tvCountDown, long millisInFuture, long countDownInterval, final String afterTxt) {
        // Starts at once and returns the running timer so the caller can cancel it. Each tick
        // shows whole seconds left, truncated: 59900 ms remaining shows 59s. The view stays
        // disabled until onFinish restores afterTxt and enables it.
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountDown.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "s");
                tvCountDown.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvCountDown.setText(afterTxt);
                tvCountDown.setEnabled(true);
            }
        }.start();
    }


    public boolean isEmailFormat(String mail) {
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(mail);
        return matcher.matches();
    }

    /**
     * Shows why an email can't be used, as the sign-in screens check it; true when it can.
     */
    protected boolean checkEmail(String email) {
        // isEmpty covers both null and "", so isEmailFormat never receives null from here.
        if (TextUtils.isEmpty(email)) {
            showToast(R.string.email_cannot_be_empty);
            return false;
        }
        if (!isEmailFormat(email)) {
            showToast(R.string.invalid_email_format);
            return false;
        }
        return true;
    }

    /**
     * Shows why a new password and its repeat can't be used; true when they can.
     */
    protected boolean checkNewPwd(String pwd, String rePwd) {
        // Checks run in order and stop at the first failure, so at most one toast appears: empty
        // password, fewer than 6 characters, empty repeat, then mismatch. For example, "abc12"
        // fails on length before the repeat is looked at.
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.pwd_cannot_be_empty);
            return false;
        }
        if (pwd.length() < 6) {
            showToast(R.string.pwd_should_more_six);
            return false;
        }
        if (TextUtils.isEmpty(rePwd)) {
            showToast(R.string.re_pwd_cannot_be_empty);
            return false;
        }
        // TextUtils.equals compares contents and treats two nulls as equal; here both are already
        // known to be non-empty.
        if (!TextUtils.equals(pwd, rePwd)) {
            showToast(R.string.keep_pwd_align);
            return false;
        }
        return true;
    }

    /**
     * init fragment view.
     */
    public void initFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adds rather than replaces, so calling twice stacks two fragments in layout_container.
        // commit is asynchronous and throws if the activity state was already saved.
        ft.add(com.jalsadex.bounty.R.id.layout_container, fragment);
        ft.commit();
    }

    /**
     * init fragment view.
     */
    public void initFragment(BaseFragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // setArguments must run before the fragment is attached, so it comes before add and
        // commit.
        fragment.setArguments(bundle);
        ft.add(com.jalsadex.bounty.R.id.layout_container, fragment);
        ft.commit();
    }

    public void releaseImageView(ImageView iv) {
        // Detaches the drawable's callback so it no longer refers to the view, then clears both
        // the image and the background.
        Drawable d = iv.getDrawable();
        if (d != null)
            d.setCallback(null);
        iv.setImageDrawable(null);
        iv.setBackgroundDrawable(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recycles images under the decor view through ImageViewManager, then requests garbage
        // collection.
        ImageViewManager.setImageRecycle((ViewGroup) getWindow().getDecorView(), this);
        System.gc();
        // The foreground check runs after this screen stops. If another screen of the app has come
        // forward, the process is still foreground and polling keeps running; only leaving the app
        // clears isActive and stops polling.
        if (!isAppOnForeground()) {
            isActive = false;
            stopPolling();
        }
    }

    protected boolean isSdcardExisting() {
        final String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    protected void checkApkUpdate(final boolean isAuto) {
        final Dialog progressDialog = CustomDialogFactory.showLoadingDialog(mContext);
        if (isAuto) {
            progressDialog.show();
        }
    }


    private File createFileByName(String dirName, String subDirName, String fileName, String extension) {
        // Joins the external storage root, dirName, subDirName and the file name with its
        // extension. For ("/DCIM", "/picture", "aero_X", ".jpg"), File collapses the repeated
        // separators into root/DCIM/picture/aero_X.jpg. Missing parent folders are created; the
        // file itself is not.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dirName + File.separator + subDirName + File.separator + fileName + extension);
        File parentDir = file.getParentFile();
        if (!parentDir.exists() && !parentDir.mkdirs()) {
        }
        return file;
    }

    /**
     * 安装apk文件
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        // NEW_TASK and ACTION_VIEW with the package-archive MIME type hand the file to the system
        // installer. The app-update notification is cancelled right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        NotificationUtils.cancelNotification(mContext, Const.NOTIFICATION_FLAG_APP_UPDATE);
    }

    protected void showDevVersionDialog(String msg) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh warning view with no parent, and the factory builds the
        // dialog around it.
        View view = inflater.inflate(R.layout.dialog_warn_dev_version, null);
        CustomDialogFactory.createDevVersionDialog(mContext, msg, view, true).show();
    }

    protected void showDevVersionDialog(String msg, OkListener listener) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_warn_dev_version, null);
        CustomDialogFactory.createDevVersionDialog(mContext, msg, view, true, listener).show();
    }


    protected void showDevStateDialog(String msg) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_warn_dev_version, null);
        // Same warning dialog, but its OK handler only cancels it; updateDataToDevice uses this
        // for the offline result.
        CustomDialogFactory.createDevVersionDialog(mContext, msg, view, true, new OkListener() {
            @Override
            public void listener(Dialog dialog) {
                dialog.cancel();
            }
        }).show();
    }


    public void showConfirmDialog(String titleResId, String msg, OkListener listener) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_warn_prompt_blue, null);
        CustomDialogFactory.createScoreDialog(mContext, titleResId, msg, view, true, listener).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK continues the picture flow. The three request checks below are
        // independent ifs, not else-ifs.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Const.RequestCode.GOTO_CAMERA) {
                // The camera has already written the photo to the file uri names. The media
                // scanner is told about it, the picture editor opens, and uri is cleared so a
                // later result does not reuse it.
                if (uri != null) {
                    sendBroadcastToScanPic(uri);
                    startActivity(MyPicturesWithEditActivity.class);
                    uri = null;
                }
            }

            // A picked image arrives with its uri in the intent data, and content or file schemes
            // go on to cropping. On Android N and later, a FileProvider uri for the resolved path
            // is handed to the crop app instead of the original uri.
            if (requestCode == 0x30) {
                //判断是否是AndroidN以及更高的版本
                if (intent.getData().getScheme().compareTo("content") == 0 || intent.getData().getScheme().compareTo("file") == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file = new File(GetImagePath.getPath(mContext, intent.getData()));
                        Uri inputUri = FileProvider.getUriForFile(BaseActivity.this, "com.com.jalsadex.bounty.fileprovider", file);
                        resizeImage(inputUri);
                    } else {
                        resizeImage(intent.getData());
                    }
                }


            }


            // Crop result: saveBitmap re-encodes the cropped file; a null result intent skips it.
            if (requestCode == Const.RequestCode.GOTO_CROP) {
                if (intent != null) {
                    try {
                        saveBitmap(tempPath);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            // A cancelled or failed result deletes the file uri points at when it converts to a
            // java.net.URI file path. Any exception, including a null uri or a content uri that
            // File rejects, is swallowed.
            try {
                File file = new File(new URI(uri.toString()));
                Log.w("file path", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }

        }


    }

    protected Uri resizeImage(Intent intent) {
        // Launches the system crop action on the intent's data with a 1:1 aspect and 260x260
        // output. It writes JPEG to a new timestamped file, stores its path in tempPath and its
        // provider uri in the static uri, and returns that uri; the result arrives as GOTO_CROP.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(intent.getData(), "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 260);
        i.putExtra("outputY", 260);
        // return-data false tells the crop app to write to EXTRA_OUTPUT instead of returning a
        // bitmap in the result intent.
        i.putExtra("return-data", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


        }

        File file = getMyPicsFile();
        tempPath = file.getAbsolutePath();
        uri = FileProvider7.getUriForFile(this, file);

        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);


        startActivityForResult(i, Const.RequestCode.GOTO_CROP);
        return uri;
    }

    protected Uri resizeImage(Uri data) {
        // Same crop launch as the Intent overload, starting from a uri and adding noFaceDetection.
        // The returned output uri is not stored in the static uri field.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            File file = getMyPicsFile();

            tempPath = file.getAbsolutePath();
            outputUri = FileProvider7.getUriForFile(this, file);
            // Intent flags grant access to the data uri but not to the EXTRA_OUTPUT uri. So on N
            // and later, every activity that resolves the crop action is also granted read and
            // write on the output uri.
            List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        } else {
            File file = getMyPicsFile();
            tempPath = file.getAbsolutePath();
            outputUri = FileProvider7.getUriForFile(this, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);


        }
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 260);
        intent.putExtra("outputY", 260);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, Const.RequestCode.GOTO_CROP);
        return outputUri;
    }


    public void sendBroadcastToScanPic(Uri uri) {

        // The scan request depends on the API level. N and later scan only the given uri; 19 up to
        // N scan the storage root and then the uri; older versions broadcast MEDIA_MOUNTED for the
        // root to trigger a full rescan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    protected void saveBitmap(String tempPath) throws IOException {
        // The target file is named from a freshly built picture uri's path, and any existing file
        // there is removed first.
        File file = new File(getMyPicsUri().getPath());
        if (file.exists()) {
            file.delete();
        }
        if (tempPath != null) {
            // Decodes the cropped image from the static tempPath; the parameter only decides
            // whether this step runs.
            Bitmap bitmap = BitmapFactory.decodeFile(BaseActivity.tempPath);
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                // Written as PNG at quality 100 into the target file, then flushed and closed.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // From API 19, the storage root is scanned first and then a newly built picture uri;
        // before that, MEDIA_MOUNTED for the root requests a full rescan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getMyPicsUri()));
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }


    public Uri getImageUri() {
        // App-specific Pictures folder, which needs no storage permission from API 19 on. The
        // fixed name means every call returns the same file uri.
        return Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "aero_avater.jpg"));
    }

    protected Uri getMyPicsUri() {
        // Each call names a new file by the current second, so calls in different seconds give
        // different uris. A caller that needs the same file later must keep the value, as
        // takePictureBySystem does with uri.
        return FileProvider7.getUriForFile(mContext, getMyPicsFile());
    }

    protected Uri getCommomUri() {
        // Plain file uri for a new picture file, without the provider.
        return Uri.fromFile(getMyPicsFile());
    }

    protected File getMyPicsFile() {
        // File names are aero_ followed by a 14-digit yyyyMMddHHmmss stamp and .jpg, under
        // DCIM/picture. Two calls within the same second return the same path.
        String currTime = TimeUtils.getCurrentTime("yyyyMMddHHmmss");
        File dirs = createFileByName("/DCIM", "/picture", "aero_" + currTime + "", ".jpg");
        return dirs;
    }


    public void queryDeviceList(int userID, CommonButton btnLogin, CommonButton btnRegister) {
        // Login-screen form: fromAction 0, no loading dialog, and both buttons shown again if the
        // query fails.
        queryDeviceList(userID, 0, false, btnLogin, btnRegister);

    }

    public void queryDeviceList(int userID, boolean isProgress) {
        // Passes no buttons, so a failed query changes no views.
        queryDeviceList(userID, 0, isProgress, null, null);
    }

    /**
     * 获取设备数据列表
     *
     * @param userID 用户ID
     * @param fromAction  0-登陆  5-添加花园  6/7-只更新列表
     */
    protected void queryDeviceList(int userID, final int fromAction, boolean isShowLoading, final CommonButton btnLogin, final CommonButton btnRegister) {
        QueryDeviceListAsyncTask task = new QueryDeviceListAsyncTask(mContext, userID, isShowLoading);
        task.execute();
        task.setOnTaskReturnListener(new QueryDeviceListAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String content) {
                // Null content, or content that does not parse into a list, restores the login and
                // register buttons when they were given. btnRegister must be non-null whenever
                // btnLogin is.
                if (content != null) {


                    List<PlantConfig> plantConfigs = PlantConfig.jsonStrToList(content, new TypeToken<List<PlantConfig>>() {
                    });
                    if (plantConfigs != null) {
                        // On success the parsed list replaces the singleton's list and is saved at
                        // once, so later screens and onPause see it.
                        Devices.getInstance().plantConfigList = plantConfigs;
                        Log.i("234234234234234", "loadDataList from heap\t" + Devices.getInstance().plantConfigList.toString());
                        Devices.getInstance().saveDataListToShare(mContext);
                        Bundle bundle = new Bundle();
                        // ACTION_UNBOUND opens the add-garden screen with FROM_ACTION in the
                        // bundle. DEVICE_UNBOUND and DEVICE_BOUND stop after the save, and any
                        // other value is treated as login.
                        if (fromAction == Const.BundleParams.ACTION_UNBOUND) {
                            bundle.putInt("FROM_ACTION", fromAction);
                            startActivity(AddGardenActivity.class, bundle);
                        } else if (fromAction == Const.BundleParams.DEVICE_UNBOUND || fromAction == Const.BundleParams.DEVICE_BOUND) {
                            // 只更新列表
                        } else {
                            //登陆
                            if (plantConfigs.size() == 1) {
                                //登陆成功 直接跳转到MainActivity
                                BaseApplication.saveAirGuid(Devices.getInstance().plantConfigList.get(0).getAirGuid());
                                startActivity(MainActivity.class);
                                ActivityUtils.finishOtherActivities(MainActivity.class);
                            } else {
                                // At login, exactly one garden is saved as the current device and
                                // opens MainActivity, closing the other screens. Zero or several
                                // gardens go to the add-garden screen with an empty bundle, so
                                // FROM_ACTION is absent there.
                                startActivity(AddGardenActivity.class, bundle);
                            }
                        }


                    } else {
                        if (btnLogin != null) {

                            btnLogin.setVisibility(View.VISIBLE);
                            btnRegister.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (btnLogin != null) {

                        btnLogin.setVisibility(View.VISIBLE);

                        btnRegister.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    protected void unbindDevice() {
        // isUnbound is cleared before the delete, so an unbound broadcast for the current device
        // then skips its own list query.
        isUnbound = false;
        DeleteDeviceAsyncTask action = new DeleteDeviceAsyncTask(mContext, BaseApplication.currentUserID, BaseApplication.loadAirGuid(mContext), true);
        action.execute();
        action.setOnTaskReturnListener(new DeleteDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String content) {
                if (content != null) {
                    Results results = Results.jsonStrToObject(content, Results.class);
                    // A code above 0 clears the current device and re-queries with ACTION_UNBOUND,
                    // which leads to the add-garden screen. A code of zero or below, or content
                    // that does not parse, leaves the current device as it was.
                    if (results != null && results.getCode() > 0) {
                        BaseApplication.currentAirGuid = null;
                        queryDeviceList(BaseApplication.currentUserID, Const.BundleParams.ACTION_UNBOUND, true, null, null);
                    }
                }
            }
        });
    }

    protected String getLanguageEnv() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        // Chinese locales map to zh-CN or zh-TW by country; other Chinese countries, such as hk,
        // keep the bare zh.
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else {
            // For any other language, the result is the lowercase country code of mRes's
            // configuration locale, such as us, rather than a language code.
            language = mRes.getConfiguration().locale.getCountry().toLowerCase();
        }
        return language;
    }

    /**
     * 保存用户登录信息
     */
    protected void saveUserInfoToShare(String userName, String password) {
        UserVModel userVModel = new UserVModel();
        userVModel.setMail(userName);
        userVModel.setUserPwd(password);
        SharePreferenceUtils.setUserInfo(mContext, userVModel);
    }

    public void updateDataToDevice(String content) {
        // Defaults to no list save, no exit and false for the last flag.
        updateDataToDevice(content, false);
    }

    protected void updateDataToDevice(String content, boolean isProgressDialog, boolean isExit) {
        // Passes its second argument into the isShareDataList slot and true as the last argument.
        updateDataToDevice(content, isProgressDialog, isExit, true);
    }

    protected void updateDataToDevice(String content, boolean isProgressDialog) {
        // Passes isProgressDialog into the isShareDataList slot, with isExit and the last flag
        // both false.
        updateDataToDevice(content, isProgressDialog, false, false);
    }

    /**
     * @param content         提交数据
     * @param isShareDataList 是否shareDataList
     * @param isExit          成功后是否关闭页面
     */
    public void updateDataToDevice(String content, final boolean isShareDataList, final boolean isExit, boolean isShowProgressDia) {
        // Sends content for the stored device id and current user; getChooseGarden's 0 or 1
        // selects the garden side.
        UpdateDeviceAsyncTask task = new UpdateDeviceAsyncTask(mContext, BaseApplication.loadAirGuid(mContext), content, BaseApplication.currentUserID, true, getChooseGarden());
        task.execute();
        task.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String content) {
                if (content != null) {
                    Results results = Results.jsonStrToObject(content, Results.class);
                    if (results != null) {
                        // A code above 0 means success: the list is saved when isShareDataList is
                        // set, and the screen closes when isExit is set. Code -1 shows the offline
                        // dialog, while other codes, null content or content that does not parse
                        // are ignored.
                        if (results.getCode() > 0) {
                            if (isShareDataList) {
                                Devices.getInstance().saveDataListToShare(mContext);
                            }
                            if (isExit) {
                                finish();
                            }
                        } else if (results.getCode() == -1) {
                            //离线
                            showDevStateDialog(getString(R.string.garden_is_offline));
                        }
                    }
                }
            }
        });
    }

    public void updateDataToDevice(String content, UpdateDeviceAsyncTask.OnTaskReturnListener listener) {
        // Same request as above, but the caller's listener receives the raw content and handles
        // every outcome.
        UpdateDeviceAsyncTask task = new UpdateDeviceAsyncTask(mContext, BaseApplication.loadAirGuid(mContext), content, BaseApplication.currentUserID, true, getChooseGarden());
        task.execute();
        task.setOnTaskReturnListener(listener);
    }

    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // A null process list counts as background. The process name must equal the package name,
        // so only the app's default process can match, and only when its importance is
        // IMPORTANCE_FOREGROUND.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public int getChooseGarden() {
        int chooseGarden = 0;
        // Returns 1 only for farm-type gardens whose BaseApplication.chooseGarden equals 1. Every
        // other case returns 0, including a non-farm garden with chooseGarden 1.
        if (getGardenType() == Const.GardenType.GARDEN_FARM ||
                getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT ||
                getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
            if (BaseApplication.chooseGarden == 1) {
                chooseGarden = 1;
            }
        }
        return chooseGarden;
    }

    public int getGardenType() {
        try {
            // Any failure, such as an empty or null list, an index outside the list or a null
            // entry, is caught and returns 0.
            return Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenType();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    private class UnboundBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for each registered broadcast. An empty or null action is
            // ignored, and only unbound and bound lead to work.
            final String action = intent.getAction();
            if (null != action && !"".equals(action)) {
                if (action.equals("com.bounty.action.broadcast.unbound")) {
                    // 设备被解除绑定
                    String unboundAirGuid = intent.getStringExtra("airGuid");
                    if (unboundAirGuid != null && !"".equals(unboundAirGuid)) {
                        // If the unbound device is the selected one, the selection is cleared.
                        // When isUnbound allows, the list is then re-queried as ACTION_UNBOUND
                        // with a loading dialog, which leads to the add-garden screen.
                        if (unboundAirGuid.equals(BaseApplication.currentAirGuid)) {
                            // 当前选中的设备被解除绑定，再次询问服务器
                            BaseApplication.currentAirGuid = null;
                            if (isUnbound){
                                Log.e("unbound from dev", "currrent dev unbound");
                                queryDeviceList(BaseApplication.currentUserID, Const.BundleParams.ACTION_UNBOUND, true, null, null);
                            }
                        } else {
                            // 非当前选中的设备被解除绑定，直接更新列表即可
                            queryDeviceList(BaseApplication.currentUserID, Const.BundleParams.DEVICE_UNBOUND, false, null, null);
                            Log.e("unbound from dev", "other dev unbound");
                        }
                    } else {
                        // 无法判断具体哪台设备被解绑，从服务器获取一遍新的信息
                        queryDeviceList(BaseApplication.currentUserID, Const.BundleParams.DEVICE_UNBOUND, false, null, null);
                    }
                }
                if (action.equals("com.bounty.action.broadcast.bound")) {
                    // Bound: a silent refresh as DEVICE_BOUND, which only saves the new list.
                    queryDeviceList(BaseApplication.currentUserID, Const.BundleParams.DEVICE_BOUND, false, null, null);
                }
            }

        }
    }


    public void mta(Context context, String key) {
        // Reports a custom key-value event to the statistics service, using key as the event id
        // and as both the property name and its value.
        Properties prop = new Properties();
        prop.setProperty(key, key);
        StatService.trackCustomKVEvent(context, key, prop);
    }
}
