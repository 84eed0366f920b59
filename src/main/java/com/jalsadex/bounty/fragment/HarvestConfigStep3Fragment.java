/*
 * Third step of the setup flow. It shows the step text with a tappable link to HarvestMacFragment
 * for manual ID entry, and on next it opens CaptureActivity to scan a code. On Android M and later
 * it first checks or requests camera and storage permissions under request code 4, and listener
 * handles the outcome. A successful scan returns through onActivityResult, which passes its extras
 * on to NameAGardenFragment.
 */
package com.jalsadex.bounty.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.CaptureActivity;
import com.jalsadex.bounty.common.Const;
import com.lib_utils.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class HarvestConfigStep3Fragment extends BaseFragment {

    TextView tvStep ;
    Button btnNext ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_harvest_config_step3,null);

        findViewById() ;
        setListener() ;
        initView() ;

        return mView;
    }

    @Override
    protected void initView() {
        // Both link indices are absolute offsets into the step_3 text. The link starts one past
        // the length of harvest_config_step_3_start and ends at the length of
        // harvest_config_step_3_end, exclusive. For example, lengths of 10 and 25 make characters
        // 11 to 24 clickable.
        SpannableString stepText = getUnderLineAndClick(getString(R.string.harvest_config_step_3), 0, getString(R.string.step_start).length(), getString(R.string.harvest_config_step_3_start).length() + 1, getString(R.string.harvest_config_step_3_end).length(),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startFragment(new HarvestMacFragment());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Replaces the default link look with the soft_blue colour and an
                        // underline.
                        ds.setColor(getResources().getColor(R.color.soft_blue));
                        ds.setUnderlineText(true);
                    }
                });

        tvStep.setText(stepText);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link text
        // would not respond.
        tvStep.setMovementMethod(LinkMovementMethod.getInstance()) ;
    }

    @Override
    protected void findViewById() {
        tvStep = (TextView) findViewById(R.id.tv_config_step5);
        btnNext = (Button)findViewById(R.id.btn_next);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_next:
                    // Runtime permissions are requested on Android M and later; older versions
                    // open the scanner directly.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        getPermissionForApp() ;
                    } else {
                        // Below M, permissions are granted at install time, so no runtime check is
                        // needed.
                        startActivityForResult(new Intent(mActivity, CaptureActivity.class), Const.RequestCode.GOTO_CAPTURE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(mOnClickListener);
    }

    private void getPermissionForApp() {
        // If checkPermissionResult reports the permissions as held, the scanner opens at once.
        // Otherwise a request is made, and listener continues from its callback.
        if (PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.START_PERMISSIONS, 4)) {
            startActivityForResult(new Intent(mActivity, CaptureActivity.class), Const.RequestCode.GOTO_CAPTURE);
        } else {
            //重新申请后 系统会回调
            AndPermission.with(getActivity())
                    .requestCode(4)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .start();
        }
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if(requestCode == 4){
                // Same launch and request code as the direct path, so onActivityResult handles
                // both alike.
                startActivityForResult(new Intent(mActivity, CaptureActivity.class), Const.RequestCode.GOTO_CAPTURE);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if(requestCode==4){
                ((BaseActivity)getActivity()).showToast(getString(R.string.permission_notify));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Const.RequestCode.GOTO_CAPTURE) {
                // data is read only after a RESULT_OK for GOTO_CAPTURE. Its extras go to
                // startFragment as the arguments of the new fragment, together with two false
                // flags.
                Bundle b = data.getExtras();
                startFragment(new NameAGardenFragment(), false, false, b);
            }
        }
    }

    @Override
    protected void refreshUI() {

    }

    /**
     * Applies two spans to one SpannableString. The text_yellow colour covers from
     * defColorStartIndex up to defColorEndIndex, and SPAN_EXCLUSIVE_INCLUSIVE also extends it to
     * text inserted at its end. The click span covers from startIndex up to endIndex. Any index
     * outside str makes setSpan throw.
     */
    public SpannableString getUnderLineAndClick(String str, int defColorStartIndex, int defColorEndIndex, int startIndex, int endIndex, ClickableSpan clickableSpan) {
        SpannableString fs = new SpannableString(str);
        fs.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)), defColorStartIndex, defColorEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        fs.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return fs;
    }
}
