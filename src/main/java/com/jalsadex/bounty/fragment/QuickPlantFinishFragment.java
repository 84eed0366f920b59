/*
 * Final quick-plant screen. It reloads the device PlantConfig list and shows the note only when
 * the current device's garden type is not GARDEN_HARVEST. Confirm starts MainActivity and then
 * calls ActivityUtils.finishOtherActivities with it. The info row opens the shared quick-plant
 * help subpage.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.ActivityUtils;

import java.util.List;

public class QuickPlantFinishFragment extends BaseFragment {

    private Button btnOK;
    private View layoutQuickPlant;
    private TextView tvNote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_quick_plant_finish, null);
        initView();
        findViewById();
        setListener();

        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        btnOK = findViewById(R.id.btn_ok);
        tvNote = findViewById(R.id.tv_note);
        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
        Devices devices = Devices.getInstance();
        // This screen loads the list through loadDataList with the context, whereas the custom
        // screen reads the in-memory plantConfigList. devPos must be in range, or List.get throws
        // IndexOutOfBoundsException.
        List<PlantConfig> devDataList = devices.loadDataList(mContext);
        int devPos = BaseApplication.getDevPosByAirGuid(mContext);
        PlantConfig data = devDataList.get(devPos);
        // For example, a harvest garden hides the note, and any other garden type makes it
        // visible. Both branches set visibility explicitly.
        if(data.getGardenType()==Const.GardenType.GARDEN_HARVEST){
            tvNote.setVisibility(View.GONE);
        }else{
            tvNote.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        // Both views must already be assigned by findViewById, which onCreateView calls first, or
        // these calls throw NullPointerException.
        super.setListener();
        btnOK.setOnClickListener(onClickListener);
        layoutQuickPlant.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_ok:
                    // MainActivity is started first, and only then is ActivityUtils asked to
                    // finish the other activities with MainActivity's class.
                    startActivity(MainActivity.class);
                    ActivityUtils.finishOtherActivities(MainActivity.class);
                    break;
                case R.id.layout_more_quick_plant:
                    setBundle(getResources().getString(R.string.more_about_quick),
                            10,
                            getResources().getStringArray(R.array.more_about_quick_plant),
                            R.drawable.ico_quick,
                            OptionSubpageActivity.class );
                    break;
            }
        }
    };

    @Override
    protected void refreshUI() {

    }


}
