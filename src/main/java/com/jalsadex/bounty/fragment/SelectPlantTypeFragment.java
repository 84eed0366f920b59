/*
 * Lets the user choose one plant type from a grid, then sends it to the device together with the
 * planted name passed in the arguments. A tap stores the chosen type ID and marks that entry as
 * the only selected one in the shared BaseApplication.plantTypeList. The next button builds JSON
 * from the Base64-encoded name and the type, then runs InitDeviceAsyncTask. On a positive result
 * code the planting page opens and the shared plant-type state is cleared; otherwise a failure
 * toast is shown.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.PlantTypeAdapter;
import com.jalsadex.bounty.async.InitDeviceAsyncTask;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPlantTypeFragment extends BaseFragment {

    private ImageView ivNext;
    private GridView gvPlantType;
    private PlantTypeAdapter mPlantTypeAdapter;
    /**
     * -1 means nothing has been chosen yet, and the next button refuses to send while it holds
     * that value.
     */
    private int currentPlantType = -1;
    private String plantedName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_select_plant_type, null);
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
        // The fragment must be created with arguments carrying DEV_PLANTED_NAME. Without a Bundle,
        // getArguments() returns null and this line throws.
        plantedName = getArguments().getString("DEV_PLANTED_NAME");
    }

    @Override
    protected void findViewById() {
        gvPlantType = (GridView) findViewById(R.id.gv_plant_type);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        mPlantTypeAdapter = new PlantTypeAdapter(mActivity);
        gvPlantType.setAdapter(mPlantTypeAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivNext.setOnClickListener(onClickListener);
        gvPlantType.setOnItemClickListener(onItemClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_next:
                    if (currentPlantType == -1) {
                        ((BaseActivity) mActivity).showToast(R.string.pls_select_type_first);
                        return;
                    }
                    // The name is turned into bytes with the platform default charset,
                    // Base64-encoded, then stripped of newlines in buildJsonForInit. The note flag
                    // is false and the garden comes from getChooseGarden().
                    String json = buildJsonForInit(CommonUtils.base64EncodeBuffer(plantedName.getBytes()), currentPlantType);
                    initDevice(json, false, getChooseGarden());
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The sixth tile can't be chosen here: it is never selected and leaves the type as it is.
            if (position == 5) {
                return;
            }
            // The type ID is read from the list entry at the tapped position.
            currentPlantType = BaseApplication.plantTypeList.get(position).getTypeID();
            // Every flag is cleared before the tapped one is set, so only one entry is selected.
            // notifyDataSetChanged then redraws the grid to show it.
            for (int i = 0; i < BaseApplication.plantTypeList.size(); i++) {
                BaseApplication.plantTypeList.get(i).setSelected(false);
            }
            BaseApplication.plantTypeList.get(position).setSelected(true);
            mPlantTypeAdapter.notifyDataSetChanged();

        }
    };

    /**
     * 获取初始化设备的json对象
     *
     * @param plantName 植物名称
     * @param plantType 植物类型
     * @return 返回json对象字符串
     */
    private String buildJsonForInit(String plantName, int plantType) {
        JSONObject jso = new JSONObject();
        try {
            // For example, a name ending in a newline and a space is sent without either.
            plantName = plantName.replace("\n", "").trim();
            jso.put("plantedName", plantName);
            jso.put("plantedType", plantType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }

    /**
     * 初始化设备植物配置参数
     *
     * @param json 需要发给设备的json数据
     */
    private void initDevice(String json, boolean isCnNeedNote, int gardenType) {
        // The task is started before the result listener is set. The flags and the final true go
        // straight to the task.
        InitDeviceAsyncTask async = new InitDeviceAsyncTask(mActivity, BaseApplication.loadAirGuid(mActivity), json, isCnNeedNote, gardenType, true);
        async.execute();
        async.setOnTaskReturnListener(new InitDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String jso) {
                // A null parse result shows nothing. A code above zero opens
                // PlantingGardenFragment and clears the shared plant-type selection; any other
                // code shows the failure toast.
                Results results = Results.jsonStrToObject(jso, Results.class);
                if (results != null) {
                    if (results.getCode() > 0) {
                        startFragment(new PlantingGardenFragment());
                        BaseApplication.clearPlantType();
                    } else {
                        ((BaseActivity) mActivity).showToast(R.string.init_plant_configuration_failed);
                    }
                }
            }
        });
    }

}
