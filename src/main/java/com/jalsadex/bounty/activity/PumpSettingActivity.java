/*
 * Shows whether the chosen garden's pump reports low water and lets the user act on it.
 * showPumpIsOK reads the device's plant config and switches the hint, level text, warning views
 * and confirm button label. It also sets isRemind, which the click listener reads later. When
 * isRemind is true, the confirm button sends a remind-in-4-hours request and closes the screen
 * once the request reports back; otherwise it opens the main screen. A broadcast receiver
 * registered in initView re-runs showPumpIsOK on each update, and onDestroy unregisters it.
 */
package com.jalsadex.bounty.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.RemindMeIn4hrsAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.ui.CustomDialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水泵设置页面
 */
public class PumpSettingActivity extends BaseActivity {

    /**
     * Row that opens the more-about-water options; only its click is used, so it is held as a
     * plain View.
     */
    private View

            btnMorePump;
    private CommonButton
            btnPumpSettings;
    private CommonButton
            btnSettingsCorrect;

    /**
     * This icon and layoutWaterLow are made visible only when the pump hydro value is above zero.
     */
    private ImageView ivLackWater;
    private View layoutWaterLow;

    /**
     * Both format strings are loaded in findViewById and filled with the ok string in
     * showPumpIsOK.
     */
    private String strHintFormat;
    private String strLevelFormat;
    private TextView tvHint;
    private TextView tvWaterLevel;

    /**
     * Written only by showPumpIsOK and read when btnSettingsCorrect is clicked; true makes that
     * button send the reminder instead of opening the main screen.
     */
    private boolean isRemind;

    private TextView tvPumpOFF;

    private TextView tvPumpON;


