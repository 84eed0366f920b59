/*
 * Fills a list with one row per garden id from BaseApplication.loadAirGuid, using
 * WiFiStatusHoriAdapter. refresh does not reload the list itself. It passes 0 to the registered
 * WifiStatusListtener if there is one, and does nothing if there is none.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.WiFiStatusHoriAdapter;

/**
 * Lists the account's gardens with their online state.
 */
public class WiFiStatusActivity extends BaseActivity {

    /**
     * A single slot; each setOnWifiStatusListtener call replaces the previous listener.
     */
    private WifiStatusListtener wifiStatusListtener;

    public interface WifiStatusListtener {
        void returnResult(int msg);
    }

    public void setOnWifiStatusListtener(WifiStatusListtener listtener) {
        this.wifiStatusListtener = listtener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_status);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[6]);
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(R.drawable.ico_title_wifi);
        ListView lvGarden = (ListView) findViewById(R.id.lv_garden_status);
        // The adapter receives the activity and the guid list read at creation; nothing here
        // rebuilds it later.
        lvGarden.setAdapter(new WiFiStatusHoriAdapter(this, BaseApplication.loadAirGuid(mContext)));
    }

    @Override
    protected void refresh() {
        if (wifiStatusListtener != null) {
            wifiStatusListtener.returnResult(0);
        }
    }
}
