/*
 * Hosts SyncTimeFragment and sends the phone's current clock time to the device. The optional
 * "QUICK_PALNT" extra is kept in the public fromQuickPlant field. refreshUI switches the header to
 * the quick-plant title, but refresh puts back the sync header on every resume. syncTime2Device
 * formats the time, converts it with timeDec2Hex, wraps it as {"clock": value} and passes it to
 * updateDataToDevice.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.CommonTextView;
import com.jalsadex.bounty.fragment.SyncTimeFragment;
import com.jalsadex.bounty.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncTimeActivity extends BaseActivity{

    private CommonTextView ivNext;
    /**
     * Stays null when there are no extras or the key is absent.
     */
    public String fromQuickPlant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.sync_now);
        setHomeVisible();
        setBackVisible();
        setMoreOptionDismiss();
        initFragment(new SyncTimeFragment());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromQuickPlant = extras.getString("QUICK_PALNT",null);
        }
    }

    /**
     * Reconfigure the UI interface
     */
    public void refreshUI() {
        // Changes only the header title and icon; the hosted fragment stays the same.
        initLandscapeUI(this, R.string.uppercase_quick_plant);
        setTitleIcon(R.drawable.icon_title_quick_plant);
        setMoreOptionDismiss();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void refresh() {
        // Reapplies the sync header on each resume, so changes made by refreshUI last only until
        // the screen next resumes.
        initLandscapeUI(this, R.string.sync_now);
        setHomeVisible();
        setBackVisible();
        setMoreOptionDismiss();
    }

    public void syncTime2Device(){
        syncTimeToDevice();
    }


    /**
     * Synchronize device time
     */
    private void syncTimeToDevice(){
        // For example, 14:05:09 gives "140509" before the hex conversion.
        String clock = TimeUtils.getCurrentTime("HHmmss");//Get the current time
        String timeHex = CommonUtils.timeDec2Hex(clock);
        String json = buildJsonForTimeSync(timeHex);
        updateDataToDevice(json, false, true);//Synchronize the time to the device
    }

    private String buildJsonForTimeSync(String timeHex){
        JSONObject jsonObject = new JSONObject();
        try {
            // The key is a non-null literal, so this put does not reach the catch branch.
            jsonObject.put("clock", timeHex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