    /**
     * Created and registered in initView and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private UpdatePumpStateBroadcastReceiver
            updatePumpStateBroadcastReceiver;

    /**
     * initView runs before findViewById here, so the receiver is registered before any view is
     * bound; showPumpIsOK null-checks tvHint and tvWaterLevel for that reason.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_setting);
        initView();
        findViewById();
        setListener();
    }


    /**
     * 初始化控件
     */
    protected void initView() {
        super.initView();
        mta(this, Const.MTA.WaterSettings);
        initLandscapeUI(this, R.string.water);

        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_title_pump);
        setGardenChoose();
        IntentFilter filter = new IntentFilter();
        // This action string must match the one UpdatePumpStateBroadcastReceiver compares against,
        // or updates are ignored.
        filter.addAction("com.bounty.action.broadcast.update");
        updatePumpStateBroadcastReceiver = new UpdatePumpStateBroadcastReceiver();
        registerReceiver(updatePumpStateBroadcastReceiver, filter);
    }

    protected void findViewById() {
        btnMorePump = findViewById(R.id.layout_more_pump);
        btnPumpSettings = (CommonButton) findViewById(R.id.btn_pump_settings);
        btnSettingsCorrect = (CommonButton) findViewById(R.id.btn_settings_correct);


        strHintFormat = mRes.getString(R.string.change_pump_hint);
        strLevelFormat = mRes.getString(R.string.water_level);
        tvHint = (TextView) findViewById(R.id.tv_change_pump_settings_hint);
        tvWaterLevel = (TextView) findViewById(R.id.tv_water_level);
        ivLackWater = (ImageView) findViewById(R.id.iv_lack_water);
        layoutWaterLow = findViewById(R.id.layout_water_low);
        // First render, done once every view it touches has been bound.
        showPumpIsOK();
    }

    @Override
    protected void setListener() {
        btnPumpSettings.setOnClickListener(onClickListener);
        btnSettingsCorrect.setOnClickListener(onClickListener);
        btnMorePump.setOnClickListener(onClickListener);
    }

    /**
     * Inflates an edit-text layout into a dialog prefilled with the tapped TextView's text. On OK
     * the dialog is dismissed first, then the trimmed input is checked, so the user has to reopen
     * the dialog after a bad entry.
     */
    private void createInputDialog(View view) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_edittext, null);
        Button button = (Button) v.findViewById(R.id.dialog_ok);
        final EditText editText = (EditText) v.findViewById(R.id.dialog_text);
        editText.setHint("0~9999");
        final TextView textView = (TextView) view;
        final Dialog mBuilder = CustomDialogFactory
                .createInputDialog(mContext, mRes.getString(R.string.set_pump_cycle),
                        textView.getText().toString(), v, false);
        mBuilder.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuilder.dismiss();
                String input = editText.getText().toString().trim();
                // After trimming, input of only spaces also counts as empty.
                if (input.compareTo("") == 0) {
                    showToast(R.string.content_cannot_be_empty);
                    return;
                }
                int value;
                try {
                    // Non-digit input such as "abc" throws here and shows the must-be-a-digit
                    // toast without changing the text.
                    value = Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    showToast(R.string.content_must_be_a_digit);
                    return;
                }
                // The parsed int is written back rather than the raw input, so "007" becomes "7".
                textView.setText("" + value);
            }
        });
    }

    /**
     * Stores the cycle as a string value, so "12" yields a pumpCycle entry holding the text "12"
     * rather than a number.
     */
    private String buildJsonForPumpCycle(String pumpCycle) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pumpCycle", pumpCycle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_pump_settings:
                    startActivity(ChangePumpCycleActivity.class);
                    break;
                case R.id.btn_settings_correct:
                    // The branch depends on the last showPumpIsOK result: low water sends the
                    // reminder for the chosen garden, otherwise the main screen opens.
                    if (isRemind) {
                        remindMeServer(getChooseGarden());
                    } else {
                        startActivity(MainActivity.class);
                    }
                    break;
                case R.id.layout_more_pump:
                    // farm-style gardens get their own "more about water" list
                    if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT || getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                        // Farm garden types get the farm option array; every garden type uses grid
                        // type 3 and the water icon.
                        setBundle("More About Water", 3, getResources().getStringArray(R.array.farm_more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);

                    } else {
                        setBundle("More About Water", 3, getResources().getStringArray(R.array.more_about_water), R.drawable.ico_water, OptionSubpageActivity.class);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Packs the title, grid type, option strings and icon under fixed keys and starts the target
     * with them; QuickPlantGlowActivity builds the same four keys.
     */
    public void setBundle(String title, int gridType,
                          String[] optionsList, int activityTitleIcon, Class<?> target) {

        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", title);
        bundle.putInt("MORE_GRID_TYPE", gridType);
        bundle.putStringArray("OptionsList", optionsList);
        bundle.putInt("ACTIVITY_TITLE_ICON", activityTitleIcon);

        startActivity(target, bundle);
    }

    @Override
    protected void refresh() {

    }

    private class UpdatePumpStateBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the update action re-renders the pump state.
            if (action.equals("com.bounty.action.broadcast.update")) {
                String author = intent.getStringExtra("author");
                showPumpIsOK();
            }
        }
    }

    /**
     * Picks the plant config at the index getDevPosByAirGuid returns and branches on its pump
     * hydro value. For example, 1 hides the level text, shows the lack-of-water views, sets the
     * button to remind-in-4-hrs and sets isRemind. A value of 0 or less shows the level in green
     * filled with ok, hides the warnings and clears isRemind.
     */
    private void showPumpIsOK() {
        if (tvHint != null && tvWaterLevel != null) {
            String hintValue;
            Devices.getInstance();
            if (Devices.plantConfigList.get(
                    BaseApplication.getDevPosByAirGuid(mContext))
                    .getPumpHydro() > 0) {
                tvWaterLevel.setVisibility(View.GONE);
                hintValue = mRes
                        .getString(R.string.alert_turn_off_when_water_added);
                btnSettingsCorrect.setText(R.string.remind_me_in_4hrs);
                isRemind = true;
                ivLackWater.setVisibility(View.VISIBLE);
                layoutWaterLow.setVisibility(View.VISIBLE);
            } else {
                isRemind = false;
                tvWaterLevel.setVisibility(View.VISIBLE);
                tvWaterLevel.setTextColor(getResources().getColor(
                        R.color.grass_green));
                btnSettingsCorrect.setText(R.string.settings_correct);
                hintValue = String.format(strHintFormat,
                        mRes.getString(R.string.ok));
                String levelValue = String.format(strLevelFormat,
                        mRes.getString(R.string.ok));
                ivLackWater.setVisibility(View.GONE);
                layoutWaterLow.setVisibility(View.GONE);
                tvWaterLevel.setText(levelValue);
            }
            // Both branches assign hintValue, so the hint is always replaced.
            tvHint.setText(hintValue);
        }
    }

    /**
     * Sends the remind JSON together with the stored air GUID, the current user id and the chosen
     * garden number. When the task returns, a non-null result is logged, and the activity finishes
     * whether or not a result came back.
     */
    private void remindMeServer(int boundGardenNum) {
        RemindMeIn4hrsAsyncTask remindMeAsynctask = new RemindMeIn4hrsAsyncTask(
                this, BaseApplication.loadAirGuid(mContext),
                buildJsonForRemind(), BaseApplication.currentUserID,
                boundGardenNum,
                false);
        remindMeAsynctask.execute(new Void[]{});
        remindMeAsynctask
                .setOnTaskReturnListener(new RemindMeIn4hrsAsyncTask.OnTaskReturnListener() {
                    @Override
                    public void returnResult(String result) {
                        if (result != null) {
                            Log.e("remind me in 4hrs", result);
                        }
                        finish();
                    }
                });
    }

    /**
     * Always yields an object with pumpRemind4Hour set to 1.
     */
    private String buildJsonForRemind() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pumpRemind4Hour", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView so it no longer gets update broadcasts
        // after the screen is gone.
        unregisterReceiver(updatePumpStateBroadcastReceiver);
    }


}
