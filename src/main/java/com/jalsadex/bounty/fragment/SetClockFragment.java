/*
 * Shows the current garden's stored clock time and routes three taps elsewhere: syncing the clock
 * through SyncTimeActivity, editing it in ClockChangeSettingsFragment, or opening the quick-plant
 * info page. onCreateView inflates the layout. findViewById then looks up the views and reads the
 * clock from the shared device list, and setListener wires one shared click listener to all three
 * views.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.SyncTimeActivity;
import com.jalsadex.bounty.component.CommonButton;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.utils.TimeUtils;

public class SetClockFragment extends BaseFragment {
    private String clock;
    private TextView tvGardenClock;
    private CommonButton btnSyncToDevice;
    private CommonButton btnChangeSettings;
    private View layoutQuickPlant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_clock_change_show_2, null);
        // setListener depends on the views that findViewById assigns, so this order must hold.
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
        tvGardenClock = (TextView) findViewById(R.id.tv_garden_clock);
        btnSyncToDevice = (CommonButton) findViewById(R.id.btn_sync_to_device);
        btnChangeSettings = (CommonButton) findViewById(R.id.btn_change_settings);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        // Reads the entry of Devices' plantConfigList at the position
        // BaseApplication.getDevPosByAirGuid returns for the host activity; the raw clock string
        // is kept in the clock field and only its formatted form reaches the screen.
        clock = Devices.getInstance().plantConfigList.get(BaseApplication.getDevPosByAirGuid(mActivity)).getClock();
        tvGardenClock.setText(TimeUtils.formatTime2System(clock));
    }

    @Override
    protected void setListener() {
        super.setListener();
        btnSyncToDevice.setOnClickListener(onClickListener);
        btnChangeSettings.setOnClickListener(onClickListener);
        layoutQuickPlant.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves all three views and dispatches on the clicked view's id; ids not listed
     * fall through to default and do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sync_to_device: {
                    Bundle bundle = new Bundle();
                    // SyncTimeActivity receives the key QUICK_PALNT with the value SYNC_CLOCK,
                    // spelled exactly as here.
                    bundle.putString("QUICK_PALNT", "SYNC_CLOCK");
                    startActivity(SyncTimeActivity.class, bundle);
                    break;
                }
                case R.id.btn_change_settings:
                    startFragment(new ClockChangeSettingsFragment());
                    break;
                case R.id.layout_more_quick_plant: {
                    setBundle(getResources().getString(R.string.more_about_quick), 10,
                            getResources().getStringArray(R.array.more_about_quick_plant),
                            R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
