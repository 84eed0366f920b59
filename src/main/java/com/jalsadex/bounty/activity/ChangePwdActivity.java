/*
 * Changes the account password on the server and, on success, stores the new password with the
 * email and closes. Input is checked locally first, in the order email, current password, then the
 * two new ones, and the first failed check stops the request.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.ChangePwdAsyncTask;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UserVModel;
import com.jalsadex.bounty.utils.SharePreferenceUtils;

/**
 * Changes the password of an account: email, current password, new password twice.
 */
public class ChangePwdActivity extends BaseActivity {

    private EditText etEmail;
    private EditText etPwd;
    private EditText etNewPwd;
    private EditText etRePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_change_pwd);
        setMoreOptionDismiss();
    }

    @Override
    protected void findViewById() {
        etEmail = findViewById(R.id.et_email);
        etPwd = findViewById(R.id.et_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etRePwd = findViewById(R.id.et_re_pwd);
        // The email field is prefilled from the stored user and can still be edited.
        UserVModel userInfo = SharePreferenceUtils.getUserInfo(mContext);
        if (userInfo != null) {
            etEmail.setText(userInfo.getMail());
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
    }

    private void changePwd() {
        final String email = etEmail.getText().toString().trim();
        // Passwords are trimmed, so leading and trailing spaces are never part of what is sent.
        String pwd = etPwd.getText().toString().trim();
        final String newPwd = etNewPwd.getText().toString().trim();
        String rePwd = etRePwd.getText().toString().trim();
        // checkEmail and checkNewPwd return false to stop the change; this method itself shows
        // only the empty-current-password toast.
        if (!checkEmail(email)) {
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.pwd_cannot_be_empty);
            return;
        }
        if (!checkNewPwd(newPwd, rePwd)) {
            return;
        }
        ChangePwdAsyncTask task = new ChangePwdAsyncTask(mContext, email, pwd, newPwd, true);
        task.execute();
        task.setOnTaskReturnListener(new ChangePwdAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results results = Results.jsonStrToObject(result, Results.class);
                if (results == null) {
                    return;
                }
                // Codes -1, -2 and -4 each show their own message; 0, -3 and other unlisted codes
                // of 0 or less do nothing.
                switch (results.getCode()) {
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
                        if (results.getCode() > 0) {
                            // Saves the email with the new password, not the old one, before
                            // closing.
                            saveUserInfoToShare(email, newPwd);
                            finish();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void refresh() {
    }
}
