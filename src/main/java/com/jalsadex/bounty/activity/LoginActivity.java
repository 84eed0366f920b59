/*
 * Signs a user in by email and password, then loads that user's devices and decides which screen
 * to open next. The OK button checks the input locally, records a time difference through
 * TimeUtils and calls login, which runs LoginAsyncTask. A positive result code is taken as the
 * user id: it is stored in BaseApplication, saved with the credentials in shared preferences,
 * bound to the push service account, and passed to queryDeviceList. That second task replaces and
 * saves the Devices list, then opens the main screen or AddGardenActivity depending on the
 * caller's from value and the number of devices. Non-positive codes show error toasts.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.LoginAsyncTask;
import com.jalsadex.bounty.async.QueryDeviceListAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UserVModel;
import com.jalsadex.bounty.utils.ActivityUtils;
import com.jalsadex.bounty.utils.SharePreferenceUtils;
import com.jalsadex.bounty.utils.TimeUtils;
import com.lib_utils.LogUtils;

import java.util.List;

public class LoginActivity extends BaseActivity {
    public final static String SHOW_BTN = "SHOW_BTN";

    private ToggleButton tbHide;
    private TextView tvForgotPwd = null;
    private TextView tvChangePwd = null;
    private EditText etEmail = null;
    private EditText etPwd = null;
    private CommonButton btnOK = null;
    private ImageView btnBack = null;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_forgot_pwd://忘记密码
                    gotoForgotPwd();
                    break;
                case R.id.btn_change_pwd://改密码
                    gotoChangePwd();

                    break;
                case R.id.btn_back://返回键
                    // Going back reopens SplashActivity with LOGIN_BACK set to "SHOW_BTN" and
                    // closes this screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_BACK", "SHOW_BTN");
                    startActivity(SplashActivity.class, bundle);
                    finish();
                    break;
                case R.id.btn_ok://按键登陆

                    // Both fields are trimmed. The checks run in order (empty email, email format,
                    // empty password), and the first one that fails shows its toast and returns
                    // without logging in.
                    String email = etEmail.getText().toString().trim();
                    String pwd = etPwd.getText().toString().trim();

                    if (TextUtils.isEmpty(email)) {
                        showToast(R.string.email_cannot_be_empty);
                        return;
                    }

                    if (!isEmailFormat(email)) {
                        showToast(R.string.invalid_email_format);
                        return;
                    }

                    if (TextUtils.isEmpty(pwd)) {
                        showToast(R.string.pwd_cannot_be_empty);
                        return;
                    }
                    //记录时间差
                    TimeUtils.recordTimeDiff();

                    // No buttons are passed from this screen, so the visibility restores in the
                    // task callbacks are skipped; isGetMac is true.
                    login(email, pwd, null, null, true);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initPortraitUI(this, R.string.uppercase_sign_in);//登陆标题

    }

    @Override
    protected void findViewById() {
        tvForgotPwd = (TextView) findViewById(R.id.btn_forgot_pwd);//忘记密码
        tvChangePwd = (TextView) findViewById(R.id.btn_change_pwd);//改密码
        etEmail = (EditText) findViewById(R.id.et_email);//邮箱地址
        etPwd = (EditText) findViewById(R.id.et_pwd);//password
        btnOK = (CommonButton) findViewById(R.id.btn_ok);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        tbHide = (ToggleButton) findViewById(R.id.tb_hide);
        //从SHARE中得到存下来的用户信息值放进去
        getUserInfoFromShare();
        tbHide.setChecked(false);
    }

    @Override
    protected void setListener() {
        tvForgotPwd.setOnClickListener(onClickListener);
        tvChangePwd.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        btnOK.setOnClickListener(onClickListener);

        //设置密码输入style,显示中心点或者显示密码
        tbHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 邮箱从首位开始改动时清空密码
                if (0 == start) {
                    etPwd.setText(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    /*
     * 从SHARE中得到用户的账号
     * */
    private void getUserInfoFromShare() {
        UserVModel userInfo = SharePreferenceUtils.getUserInfo(mContext);

        if (userInfo != null) {
            etEmail.setText(userInfo.getMail());
            etPwd.setText(userInfo.getUserPwd());
        }

        // Puts the cursor at the end of the email text; with no saved user this is 0.
        int index = etEmail.getText().toString().length();
        if (index <= 0) {
            index = 0;
        }

        etEmail.setSelection(index);
    }
    /*
     * 到 Forget password 页面
     * */
    private void gotoForgotPwd() {
        startActivity(ForgotPwdActivity.class);
    }
    /*
     * 到 change password 页面
     * */
    private void gotoChangePwd() {
        startActivity(ChangePwdActivity.class);
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /*
     * 登陆
     * */
    public void login(final String txtEmail, final String txtPwd, final CommonButton btnLogin, final CommonButton btnRegister, boolean isGetMac) {
        LoginAsyncTask loginTask = new LoginAsyncTask(this, txtEmail, txtPwd, isGetMac);
        // The task is registered as an observer of this activity's lifecycle before it runs.
        getLifecycle().addObserver(loginTask);
        loginTask.execute();

        loginTask.setOnTaskReturnListener(new LoginAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String jsonResult) {
                // A null parse result restores the optional buttons; a positive code is taken as
                // the user id, and zero or negative codes are errors.
                Results resultsData = Results.jsonStrToObject(jsonResult, Results.class);
                if (resultsData != null) {
                    int userId = resultsData.getCode();
                    if (userId > 0) {
                        BaseApplication.currentUserID = userId;
                        saveUserInfoToShare(txtEmail, txtPwd);

                        // Ties the push account to the user id. Success and failure are only
                        // logged, and queryDeviceList runs in either case.
                        PushServiceFactory.getCloudPushService().bindAccount(String.valueOf(BaseApplication.currentUserID), new CommonCallback() {
                            @Override
                            public void onSuccess(String s) {
                                LogUtils.printLog("bind account ssid:" + PushServiceFactory.getCloudPushService().getDeviceId() + " success\n" + String.valueOf(BaseApplication.currentUserID));
                            }

                            @Override
                            public void onFailed(String s, String s1) {
                                LogUtils.printLog("bind account " + String.valueOf(BaseApplication.currentUserID) + " failed." + "errorCode: " + s + ", errorMsg:" + s1);
                            }
                        });

                        queryDeviceList(userId, btnLogin, btnRegister);
                    } else {
                        // Codes -1, -2 and -4 each get their own toast; any other non-positive
                        // code shows nothing.
                        switch (userId) {
                            case -1://邮箱为空
                                showToast(R.string.account_cannot_be_empty);
                                break;

                            case -2://用户不存在
                                showToast(R.string.account_does_not_exist);
                                break;

                            case -4://用户名或密码错误
                                showToast(R.string.account_or_password_error);
                                break;

                            default:
                                break;
                        }
                        // Only btnLogin is null-checked before both buttons are shown, so callers
                        // must pass both buttons or neither.
                        if (null != btnLogin) {
                            btnLogin.setVisibility(View.VISIBLE);
                            btnRegister.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (null != btnLogin) {
                        btnLogin.setVisibility(View.VISIBLE);
                        btnRegister.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /*
     * 根据用户ID查询设备列表数据
     */
    @Override
    public void queryDeviceList(int userId, CommonButton btnLogin, CommonButton btnRegister) {
        // Short form used after login: from is 0 and no progress indicator is shown.
        queryDeviceList(userId, 0, false, btnLogin, btnRegister);
    }

    @Override
    protected void queryDeviceList(int userId, final int from, boolean isProgressShown, final CommonButton btnLogin, final CommonButton btnRegister) {
        QueryDeviceListAsyncTask deviceListTask = new QueryDeviceListAsyncTask(mContext, userId, isProgressShown);
        deviceListTask.execute();
        deviceListTask.setOnTaskReturnListener(new QueryDeviceListAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String jsonResult) {
                if (jsonResult != null) {
                    List<PlantConfig> deviceList = PlantConfig.jsonStrToList(jsonResult, new TypeToken<List<PlantConfig>>() {});
                    if (null != deviceList) {
                        // Replaces the singleton list and saves it to shared preferences before
                        // any navigation, so the next screen reads the new list.
                        Devices.getInstance().plantConfigList = deviceList;
                        Log.i("234234234234234", "loadDataList from heap\t" + Devices.getInstance().plantConfigList.toString());
                        Devices.getInstance().saveDataListToShare(mContext);
                        Bundle bundle = new Bundle();

                        // Routing by from: ACTION_UNBOUND opens AddGardenActivity with FROM_ACTION
                        // set, and DEVICE_UNBOUND or DEVICE_BOUND open nothing. Any other value
                        // opens MainActivity when exactly one device comes back, and
                        // AddGardenActivity with an empty bundle otherwise, including for an empty
                        // list.
                        if (from == Const.BundleParams.ACTION_UNBOUND) {
                            bundle.putInt("FROM_ACTION", from);
                            startActivity(AddGardenActivity.class, bundle);
                        } else if (from != Const.BundleParams.DEVICE_UNBOUND && from != Const.BundleParams.DEVICE_BOUND) {
                            if (deviceList.size() == 1) {
                                // With exactly one device, its air guid is saved as the selected
                                // device before MainActivity opens.
                                BaseApplication.saveAirGuid(Devices.getInstance().plantConfigList.get(0).getAirGuid());
                                //如果点击返回键，就直接退出程序
                                startActivity(MainActivity.class);
                                ActivityUtils.finishOtherActivities(MainActivity.class);
                            } else {
                                startActivity(AddGardenActivity.class, bundle);
                            }
                        }
                    } else {
                        if (null != btnLogin) {
                            btnLogin.setVisibility(View.VISIBLE);
                            btnRegister.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (null != btnLogin) {
                        btnLogin.setVisibility(View.VISIBLE);
                        btnRegister.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
