/*
 * Lets the user view the account email and edit the mobile number. The email comes from the stored
 * user. The number first appears from the starting intent and is replaced by the server's copy
 * when GetUserSettingsAsyncTask answers. OK sends only the number with SetUserSettingsAsyncTask
 * and closes on success.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.GetUserSettingsAsyncTask;
import com.jalsadex.bounty.async.SetUserSettingsAsyncTask;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UserInfo;
import com.jalsadex.bounty.entity.UserVModel;
import com.jalsadex.bounty.utils.SharePreferenceUtils;

/**
 * Shows the signed-in email and the mobile number (extra USER_MOBILE, then as the server holds
 * it); OK saves the number.
 */
public class AccountInformationActivity extends BaseActivity {

    private TextView tvEmail;
    private EditText etMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_information);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_my_account_settings);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_silde_account_title);
    }

    @Override
    protected void findViewById() {
        tvEmail = (TextView) findViewById(R.id.tv_email);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        // The email is left empty when no user is stored.
        UserVModel user = SharePreferenceUtils.getUserInfo(mContext);
        if (user != null) {
            tvEmail.setText(user.getMail());
        }
        // The extra shows a number at once; a missing USER_MOBILE key sets null, which shows an
        // empty field.
        if (getIntent().getExtras() != null) {
            etMobile.setText(getIntent().getExtras().getString("USER_MOBILE"));
        }
        GetUserSettingsAsyncTask task = new GetUserSettingsAsyncTask(mContext, BaseApplication.currentUserID);
        task.execute();
        task.setOnTaskReturnListener(new GetUserSettingsAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                // A reply that parses overwrites whatever the extra or the user put in the field,
                // even if it arrives after the user has started typing.
                UserInfo info = UserInfo.jsonStrToObject(result, UserInfo.class);
                if (info != null) {
                    etMobile.setText(info.getMobile());
                }
            }
        });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UserInfo carries only the trimmed number; its other fields stay at their
                // defaults.
                UserInfo info = new UserInfo();
                info.setMobile(etMobile.getText().toString().trim());
                SetUserSettingsAsyncTask task = new SetUserSettingsAsyncTask(mContext, BaseApplication.currentUserID, info, true);
                task.execute();
                task.setOnTaskReturnListener(new SetUserSettingsAsyncTask.OnTaskReturnListener() {
                    @Override
                    public void returnResult(String result) {
                        Results results = Results.jsonStrToObject(result, Results.class);
                        // A reply that does not parse, or has a code of 0 or less, shows the
                        // network error and keeps the screen open.
                        if (results != null && results.getCode() > 0) {
                            finish();
                        } else {
                            showToast(R.string.network_error);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void refresh() {
    }
}
