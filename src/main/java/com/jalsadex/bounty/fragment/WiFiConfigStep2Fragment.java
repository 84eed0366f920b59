/*
 * A Wi-Fi setup screen that shows instructions, with its wording switched for the B2 garden type,
 * and offers two ways forward. The next button opens CaptureActivity for a result; on Android M
 * and later it first asks for camera and storage permissions. The underlined link opens
 * InputMacFragment instead. A permission request tagged with code 4 comes back through the
 * PermissionListener, which either starts the capture or shows a toast. An OK capture result comes
 * back in onActivityResult, and its extras are handed on to NameAGardenFragment.
 */
package com.jalsadex.bounty.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.CaptureActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.lib_utils.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * @description WiFi配置第二步的Fragment
 */
public class WiFiConfigStep2Fragment extends BaseFragment {
    private CommonButton btnNext;
    private TextView tvHere, tvLinkGarden, tvLinkHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wifi_config_step2, null);
        // The order matters: setListener attaches handlers to the views that findViewById looks
        // up, so calling it earlier would leave btnNext and tvHere null.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnNext = (CommonButton) findViewById(R.id.btn_next);
        tvHere = (TextView) findViewById(R.id.tv_here);
        // setFlags replaces the whole paint flag set, which drops anti-aliasing, so the next line
        // turns it back on after the underline is applied.
        tvHere.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvHere.getPaint().setAntiAlias(true);
        tvLinkGarden = (TextView) findViewById(R.id.tv_link_garden);
        tvLinkHelp = (TextView) findViewById(R.id.tv_link_help);
        // Only the B2 garden type swaps in its own instruction strings; every other type keeps the
        // text from the layout.
        if (gardenType == Const.GardenType.GARDEN_BOUNTY_B2) {
            tvLinkGarden.setText(R.string.press_next_to_scan_barcode_b2);
            tvLinkHelp.setText(R.string.press_next_to_scan_barcode_1_b2);
        }
    }

    @Override
    protected void refreshUI() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnNext.setOnClickListener(onClickListener);
        tvHere.setOnClickListener(onClickListener);
    }

    /**
     * OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next: {
                    // Below Android M, permissions are granted at install time, so the capture
                    // screen opens directly without a runtime request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getPermissionForApp();
                    } else {
                        startActivityForResult(new Intent(mActivity,CaptureActivity.class), Const.RequestCode.GOTO_CAPTURE);
                    }
                    break;
                }
                case R.id.tv_here:
                    startFragment(new InputMacFragment());
                    break;
            }
        }
    };

    /**
     * For Android Permission
     */
    private void getPermissionForApp() {
        // Request code 4 ties together this check, the AndPermission request and both switches in
        // the listener; changing it in one place means changing it in all of them.
        if (PermissionHelper.checkPermissionResult(getActivity(), PermissionHelper.START_PERMISSIONS, 4)) {
            startActivityForResult(new Intent(mActivity,CaptureActivity.class), Const.RequestCode.GOTO_CAPTURE);
        } else {
            AndPermission.with(getActivity())
                    .requestCode(4)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .start();
        }
    }

    /**
     * Both callbacks act only on request code 4; any other code falls through to an empty default
     * and does nothing.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 4:
                    startActivityForResult(new Intent(mActivity,CaptureActivity.class), Const.RequestCode.GOTO_CAPTURE);
                    break;
                default:
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 4:
                    ((BaseActivity) getActivity()).showToast(getString(R.string.permission_notify));
                    break;
                default:
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and among OK results only request code 40 leads anywhere;
        // any other code is dropped silently.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 40:
                    // 掃描完成後，帶著掃描結果進入命名頁面
                    Bundle bundle = data.getExtras();
                    startFragment(new NameAGardenFragment(), false, false, bundle);
                    break;
            }
        }
    }
}
