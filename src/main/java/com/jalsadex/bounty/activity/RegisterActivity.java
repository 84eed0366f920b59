/*
 * Signs a user up in three chained asynchronous steps. The send-code button validates the email,
 * starts a five-minute countdown on the button and requests a verification code. OK validates the
 * email, the code and the password pair, then calls register; if that succeeds, register calls
 * login with the same credentials. login stores the user id and credentials, binds the push
 * account and queries the garden list. Back goes to SplashActivity rather than to the previous
 * screen.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.GetVerificationAsyncTask;
import com.jalsadex.bounty.async.LoginAsyncTask;
import com.jalsadex.bounty.async.RegisterAsyncTask;
import com.jalsadex.bounty.entity.Results;

/**
 * New account: an emailed code, then the password twice; a new account signs in at once.
 */
public class RegisterActivity extends BaseActivity {

    private EditText etEmail;
    private Button btnSendCode;
    private EditText etCode;
    private EditText etPwd;
    private EditText etRePwd;
    private Button btnOK;
    private ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // findViewById must run before setListener, which needs the button fields already
        // assigned.
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initPortraitUI(this, R.string.uppercase_sign_up);
    }

    @Override
    protected void findViewById() {
        etEmail = findViewById(R.id.et_email);
        btnSendCode = findViewById(R.id.btn_send_code);
        etCode = findViewById(R.id.et_code);
        etPwd = findViewById(R.id.et_pwd);
        etRePwd = findViewById(R.id.et_re_pwd);
        btnOK = findViewById(R.id.btn_ok);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        btnSendCode.setOnClickListener(onClickListener);
        btnOK.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
    }

    @Override
    protected void refresh() {
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The email is read and trimmed before the switch, so every button reads it, Back
            // included, though only send-code and OK use it.
            String email = etEmail.getText().toString().trim();
            switch (view.getId()) {
                case R.id.btn_send_code:
                    if (checkEmail(email)) {
                        sendCode(email);
                    }
                    break;
                case R.id.btn_ok:
                    String code = etCode.getText().toString().trim();
                    String pwd = etPwd.getText().toString().trim();
                    String rePwd = etRePwd.getText().toString().trim();
                    // The checks run in order and stop at the first failure: email first, then a
                    // non-empty code, then checkNewPwd on the two passwords. Any failure ends the
                    // tap without sending a request.
                    if (!checkEmail(email)) {
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        showToast(R.string.code_cannot_be_empty);
                        return;
                    }
                    if (checkNewPwd(pwd, rePwd)) {
                        register(email, pwd, code);
                    }
                    break;
                case R.id.btn_back:
                    Bundle bundle = new Bundle();
                    // SplashActivity receives LOGIN_BACK = "SHOW_BTN" and this screen then
                    // finishes, so Back does not simply pop to the previous activity.
                    bundle.putString("LOGIN_BACK", "SHOW_BTN");
                    startActivity(SplashActivity.class, bundle);
                    finish();
                    break;
            }
        }
    };

    private void sendCode(String email) {
        // The countdown starts before the request is sent and runs whatever the outcome. It is
        // given 5 * 60 * 1000 = 300,000 ms in 1,000 ms steps, together with the resend_code text.
        timerCountDown(btnSendCode, 5 * 60 * 1000, 1000, getString(R.string.resend_code));
        GetVerificationAsyncTask task = new GetVerificationAsyncTask(mContext, email);
        task.execute();
        task.setOnTaskReturnListener(new GetVerificationAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results results = Results.jsonStrToObject(result, Results.class);
                // Only a positive code produces the success toast; a failed or unparsed reply
                // shows nothing here.
                if (results != null && results.getCode() > 0) {
                    showToast(R.string.code_sent_successfully);
                }
            }
        });
    }

    private void register(final String email, final String pwd, String code) {
        // The task is registered as a lifecycle observer, so it receives this activity's lifecycle
        // events.
        RegisterAsyncTask task = new RegisterAsyncTask(mContext, email, pwd, code, true);
        getLifecycle().addObserver(task);
        task.execute();
        task.setOnTaskReturnListener(new RegisterAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results results = Results.jsonStrToObject(result, Results.class);
                if (results == null) {
                    return;
                }
                // Known failure codes map to toasts: -1 for an empty account, -3 for an account
                // that already exists, -4 for a wrong code. A positive code goes straight on to
                // login; zero and other negative codes are ignored.
                switch (results.getCode()) {
                    case -1:
                        showToast(R.string.account_cannot_be_empty);
                        break;
                    case -3:
                        showToast(R.string.account_already_exists);
                        break;
                    case -4:
                        showToast(R.string.code_is_not_correct);
                        break;
                    default:
                        if (results.getCode() > 0) {
                            login(email, pwd);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Signs the new account in as LoginActivity does; without gardens it goes on to AddGardenActivity.
     */
    private void login(final String email, final String pwd) {
        LoginAsyncTask task = new LoginAsyncTask(this, email, pwd, true);
        getLifecycle().addObserver(task);
        task.execute();
        task.setOnTaskReturnListener(new LoginAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results results = Results.jsonStrToObject(result, Results.class);
                if (results != null && results.getCode() > 0) {
                    // On success the positive result code is the user id. It must be stored first,
                    // because bindAccount and queryDeviceList below both read it.
                    BaseApplication.currentUserID = results.getCode();
                    saveUserInfoToShare(email, pwd);
                    // Binds the push service to the user id as a string. Both callbacks are empty,
                    // so the outcome of the bind does not affect the rest of the login.
                    PushServiceFactory.getCloudPushService().bindAccount(String.valueOf(BaseApplication.currentUserID), new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                        }
                    });
                    queryDeviceList(BaseApplication.currentUserID, null, null);
                }
            }
        });
    }
}
