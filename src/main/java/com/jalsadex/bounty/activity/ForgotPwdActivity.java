/*
 * Runs the forgot-password flow. The user enters an email to request a verification code, then
 * enters the code and a new password twice, and the reset request is sent in the background. One
 * shared click listener dispatches on view id for the send-code, OK and back buttons, while two
 * toggle buttons switch each password field between masked and plain text. On a positive result
 * code, the email and new password are saved and the screen closes.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.ForgotPwdAsyncTask;
import com.jalsadex.bounty.async.GetVerificationAsyncTask;
import com.jalsadex.bounty.entity.Results;

public class ForgotPwdActivity extends BaseActivity {

    private EditText etEmail;
    private Button btnSendCode;
    private EditText etCode;
    private EditText etNewPwd;
    private EditText etRePwd;
    private Button btnOK;
    private ImageView btnBack;
    private ToggleButton tbHide;
    private ToggleButton tbReHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd2);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initPortraitUI(this, R.string.forgot_your_paw);
    }

    @Override
    protected void findViewById() {
        etEmail = findViewById(R.id.et_email);
        btnSendCode = findViewById(R.id.btn_send_code);
        etCode = findViewById(R.id.et_code);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etRePwd = findViewById(R.id.et_re_pwd);
        btnOK = findViewById(R.id.btn_ok);
        btnBack = findViewById(R.id.btn_back);

        //显示返回键
        btnBack.setVisibility(View.VISIBLE);

        tbHide = findViewById(R.id.tb_pass_hide);
        tbReHide = findViewById(R.id.tb_re_pass_hide);

        // These run before setListener attaches the toggle listeners, so they don't change either
        // field's transformation; the starting mask comes from the layout.
        tbHide.setChecked(false);
        tbReHide.setChecked(false);
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void setListener() {
        btnSendCode.setOnClickListener(onClickListener);
        btnOK.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);

        tbHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; the re-enter
                // toggle below does the same for its own field.
                if (isChecked) {
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        tbReHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    etRePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etRePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    /**
     * Single listener for the three buttons; the branch is picked by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_send_code:
                    // Trimmed, so an email made only of spaces counts as empty.
                    String email = etEmail.getText().toString().trim();
                    if(TextUtils.isEmpty(email)){
                        showToast(R.string.email_cannot_be_empty);
                        return ;
                    }

                    if(!isEmailFormat(email)){
                        showToast(R.string.invalid_email_format);
                        return;
                    }

                    //发送验证码
                    timerCountDown(btnSendCode, 5 * 60 * 1000, 1000,getString(R.string.resend_code));

                    GetVerificationAsyncTask verificationAsyncTask = new GetVerificationAsyncTask(mContext, email);
                    verificationAsyncTask.execute();
                    verificationAsyncTask.setOnTaskReturnListener(new GetVerificationAsyncTask.OnTaskReturnListener() {
                        @Override
                        public void returnResult(String result) {

                            if(result!=null){
                                // The body is parsed into Results only to read its code.
                                Results results = Results.jsonStrToObject(result, Results.class);

                                if(results!= null){

                                    int code = results.getCode();
                                    // Only a positive code shows the success toast; a null body, a
                                    // null parse result or a non-positive code shows nothing.
                                    if(code >0){
                                        showToast(R.string.code_sent_successfully);
                                    }
                                }

                            }
                        }
                    });

                    // Opened straight after the request starts, without waiting for its result.
                    startActivity(ConfirmationActivity.class);
                    break;
                case R.id.btn_ok:
                    String code = etCode.getText().toString().trim();
                    String newPwd = etNewPwd.getText().toString().trim();
                    String rePwd = etRePwd.getText().toString().trim();

                    // The checks run in this order and stop at the first failure, so the user sees
                    // one toast at a time.
                    if(TextUtils.isEmpty(code)){
                        showToast(R.string.code_cannot_be_empty);
                        return ;
                    }
                    if(TextUtils.isEmpty(newPwd)){
                        showToast(R.string.pwd_cannot_be_empty);
                        return;
                    }
                    // Length is counted after trimming, so "abc12" (5 characters) is rejected
                    // while "abc123" passes.
                    if(newPwd.length() <6){
                        showToast(R.string.pwd_should_more_six);
                        return;
                    }
                    if(TextUtils.isEmpty(rePwd)){
                        showToast(R.string.re_pwd_cannot_be_empty);
                        return;
                    }
                    // Exact, case-sensitive match of the two trimmed passwords.
                    if(!TextUtils.equals(newPwd,rePwd)){
                        showToast(R.string.keep_pwd_align);
                        return;
                    }
                    // The email is read again at submit time, so it is whatever the field holds
                    // now, not necessarily the address the code was sent to.
                    String account = etEmail.getText().toString().trim();
                    //忘记密码请求
                    ForgotPwdAsyncTask forgotPwdAsyncTask = new ForgotPwdAsyncTask(mContext, account, rePwd ,code,true);
                    // The re-entered password is the one sent, which equals newPwd after the check
                    // above.
                    forgotPwdAsyncTask.execute();
                    forgotPwdAsyncTask.setOnTaskReturnListener(new ForgotPwdAsyncTask.OnTaskReturnListener() {
                        @Override
                        public void returnResult(String result) {
                            if(result!=null){
                                Results results = Results.jsonStrToObject(result, Results.class);
                                if(results!= null) {

                                    int code = results.getCode();
                                    // Codes -1, -2 and -4 each map to their own toast; any other
                                    // non-positive code falls to default and shows nothing.
                                    switch (code) {
                                        case -1:
                                            showToast(R.string.account_cannot_be_empty);
                                            break;
                                        case -2:
                                            showToast(R.string.account_does_not_exist);
                                            break;
                                        case -4:
                                            showToast(R.string.code_is_not_correct);
                                            break;
                                        default:
                                            if (code > 0) {
                                                // Both values are re-read from the fields when the
                                                // response arrives, and only then does this activity
                                                // finish.
                                                saveUserInfoToShare(etEmail.getText().toString().trim(), etRePwd.getText().toString().trim());
                                                finish();
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    });

                    break;
                case R.id.btn_back:
                    // Back opens the login screen and finishes this one, rather than simply
                    // returning to the previous screen.
                    startActivity(LoginActivity.class);
                    finish();
                    break;
            }
        }
    };
}
