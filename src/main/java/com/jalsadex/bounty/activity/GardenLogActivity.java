/*
 * Shows the garden log as a list with an add button in its header row, loads entries from the
 * server, adds new ones and saves edits. onCreate runs findViewById, then setListener, then
 * initView. initView triggers the first fetch, so the adapter and header built in findViewById
 * already exist when results arrive. Fetched entries are sorted before they replace the adapter's
 * data. Adding an entry refetches the whole list on success, while edited text is encoded and sent
 * for its config id.
 */
package com.jalsadex.bounty.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.LoggerAdapter;
import com.jalsadex.bounty.async.AddLogAsyncTask;
import com.jalsadex.bounty.async.LogAsyncTask;
import com.jalsadex.bounty.async.UpdateLogAsyncTask;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.LogInfo;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.ui.KeyboardStatusDetector;
import com.jalsadex.bounty.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GardenLogActivity extends BaseActivity {


    /**
     * Empty starting list handed to the adapter; later fetches replace the adapter's data through
     * setNewData.
     */
    List<LogInfo> mLogInfos = new ArrayList<>();
    LoggerAdapter mLoggerAdapter;
    RecyclerView rvLogger;
    View headerView;
    ImageView mImageView;
    /**
     * Registered against this activity so its listener can report when the keyboard shows or
     * hides.
     */
    KeyboardStatusDetector mKeyboardStatusDetector = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden_log);
        findViewById();
        setListener();
        initView();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        mta(this, Const.MTA.GardenLog);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.item_logger_header, null);
        mImageView = headerView.findViewById(R.id.iv_add_log);
        rvLogger = findViewById(R.id.rv_garden_logger);
        mLoggerAdapter = new LoggerAdapter(R.layout.item_logger, mLogInfos);
        rvLogger.setLayoutManager(new LinearLayoutManager(mContext));
        rvLogger.setAdapter(mLoggerAdapter);
        // The add-log image lives in this header, which is why its click listener is set on
        // mImageView from the inflated header rather than from the activity layout.
        mLoggerAdapter.addHeaderView(headerView);
        mKeyboardStatusDetector = new KeyboardStatusDetector();
        mKeyboardStatusDetector.registerActivity(this);
    }

    @Override
    protected void setListener() {
        super.setListener();

        mLoggerAdapter.setOnTextUpdateListener(new LoggerAdapter.OnTextUpdateListener() {
            @Override
            public void returnResult(String logInfo, LogInfo info) {
                // A null text is ignored. Otherwise the config id becomes a string by
                // concatenation, and the text's bytes, in the platform default charset, are
                // encoded before sending.
                if (logInfo != null) {
                    // Text is Base64 encoded.
                    updateGardenLogger(mContext, "" + info.getConfigID(),
                            CommonUtils.base64EncodeBuffer(logInfo.getBytes()), true);
                }
            }
        });

        mKeyboardStatusDetector.setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (!keyboardVisible) {
                    // Dropping focus when the keyboard hides ends editing in whichever list row
                    // held it.
                    rvLogger.clearFocus();
                }
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new entry is tied to the current air guid, user and chosen garden; the list
                // is reloaded only after the server confirms.
                addGardenLogger(mContext, BaseApplication.loadAirGuid(mContext), BaseApplication.currentUserID,
                        true, getChooseGarden());

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.garden_log);
        setMoreOptionDismiss();
        setHomeVisible();
        setGardenChoose();
        setTitleIcon(R.drawable.icon_garden_log_title);

        /*接口*/
        getGardenLogger(mContext, BaseApplication.loadAirGuid(mContext), BaseApplication.currentUserID, true, getChooseGarden());


    }

    @Override
    protected void refresh() {
    }

    /**
     * 获取日志
     */
    private void getGardenLogger(Context context, String airGuid, int userId, boolean showLoadingDialog, int chooseGarden) {
        LogAsyncTask logAsyncTask = new LogAsyncTask(context, airGuid, userId, showLoadingDialog, chooseGarden);
        logAsyncTask.execute();
        logAsyncTask.setOnTaskReturnListener(new LogAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                // Null or empty responses leave the current list unchanged.
                if (result != null && !"".equals(result)) {
                    List<LogInfo> logInfos = PlantConfig.jsonStrToList(result, new TypeToken<List<LogInfo>>() {
                    });

                    // A null parse result also leaves the list unchanged.
                    if (logInfos != null) {


                        //集合排序
                        Collections.sort(logInfos, new TimeUtils.LogComparator());


                        // Entries are sorted with TimeUtils.LogComparator before display, so the
                        // order shown is the comparator's, not the server's.
                        mLoggerAdapter.setNewData(logInfos);
                    }
                }
            }
        });
    }

    /**
     * 添加日志
     */
    private void addGardenLogger(Context context, String airGuid, int userId, boolean showLoadingDialog, int chooseGarden) {
        AddLogAsyncTask addLogAsyncTask = new AddLogAsyncTask(context, airGuid, userId, showLoadingDialog, chooseGarden);
        addLogAsyncTask.execute();
        addLogAsyncTask.setOnTaskReturnListener(new AddLogAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                if (result != null) {
                    Results results = Results.jsonStrToObject(result, Results.class);

                    if (results != null) {
                        int code = results.getCode();
                        // Code 1 reloads the list, a code of 2 or more neither reloads nor shows a
                        // toast, and zero or below shows the failure toast. For example, code 1
                        // triggers a refetch, while code 3 changes nothing visible.
                        if (code > 0) {
                            if (code <= 1)
                                getGardenLogger(mContext, BaseApplication.loadAirGuid(mContext), BaseApplication.currentUserID,
                                        true, getChooseGarden());
                        } else {
                            showToast(getString(R.string.add_log_failed));
                        }

                    }

                }
            }
        });
    }

    /*更新日志*/
    private void updateGardenLogger(final Context context, String configId, String logInfoContent, boolean showLoadingDialog) {

        UpdateLogAsyncTask updateLogAsyncTask = new UpdateLogAsyncTask(context, configId, logInfoContent, showLoadingDialog);
        updateLogAsyncTask.execute();
        updateLogAsyncTask.setOnTaskReturnListener(new UpdateLogAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                if (result != null) {
                    Results results = Results.jsonStrToObject(result, Results.class);
                    if (results != null) {
                        int code = results.getCode();
                        // Only failure is reported; on a positive code the edited row stays as the
                        // user typed it, with no refetch.
                        if (code <= 0) {
                            showToast(getString(R.string.update_log_failed));
                        }
                    }

                }
            }
        });

    }

}
