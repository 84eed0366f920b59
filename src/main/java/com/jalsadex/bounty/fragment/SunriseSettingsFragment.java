/*
 * Lets the user adjust the current garden's sunrise and sunset values in steps of 15 and send them
 * to the device. findViewById reads the garden's PlantConfig from the shared device list and shows
 * its values, and the four arrow images step the two text views through setTime. The OK button
 * turns the displayed numbers into JSON, remembering them in the sunRise and sunSet fields.
 * updateDataToDevice posts that JSON with UpdateDeviceAsyncTask, writes the remembered values back
 * into the PlantConfig on success and then opens MainActivity. A separate link opens a lights info
 * page whose text depends on the garden type.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.SunriseLightsActivity;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONObject;

public class SunriseSettingsFragment extends BaseFragment {
    private PlantConfig mPlantConfig;
    private ImageView ivSunriseUp;
    private ImageView ivSunriseDown;
    private ImageView ivSunsetUp;
    private ImageView ivSunsetDown;
    private TextView tvSunrise;
    private TextView tvSunset;
    private CommonButton btnOk;
    private View btnAboutLights;
    /**
     * Values last sent by buildSunSwitchJson; they are copied into the PlantConfig only once the
     * device update succeeds.
     */
    private int sunRise;
    private int sunSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sunrise_settings, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }

    @Override
    protected void refreshUI() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        Devices.getInstance();
        // The config is the entry at the position BaseApplication.getDevPosByAirGuid gives for
        // this context.
        mPlantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
        ivSunriseUp = (ImageView) findViewById(R.id.iv_on_up_hour);
        ivSunriseDown = (ImageView) findViewById(R.id.iv_on_down_hour);
        ivSunsetUp = (ImageView) findViewById(R.id.iv_off_up_hour);
        ivSunsetDown = (ImageView) findViewById(R.id.iv_off_down_hour);
        tvSunrise = (TextView) findViewById(R.id.tv_on_hour);
        tvSunset = (TextView) findViewById(R.id.tv_off_hour);
        btnOk = (CommonButton) findViewById(R.id.btn_ok);
        btnAboutLights = findViewById(R.id.layout_more_lights);

        // With no config the text views keep the layout's initial text, and that text is what
        // setTime and the OK button later parse as integers.
        if (mPlantConfig == null) {
            return;
        }
        int sunrise = mPlantConfig.getSunRise();
        // A stored 0 is displayed as 30; any other value, such as 45, is shown as is.
        tvSunrise.setText(sunrise == 0 ? "30" : sunrise + "");
        int sunset = mPlantConfig.getSunSet();
        tvSunset.setText(sunset == 0 ? "30" : sunset + "");
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivSunriseUp.setOnClickListener(mOnClickListener);
        ivSunriseDown.setOnClickListener(mOnClickListener);
        ivSunsetUp.setOnClickListener(mOnClickListener);
        ivSunsetDown.setOnClickListener(mOnClickListener);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text views must hold plain integers here; the parsed values go into the
                // JSON and into the sunRise and sunSet fields in one step.
                String sunRoutine = buildSunSwitchJson(Integer.parseInt(tvSunrise.getText().toString()),
                        Integer.parseInt(tvSunset.getText().toString()));
                // The short overload passes MainActivity, so MainActivity opens only after a
                // positive result code.
                updateDataToDevice(sunRoutine, MainActivity.class);
            }
        });
        btnAboutLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch calls setBundle with the same title, count 2 and target page and
                // differs only in the string array; getActivity() must be a SunriseLightsActivity
                // or the cast fails.
                if (getGardenType() == Const.GardenType.GARDEN_FARM || getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) {
                    ((SunriseLightsActivity) getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),
                            2, getActivity().getResources().getStringArray(R.array.farm_more_about_lights), OptionSubpageActivity.class);
                } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2) {
                    ((SunriseLightsActivity) getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),
                            2, getActivity().getResources().getStringArray(R.array.more_about_b2_lights), OptionSubpageActivity.class);
                } else if (getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3) {
                    ((SunriseLightsActivity) getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),
                            2, getActivity().getResources().getStringArray(R.array.more_about_b3_lights), OptionSubpageActivity.class);
                } else if (getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                    ((SunriseLightsActivity) getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),
                            2, getActivity().getResources().getStringArray(R.array.farm_new_more_about_lights), OptionSubpageActivity.class);
                } else {
                    ((SunriseLightsActivity) getActivity()).setBundle(getActivity().getString(R.string.more_about_lights),
                            2, getActivity().getResources().getStringArray(R.array.more_about_lights), OptionSubpageActivity.class);
                }
            }
        });
    }

    /**
     * Both arrow pairs share this listener; up adds one step and down removes one, applied to the
     * sunrise or sunset text view according to the id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_on_up_hour:
                    setTime(tvSunrise, 1);
                    break;
                case R.id.iv_on_down_hour:
                    setTime(tvSunrise, -1);
                    break;
                case R.id.iv_off_up_hour:
                    setTime(tvSunset, 1);
                    break;
                case R.id.iv_off_down_hour:
                    setTime(tvSunset, -1);
                    break;
            }
        }
    };

    /**
     * 设置时间
     *
     * @param tv   TextView控件
     * @param flag 减1或加1
     */
    private void setTime(TextView tv, int flag) {
        // Moves the shown value by flag times 15: from 30, up gives 45 and down gives 15.
        int lightTimeOn = Integer.parseInt(tv.getText().toString());
        lightTimeOn += flag * 15;
        // A result of 0 or above 180 is discarded and the old text stays, so from 15 a down tap
        // stays at 15 and from 180 an up tap stays at 180.
        if (lightTimeOn != 0 && lightTimeOn <= 180) {
            tv.setText(lightTimeOn + "");
        }
    }

    private String buildSunSwitchJson(int sunRise, int sunSet) {
        JSONObject builder = new JSONObject();
        try {
            // Storing the values here, before the request is sent, lets the success callback write
            // the same numbers back into the PlantConfig.
            this.sunRise = sunRise;
            this.sunSet = sunSet;

            builder.put("sunRise", sunRise);
            builder.put("sunSet", sunSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: sunrise 45 and sunset 30 give {"sunRise":45,"sunSet":30}.
        return builder.toString();

    }

    @Override
    protected void updateDataToDevice(String result, Class<?> activity) {
        // Fills the long overload with no save, no finish, no fragment, no isStart and no bundle,
        // leaving only the target activity.
        updateDataToDevice(result, false, false, null, activity, false, null);
    }

    @Override
    protected void updateDataToDevice(String result, final boolean isShouldSave, final boolean isNeedFinish,
                                      final BaseFragment fragment, final Class<?> activity, final boolean isStart, final Bundle bundle) {
        // The request targets the garden id from BaseApplication.loadAirGuid and the current
        // user's id, with the garden chosen by getChooseGarden.
        UpdateDeviceAsyncTask updateDeviceAsyncTask = new UpdateDeviceAsyncTask(mActivity, BaseApplication.loadAirGuid(mActivity), result,
                BaseApplication.currentUserID, true, getChooseGarden());
        updateDeviceAsyncTask.execute();
        updateDeviceAsyncTask.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                // A null result, or one that does not parse into Results, ends the callback with
                // no feedback.
                if (result != null) {
                    Results results = Results.jsonStrToObject(result, Results.class);
                    if (results != null) {
                        int code = results.getCode();
                        if (code > 0) {
                            try {
                                Devices.getInstance();
                                // The config is looked up again rather than reusing mPlantConfig,
                                // and any exception here is only printed, so the steps below still
                                // run.
                                PlantConfig plantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
                                plantConfig.setSunRise(sunRise);
                                plantConfig.setSunSet(sunSet);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The in-memory change is written out by saveDataListToShare only when
                            // isShouldSave is true; the short overload leaves it unsaved.
                            if (isShouldSave) {
                                Devices.getInstance().saveDataListToShare(mActivity);
                            }
                            if (isNeedFinish) {
                                mActivity.finish();
                            }
                            if (isStart) {
                                startActivity(activity);
                            }
                            // After the optional save and finish, a fragment and then an activity
                            // are started if given; the short overload only reaches the activity
                            // start, with a null bundle.
                            if (fragment != null) {
                                startFragment(fragment, true, true, bundle);
                            }
                            if (activity != null) {
                                startActivity(activity, bundle);
                            }
                        } else {
                            // Only -1 gets a message, the offline dialog; other non-positive codes
                            // end silently.
                            switch (code) {
                                case -1:
                                    showDevStateDialog(getString(R.string.garden_is_offline));
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }
}
