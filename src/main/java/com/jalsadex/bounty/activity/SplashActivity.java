/*
 * Entry screen that either logs the stored user in automatically or shows Join and Login buttons.
 * When the activity is not the root of its task it closes at once; otherwise it fades in its
 * layout, sets the server URL environment and checks the extras. A LOGIN_BACK extra equal to
 * "SHOW_BTN" skips the auto-login. Login runs a LoginAsyncTask whose JSON result decides the
 * outcome. A positive code becomes the current user ID, the credentials are saved, the account is
 * bound for push and the device list is queried. Other codes show a message and reveal the
 * buttons.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.LoginAsyncTask;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UserVModel;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.lib_utils.LogUtils;

public class SplashActivity extends BaseActivity {
    private CommonButton btnJoin;
    private CommonButton btnLogin;
    /**
     * Created in dealReLaunch before findViewById, which starts it on the layout; reversing that
     * order would pass a null animation.
     */
    private AlphaAnimation alphaAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dealReLaunch();
    }

    /**
     * Finishes when not the task root, otherwise sets up the splash screen.
     */
    public void dealReLaunch() {
        // When another activity sits below this one in the task, the splash closes without setting
        // a layout, and none of the setup below runs.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash2);
        // The layout fades from 30% to full opacity over 2000 ms.
        alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(2000);

        // initView must set the URL environment before findViewById, because findViewById can
        // start the network login. setListener comes last because it needs the buttons.
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        CommonUtils.hostUrl();//init the URL Environment
    }

    @Override
    protected void findViewById() {
        //initialize the user interface
        View layoutSplash = findViewById(R.id.layout_splash);

        layoutSplash.startAnimation(alphaAnimation);

        btnJoin = (CommonButton) findViewById(R.id.btn_join);
        btnLogin = (CommonButton) findViewById(R.id.btn_login);

        // A bundle without LOGIN_BACK reads as "defaultValue" and still auto-logs in; only
        // "SHOW_BTN" skips the login and writes a log line.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String loginBack = bundle.getString("LOGIN_BACK", "defaultValue");
            if (loginBack.equals("SHOW_BTN")) {
                Log.d("LOGIN_BACK: ", bundle.getString("LOGIN_BACK", "defaultValue"));
            } else {
                autoLogin();
            }
        } else {
            autoLogin();
        }
    }

    private void autoLogin() {
        final UserVModel vModel = SharePreferenceUtils.getUserInfo(mContext);
        // Auto-login needs both a saved user and a positive stored list count; otherwise nothing
        // happens and the screen waits for a button tap.
        if (vModel != null && SharePreferenceUtils.loadShareDataListCount(this) > 0) {
            // btnJoin goes into the btnLogin parameter and btnLogin into btnRegist; login only
            // ever changes both together, so the order has no effect.
            login(vModel.getMail(), vModel.getUserPwd(), btnJoin, btnLogin, true);
        }
    }

    @Override
    protected void setListener() {
        btnJoin.setOnClickListener(onClickListener);
        btnLogin.setOnClickListener(onClickListener);
    }

    @Override
    protected void refresh() {
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.btn_join:
                    gotoRegister();
                    break;
                case R.id.btn_login:
                    gotoLogin();
                    break;
                default:
                    break;
            }
        }
    };

    private void gotoRegister() {
        startActivity(RegisterActivity.class);
        // The splash is finished after each jump, so Back from registration or login does not
        // return to it.
        finish();
    }

    private void gotoLogin() {
        startActivity(LoginActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void login(final String txtEmail, final String txtPwd, final CommonButton btnLogin, final CommonButton btnRegist, boolean autoLogin) {
        final LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, txtEmail, txtPwd, autoLogin);
        // Registers the task as an observer of this activity's lifecycle before it runs.
        getLifecycle().addObserver(loginAsyncTask);
        loginAsyncTask.execute();
        loginAsyncTask.setOnTaskReturnListener(new LoginAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                // A result that cannot be parsed yields null and falls through to showing the
                // buttons.
                Results results = Results.jsonStrToObject(result, Results.class);
                if (results != null) {
                    int code = results.getCode();
                    // A positive code is the user ID. For example, code 42 sets currentUserID to
                    // 42 and binds the push account as "42".
                    if (code > 0) {// -1: account empty, -2: account does not exist, -4: wrong account or password
                        BaseApplication.currentUserID = code;
                        saveUserInfoToShare(txtEmail, txtPwd);

                        //Bind the account ID for push notifications
                        PushServiceFactory.getCloudPushService().bindAccount(String.valueOf(BaseApplication.currentUserID), new CommonCallback() {
                            @Override
                            public void onSuccess(String s) {
                                LogUtils.printLog("bind account ssid:" + PushServiceFactory.getCloudPushService().getDeviceId() + " success" + "\n" + String.valueOf(BaseApplication.currentUserID));
                            }

                            @Override
                            public void onFailed(String s, String s1) {
                                LogUtils.printLog("bind account " + String.valueOf(BaseApplication.currentUserID) + " failed." + "errorCode: " + s + ", errorMsg:" + s1);
                            }
                        });

                        // The inherited device query receives the user ID and both buttons.
                        queryDeviceList(code, btnLogin, btnRegist);
                    } else {
                        // Codes with no case here, such as 0 or -3, show no message but still
                        // reveal the buttons below.
                        switch (code) {
                            case -1:
                                showToast(R.string.account_cannot_be_empty);
                                break;
                            case -2:
                                showToast(R.string.account_does_not_exist);
                                break;
                            case -4:
                                showToast(R.string.account_or_password_error);
                                break;
                            default:
                                break;
                        }

                        // Only btnLogin is checked for null; both buttons are then shown together.
                        if (null != btnLogin) {
                            btnLogin.setVisibility(View.VISIBLE);
                            btnRegist.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (null != btnLogin) {
                        btnLogin.setVisibility(View.VISIBLE);
                        btnRegist.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

}
