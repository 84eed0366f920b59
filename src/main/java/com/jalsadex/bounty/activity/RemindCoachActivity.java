/*
 * Hosts the coach fragment and keeps the step index in the static ReminderActivity.sCurrentString,
 * which initView resets to 0 on every start. The public fields hold the title, icon id and step
 * texts taken from the extras. Back, from either the arrow or the system, lowers the index and
 * reports the new value to the registered CurrentListtener; at step 0 it finishes instead.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.fragment.RemindCoachFragment;

/**
 * Garden coach steps: extras ACTIVITY_TITLE, OptionsList, ACTIVITY_TITLE_ICON; hosts
 * RemindCoachFragment, which shows step ReminderActivity.sCurrentString. Back goes a step back.
 */
public class RemindCoachActivity extends BaseActivity {

    public String title;
    public int iconId;
    public String[] reminderContent;
    /**
     * Only one listener is held; a later setOnCurrentListtener call replaces the earlier one.
     */
    private CurrentListtener currentListtener;

    public interface CurrentListtener {
        void returnResult(int currentString);
    }

    public void setOnCurrentListtener(CurrentListtener listtener) {
        this.currentListtener = listtener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        // The starting intent must carry extras. Without any, getExtras returns null and the first
        // getString throws.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("ACTIVITY_TITLE");
        iconId = bundle.getInt("ACTIVITY_TITLE_ICON");
        reminderContent = bundle.getStringArray("OptionsList");
        ReminderActivity.sCurrentString = 0;
        initLandscapeUI(this, mRes.getStringArray(R.array.more_options)[5]);
        setTitleIcon(R.drawable.icon_title_help);
        setMoreOptionDismiss();
        setHomeVisible();
        initFragment(new RemindCoachFragment());
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: at index 2, Back sets it to 1 and passes 1 to the listener; at index 0, the
        // activity finishes. Without a listener the index still drops.
        if (ReminderActivity.sCurrentString > 0) {
            ReminderActivity.sCurrentString--;
            if (currentListtener != null) {
                currentListtener.returnResult(ReminderActivity.sCurrentString);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void refresh() {
    }
}
