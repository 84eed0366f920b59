/*
 * Completes device registration by letting the user name the garden and sending that name to the
 * server. The device identifier airGuid is read once in initView, from the arguments or from the
 * hosting NameNewGardenActivity. Tapping OK encodes the typed name into a JSON body and runs
 * InitDeviceAsyncTask. Its result either saves the identifier and calls queryDeviceByGuid, or
 * shows a failure toast. Part of the prompt text is coloured yellow by getShowStringInfo.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.NameNewGardenActivity;
import com.jalsadex.bounty.async.InitDeviceAsyncTask;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命名花园，完成注册流程
 */

public class NameAGardenFragment extends BaseFragment{
    private Handler mHandler = new Handler();
    private EditText tvGardenName;
    private CommonButton ivNext;
    private String devType;
    private TextView tvReminderSuccess;
    private ScrollView mScrollView;
    private String airGuid;
    private TextView tvGardenNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_name_a_garden, null);
        // initView can run before findViewById because it reads only the arguments and the host
        // activity, not any view.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        Bundle mBundle = getArguments();
        // Arguments take priority. Without them, the host must be a NameNewGardenActivity or the
        // cast fails.
        if (mBundle != null) {
            airGuid = mBundle.getString("QR_CODE_CONTENT");
        }else{
            airGuid = ((NameNewGardenActivity)getActivity()).airGuid;
        }
    }

    /**
     * Besides binding views, this calls setBackDismiss on the host, which therefore must be a
     * BaseActivity.
     */
    protected void findViewById() {
        ((BaseActivity)getActivity()).setBackDismiss();
        ivNext = (CommonButton) findViewById(R.id.btn_ok);
        tvGardenName = (EditText) findViewById(R.id.tv_garden_name);
        tvReminderSuccess = (TextView) findViewById(R.id.tv_reminder_success);
        // The prompt is the four enter_a_name strings joined in order. The span starts at the
        // length of the first string, so the yellow part is exactly enter_a_name_1. For example,
        // with lengths 12 and 6 for the first two strings, indices 12 up to 18 are coloured.
        String info = getResources().getString(R.string.enter_a_name) + getResources().getString(R.string.enter_a_name_1)
                + getResources().getString(R.string.enter_a_name_2) + getResources().getString(R.string.enter_a_name_3);
        tvReminderSuccess.setText(getShowStringInfo(info, getResources().getString(R.string.enter_a_name).length(),
                getResources().getString(R.string.enter_a_name_1), getResources().getString(R.string.enter_a_name).length()
                        + getResources().getString(R.string.enter_a_name_1).length() + getResources().getString(R.string.enter_a_name_2).length(),
                        getResources().getString(R.string.enter_a_name_3)));
        mScrollView = (ScrollView) findViewById(R.id.name_a_garden_scroll);
    }

    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                // A blank or whitespace-only entry is sent as an empty name rather than rejected,
                // and the field is cleared so it matches what was sent.
                String name = tvGardenName.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    name = "";
                    tvGardenName.setText("");
                }
                // The name's bytes, in the platform default charset, go through base64EncodeBuffer
                // before being placed in the JSON body.
                name = CommonUtils.base64EncodeBuffer(name.getBytes());
                String bodyStr = buildJsonForInit(name);
                initDevice(bodyStr, false, 0);
            }
        }
    };

    private String buildJsonForInit(String name){
        JSONObject mJsonObj = new JSONObject();
        try {
            // Line breaks are removed from the encoded value and it is trimmed before being stored
            // under plantedName. If put throws, the exception is only printed and the object is
            // still serialized.
            mJsonObj.put("plantedName", name.replace("\n","").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObj.toString();
    }

    /**
     *  设备初始化
     */
    private void initDevice(String bodyStr, boolean isCate, int setId) {
        InitDeviceAsyncTask task = new InitDeviceAsyncTask(mActivity, airGuid, bodyStr, isCate, setId, true);
        task.execute();
        task.setOnTaskReturnListener(new InitDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String jsonstr) {
                // A response that cannot be parsed into Results is ignored without any message to
                // the user.
                Results results = Results.jsonStrToObject(jsonstr, Results.class);
                if (results == null) {
                    return;
                }
                // A code above zero means success: the cached plant type is cleared, the
                // identifier is saved for later requests, and the device is queried. Zero or a
                // negative code shows the failure toast.
                if (results.getCode() > 0) {
                    BaseApplication.clearPlantType();
                    BaseApplication.saveAirGuid(airGuid);
                    queryDeviceByGuid();

                } else {
                    ((BaseActivity)mActivity).showToast(R.string.init_plant_configuration_failed);
                }
            }
        });

    }

    /**
     * The result is brightScript with one yellow span, from start to start plus the length of
     * normalScript. SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end would also be
     * coloured, but text inserted at its start would not.
     */
    private  SpannableStringBuilder getShowStringInfo(String brightScript, int start, String normalScript, int start2, String brightScrip2) {
        SpannableStringBuilder sp = new SpannableStringBuilder(brightScript);
        ForegroundColorSpan yellow = new ForegroundColorSpan(getResources().getColor(R.color.text_yellow));
        sp.setSpan(yellow, start, start + normalScript.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }
}
