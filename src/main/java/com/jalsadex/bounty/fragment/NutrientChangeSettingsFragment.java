/*
 * Lets the user set the nutrient-change days for the current garden in one of two modes, chosen by
 * the NUTRI_CHANGE_WAY argument. Reset mode edits the reminder day within the existing cycle, and
 * customize mode edits the cycle length itself. onCreateView reads the mode, fills the day counter
 * from the garden's PlantConfig, and the arrow buttons step that counter within limits. OK works
 * out remindDay and cycle, builds a JSON body and sends it through UpdateDeviceAsyncTask. Only a
 * positive result code writes the values into the shared Devices config, saves it and closes the
 * activity.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

public class NutrientChangeSettingsFragment extends BaseFragment {

    private CommonButton btnOK;
    private int bundleParams;
    private View btnMoreNutrient;
    private TextView tvHint, tvDay;
    private String strFormat;
    private ImageView ivUpDay, ivDownDay;
    /** The days last sent; the garden's config takes them once the device accepts them. */
    private int remindDay, cycle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nutrient_change_settings, null);
        // initView must run before findViewById, because the hint, the starting day and later the
        // limits all depend on the bundleParams it reads.
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Every later branch tests only for RESET_NUTRI_CYCLE, so any other value stored here
            // selects the customize behaviour.
            bundleParams = bundle.getInt("NUTRI_CHANGE_WAY");
        }
    }

    @Override
    protected void findViewById() {
        tvHint = (TextView) findViewById(R.id.tv_change_nutrient_settings_hint);
        btnOK = (CommonButton) findViewById(R.id.btn_ok);
        btnMoreNutrient = findViewById(R.id.layout_more_nutrient);
        int nutriRemindDay = 0;

        //设置提示语
        if (bundleParams == Const.BundleParams.RESET_NUTRI_CYCLE) {
            strFormat = getResources().getString(R.string.change_nutrient_hint_reset);
            // showNutriHint writes into tvHint, so it can only run after the lookup above.
            showNutriHint();
        } else {
            strFormat = getResources().getString(R.string.change_nutrient_hint_customize);
        }
        //默认天数
        int nutriCycle = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getNutriCycle() ;
        tvDay = (TextView) findViewById(R.id.tv_day);
        ivUpDay = (ImageView) findViewById(R.id.iv_up_day);
        ivDownDay = (ImageView) findViewById(R.id.iv_down_day);
        // Reset mode starts the counter at the stored reminder day and customize mode at the
        // stored cycle length; for example, cycle 14 with reminder 10 shows 10 in reset mode and
        // 14 in customize mode.
        if (bundleParams == Const.BundleParams.RESET_NUTRI_CYCLE){
            nutriRemindDay = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getNutriRemindDay();
            tvDay.setText(nutriRemindDay+"");
        }else {
            tvDay.setText(nutriCycle+"");
        }


    }

    @Override
    protected void setListener() {
        super.setListener();

        // set onClickListener
        btnOK.setOnClickListener(onClickListener);
        btnMoreNutrient.setOnClickListener(onClickListener);
        ivUpDay.setOnClickListener(onClickListener);
        ivDownDay.setOnClickListener(onClickListener);
    }

    /**
     * 增加或减少天数
     * @param tv 显示天数的控件
     * @param i 大于0增加，否则减少
     */
    private void changeDay(TextView tv, int i) {
        // When customizing the upper limit is 20 days; in reset mode the reminder may not pass the
        // current cycle length.
        int maxDay=20;
        if (bundleParams == Const.BundleParams.RESET_NUTRI_CYCLE){
            maxDay  = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getNutriCycle();
        }
        //最长定制20天
        String str = tv.getText().toString();
        // The counter keeps no separate field; the shown text, written as an integer by this
        // fragment, is its value.
        int day = Integer.parseInt(str);
        if (i > 0) {
            day++;
        } else {
            day--;
        }
        // Clamps to 1..maxDay: with maxDay 14, pressing up at 14 gives 15, which is cut back to
        // 14, and pressing down at 1 gives 0, which is raised to 1.
        if (day<1){
            day = 1;
        }else {
            day = day > maxDay ? maxDay : day ;
        }
        tv.setText(day+"");
    }

    /**
     * 营养液更换天数
     * @return 当前显示的天数
     */
    private int nutrientDay() {
        String str = tvDay.getText().toString();
        // Called when OK is pressed, so it returns either the starting value or the clamped value
        // changeDay last wrote.
        int day = Integer.parseInt(str) ;
        return day;
    }

    /**
     * 设置提示语中的天数
     */
    private void showNutriHint() {
        if (tvHint != null) {
            int day = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getNutriCycle();
            String dayStr = Integer.toString(day);
            String format = getResources().getString(R.string.change_nutrient_hint_reset);
            // The message is prefix, then the cycle digits, then suffix, so the position of the
            // day follows from the prefix length alone.
            String message = format + dayStr + getResources().getString(R.string.change_nutrient_hint_reset_1);

            SpannableStringBuilder ssb;
            ForegroundColorSpan blueR;
            ssb = new SpannableStringBuilder(message);
            blueR = new ForegroundColorSpan(getResources().getColor(R.color.soft_blue));
            // The blue span covers just the day digits; with a 10-character prefix and a cycle of
            // 14 it spans indices 10 to 12.
            ssb.setSpan(blueR, getResources().getString(R.string.change_nutrient_hint_reset).length(), getResources().getString(R.string.change_nutrient_hint_reset).length()+dayStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvHint.setText(ssb);

        }
    }

    /**
     * 构建更新数据
     *
     * @return json数据
     */
    private String buildJsonForNutrient(int remindDay, int day, int bundleParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Customize mode sends both values, while reset mode sends only nutriRemindDay and
            // ignores the day argument, so the device's cycle is left untouched.
            if (bundleParams != Const.BundleParams.RESET_NUTRI_CYCLE) {
                jsonObject.put("nutriRemindDay", remindDay);
                jsonObject.put("nutriCycle", day);
            } else {
                jsonObject.put("nutriRemindDay", remindDay);
            }
        } catch (JSONException e) {
            // On a JSONException the object keeps whatever keys were put before it, and that text
            // is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 给设备下发数据
     *
     * @param jsonData       数据
     * @param isShouldSave   是否需要保存到本地
     * @param isNeedFinished 是否需要关闭页面
     */
    @Override
    public void updateDataToDevice(String jsonData, final boolean isShouldSave, final boolean isNeedFinished) {
        // The update runs asynchronously; the config takes the sent days, and is saved and the
        // page closed, only after a positive result code.
        UpdateDeviceAsyncTask updateDeviceAsyncTask = new UpdateDeviceAsyncTask(mContext, BaseApplication.loadAirGuid(mContext), jsonData, BaseApplication.currentUserID, true, getChooseGarden());
        updateDeviceAsyncTask.execute();
        updateDeviceAsyncTask.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String jsonStr) {
                // A null response, an unparsable result, or a code of 0 or below other than -1
                // ends here with nothing changed and the page left open.
                if (jsonStr != null) {
                    Results result = Results.jsonStrToObject(jsonStr, Results.class);
                    if (result != null) {
                        int status = result.getCode();
                        if (status > 0) {
                            PlantConfig config = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity));
                            // remindDay and cycle are read from the fields when the result
                            // arrives, holding what the OK handler last set.
                            config.setNutriRemindDay(remindDay);
                            config.setNutriCycle(cycle);
                            if (isShouldSave) {
                                Devices.getInstance().saveDataListToShare(mContext);
                            }

                            if (isNeedFinished) {
                                getActivity().finish();
                            }
                        } else if (status == -1) {
                            // A code of -1 is treated as the garden being offline and only shows a
                            // dialog.
                            showDevStateDialog(getString(R.string.garden_is_offline));
                        }
                    }
                }
            }
        });
    }

    // 点击监听
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // The new days are sent first; the config in memory takes them only once the
                    // device accepts them, so a failed send leaves it as it was.
                    PlantConfig config = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity));
                    int day = nutrientDay();
                    // Starting from the stored cycle means that reset mode writes the same cycle
                    // back into the config on success.
                    cycle = config.getNutriCycle();
                    if (bundleParams == Const.BundleParams.RESET_NUTRI_CYCLE) {
                        remindDay = day;
                    }else {
                        int nutriRemindDay = config.getNutriRemindDay();
						// A new cycle shorter than the stored reminder pulls the reminder down to
						// it: reminder 12 with a new cycle of 8 gives 8, while reminder 5 with
						// cycle 8 keeps 5.
						if (nutriRemindDay >= day){
							remindDay = day;
						}else{
							remindDay = nutriRemindDay;
						}
						cycle = day;
                    }
                    String jsonData = buildJsonForNutrient(remindDay, cycle, bundleParams);
                    // Both flags true: on success the updated list is saved to shared storage and
                    // the activity is closed.
                    updateDataToDevice(jsonData, true, true); //发送营养液更换的天数到设备
                    break;
                case R.id.layout_more_nutrient:
                    // Opens the nutrient information subpage with the same arguments the chooser
                    // page passes, except that the title comes from a string resource here.
                    setBundle(getString(R.string.more_about_nutrients), 4, getActivity().getResources().
                            getStringArray(R.array.more_about_nutrients), R.drawable.ico_nutrient, OptionSubpageActivity.class);
                    break;
                case R.id.iv_up_day:
                    changeDay(tvDay, 1);
                    break;
                case R.id.iv_down_day:
                    changeDay(tvDay, -1);
                    break;
            }
        }
    };

    /**
     * Nothing in this page changes from outside once it is built, so there is nothing to refresh.
     */
    @Override
    protected void refreshUI() {

    }
}
