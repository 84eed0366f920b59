/*
 * Hosts the screen for adding gardens, choosing a fragment from the cached device list. A
 * non-empty list gets AddMutiGardenFragment; an empty or missing list gets
 * AddSingleGardenFragment. A FROM_ACTION extra equal to ACTION_UNBOUND marks the screen as opened
 * after an unbind. That swallows the hardware back key and makes the back icon go to
 * LoginActivity. The device list is also refetched in the background into the Devices singleton
 * and its cache. That fetch only affects later reads, such as the back-icon check.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.QueryDeviceListAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.fragment.AddMutiGardenFragment;
import com.jalsadex.bounty.fragment.AddSingleGardenFragment;
import com.lib_utils.CleanLeakUtils;

import java.util.List;

public class AddGardenActivity extends BaseActivity {
    private ImageView ivBack;
    private AddMutiGardenFragment addMutiGardenFragment;
    /**
     * False unless the extras carry ACTION_UNBOUND; with no extras it keeps its default false.
     */
    private boolean fromUnbound;
    private List<PlantConfig> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment3);
        initView();
        findViewById();
        setListener();

        // Runs after initView has already chosen the fragment from the cache, so the server result
        // doesn't change the fragment on this screen.
        loadDataFromServer();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, getResources().getString(R.string.uppercase_my_gardens), true);
        isUnbound = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 when the key is missing, which falls into the not-unbound branch
            // unless ACTION_UNBOUND is 0.
            int fromAction = extras.getInt("FROM_ACTION");
            if (fromAction == Const.BundleParams.ACTION_UNBOUND) {
                fromUnbound = true;
            } else {
                fromUnbound = false;
            }
        }

        dataList = Devices.getInstance().loadDataList(mContext);
        // With no cached list at all the single-garden fragment is added, as for an empty list.
        if (dataList != null) {
            if (dataList.size() > 0) {
                addMutiGardenFragment = new AddMutiGardenFragment();
                initFragment(addMutiGardenFragment);
            } else {
                initFragment(new AddSingleGardenFragment());
            }
        } else {
            initFragment(new AddSingleGardenFragment());
        }
    }

    @Override
    protected void findViewById() {
        ivBack = (ImageView) findViewById(R.id.iv_login_back);
        ivBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(onClickListener);
    }

    @Override
    protected void refresh() {
    }

    private void loadDataFromServer() {
        QueryDeviceListAsyncTask deviceAsyncTask = new QueryDeviceListAsyncTask(mContext, BaseApplication.currentUserID, false);
        deviceAsyncTask.execute();
        deviceAsyncTask.setOnTaskReturnListener(new QueryDeviceListAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                if (result != null && !"".equals(result) && result != null) {
                    List<PlantConfig> plantConfigs = PlantConfig.jsonStrToList(result, new TypeToken<List<PlantConfig>>() {
                    });
                    // An empty list still replaces the in-memory list but isn't saved, so the
                    // stored cache keeps its previous contents.
                    if (plantConfigs != null) {
                        Devices.getInstance().plantConfigList = plantConfigs;
                        if (Devices.getInstance().plantConfigList.size() > 0) {
                            Devices.getInstance().saveDataListToShare(mContext);
                        }
                    }
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_login_back:
                    // Reloaded here so the decision sees anything loadDataFromServer has saved
                    // since the screen opened.
                    dataList = Devices.getInstance().loadDataList(mContext);
                    if (dataList != null) {
                        if (dataList.size() > 0) {
                            // Only a non-empty list with fromUnbound false simply finishes; every
                            // other case opens LoginActivity first.
                            if (fromUnbound) {
                                startActivity(LoginActivity.class);
                                finish();
                            } else {
                                finish();
                            }
                        } else {
                            startActivity(LoginActivity.class);
                            finish();
                        }
                    } else {
                        startActivity(LoginActivity.class);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this activity from the input-method manager so it isn't held after destruction.
        CleanLeakUtils.fixInputMethodManagerLeak(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so after an unbind the screen can only be left
        // through the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromUnbound) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
