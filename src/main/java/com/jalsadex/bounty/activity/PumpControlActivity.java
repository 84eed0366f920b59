/*
 * Hosts the pump control screen on the shared fragment layout. onCreate runs findViewById,
 * setListener and initView in that order, so the DrainGarden analytics event is recorded before
 * the title bar is built and PumpControlStep1Fragment is attached. The class also turns pump drain
 * values into a JSON string for callers.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.fragment.PumpControlStep1Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PumpControlActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        findViewById();
        setListener();
        initView();
    }

    protected void findViewById() {
        super.findViewById();
        mta(this, Const.MTA.DrainGarden);
    }

    protected void setListener() {
        super.setListener();
    }

    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.water);

        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.icon_title_pump);
        setGardenChoose();

        PumpControlStep1Fragment stepFragment = new PumpControlStep1Fragment();
        initFragment(stepFragment);
    }

    /**
     * Puts the three ints under fixed keys, so (1, 0, 2) yields an object holding pumpDrain 1,
     * pumpDrainState 0 and chooseGarden 2. On a JSONException the trace is printed and the keys
     * added so far are still returned.
     */
    public String buildJsonForPumpStatus(int pumpDrain, int pumpDrainState, int chooseGarden) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pumpDrain", pumpDrain);
            obj.put("pumpDrainState", pumpDrainState);
            obj.put("chooseGarden", chooseGarden);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void refresh() {

    }
}
