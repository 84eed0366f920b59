/*
 * Collects four notification preferences from checkboxes and saves them to the server before
 * moving on to garden naming. One UltraTips object, created in initView, is updated by a shared
 * checked-change listener as boxes toggle. Tapping the next image sends it with
 * SetUltraTipsAsyncTask using the stored device identifier. A positive result code opens
 * NameGardenFragment, and any other code shows a network error toast.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.SetUltraTipsAsyncTask;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.entity.UltraTips;

public class NotificationSetFragment extends BaseFragment {

    private CheckBox cbxAddWater, cbxAddNutris, cbxTips,cbxReorder;
    private ImageView ivNext;
    /**
     * Holds the choices to send. Fields whose boxes are never toggled keep whatever value a new
     * UltraTips has.
     */
    private UltraTips ultraTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notification_set, null);
        initView();
        findViewById();
        // Listeners are attached only after the views are inflated and bound. A checked state set
        // by the layout itself is therefore not copied into ultraTips; only later user toggles
        // are.
        setListener();
        return mView;
    }

    @Override
    protected void initView() {
        ultraTips = new UltraTips();
    }

    @Override
    protected void findViewById() {
        cbxAddWater = (CheckBox) findViewById(R.id.cbx_add_water);
        cbxAddNutris = (CheckBox) findViewById(R.id.cbx_add_nutrients);
        cbxTips = (CheckBox) findViewById(R.id.cbx_tips);
        cbxReorder = (CheckBox) findViewById(R.id.cbx_reorder_supplies);
        ivNext = (ImageView) findViewById(R.id.iv_next);
    }

    @Override
    protected void setListener() {
        super.setListener();
        cbxAddWater.setOnCheckedChangeListener(onCheckedChangeListener);
        cbxAddNutris.setOnCheckedChangeListener(onCheckedChangeListener);
        cbxTips.setOnCheckedChangeListener(onCheckedChangeListener);
        cbxReorder.setOnCheckedChangeListener(onCheckedChangeListener);
        ivNext.setOnClickListener(onClickListener);
    }

    @Override
    protected void refreshUI() {

    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(ultraTips==null){return;}
            // One listener serves all four boxes, and the view id picks which UltraTips field
            // receives the new state. Ids outside these four are ignored.
            switch (buttonView.getId()) {
                case R.id.cbx_add_water:
                    ultraTips.setWater(isChecked);
                    break;
                case R.id.cbx_add_nutrients:
                    ultraTips.setNutrient(isChecked);
                    break;
                case R.id.cbx_tips:
                    ultraTips.setTips(isChecked);
                    break;
                case R.id.cbx_reorder_supplies:
                    ultraTips.setReorder(isChecked);
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_next) {
                saveNotiOptionsToServer();
            }
        }
    };

    private void saveNotiOptionsToServer() {
        if(ultraTips == null){return;}
        // The device identifier comes from BaseApplication.loadAirGuid rather than from this
        // fragment's arguments.
        SetUltraTipsAsyncTask task = new SetUltraTipsAsyncTask(mActivity, BaseApplication.loadAirGuid(mActivity), ultraTips, true);
        task.execute();
        task.setOnTaskReturnListener(new SetUltraTipsAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String jsonstr) {
                Results results = Results.jsonStrToObject(jsonstr, Results.class);
                // A response that cannot be parsed is dropped silently, leaving the user on this
                // screen.
                if(results==null){return;}
                if(results.getCode()>0){
                    startFragment(new NameGardenFragment());
                }else{
                    ((BaseActivity)mActivity).showToast(R.string.network_error);
                }
            }
        });
    }
}
