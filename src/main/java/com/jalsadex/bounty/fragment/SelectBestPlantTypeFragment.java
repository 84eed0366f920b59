/*
 * Shows the plant types that suit the current garden in a grid. A tap turns the tapped cell into a
 * plant type ID and checks whether the device's stored nutrient, pump and light cycles differ from
 * the defaults of the type planted when the page opened. It then opens the next setup page. For
 * most types the page first sends JSON built from the type's defaults, and passes the type and the
 * settings-changed flag on in a Bundle. The garden's config is read from the Devices list at the
 * position BaseApplication gives for the current device.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.OptionSubpageActivity;
import com.jalsadex.bounty.activity.SyncTimeActivity;
import com.jalsadex.bounty.adapter.BestPlantTypeAdapter;
import com.jalsadex.bounty.async.InitDeviceAsyncTask;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;
import com.jalsadex.bounty.utils.TimeUtils;
import com.lib_utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectBestPlantTypeFragment extends BaseFragment {

    private GridView gvPlantType;
    private BestPlantTypeAdapter mBestPlantTypeAdapter;
    /**
     * Stays -1 until a grid cell is tapped. After that it keeps the last type resolved, so a tap
     * in a garden type that none of the branches below handle reuses the previous value.
     */
    private int currentPlantType = -1;
    private View layoutQuickPlant;
    /**
     * Planted type read when the page opens. isChangeInitSettings uses it as the index of the
     * defaults that the stored cycles are compared against.
     */
    private int lastPlantType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_select_best_plant_type, null);
        // initView runs before findViewById, so it may only read data and never the views.
        // setListener must come after findViewById, or the views it wires are still null.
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
        Devices.getInstance();
        // Read from the cached Devices.plantConfigList, so it holds whatever that list held when
        // this page was created.
        lastPlantType = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getPlantedType();
        // If the hosting activity is not a SyncTimeActivity the cast throws. The exception is
        // caught and only logged, so the page still builds.
        try {
            ((SyncTimeActivity) getActivity()).refreshUI();

        } catch (Exception e) {
            LogUtils.printLog("SelectBestPlantTypeFragmentSyncTimeActivity isn't exist");
        }
    }

    @Override
    protected void findViewById() {
        gvPlantType = (GridView) findViewById(R.id.gv_plant_type);
        mBestPlantTypeAdapter = new BestPlantTypeAdapter(mContext);
        gvPlantType.setAdapter(mBestPlantTypeAdapter);

        layoutQuickPlant = findViewById(R.id.layout_more_quick_plant);
    }

    @Override
    protected void setListener() {
        super.setListener();
        gvPlantType.setOnItemClickListener(onItemClickListener);
        layoutQuickPlant.setOnClickListener(onClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Fetched through loadDataList on each tap, rather than from the cached list read in
            // initView.
            PlantConfig config = Devices.getInstance().loadDataList(mContext).get(BaseApplication.getDevPosByAirGuid(mContext));
            // 按花园类型取对应的植物类型ID数组
            if (config.getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                // Each garden type has its own resource array that maps a grid position to an
                // index in BaseApplication.plantTypeList. For example, a tap on cell 2 in a
                // harvest garden reads harvest_plant_type_id[2] and takes the type ID of that list
                // entry.
                int[] ids = getActivity().getResources().getIntArray(R.array.harvest_plant_type_id);
                currentPlantType = BaseApplication.plantTypeList.get(ids[position]).getTypeID();
            } else if (config.getGardenType() == Const.GardenType.GARDEN_BOUNTY) {
                int[] ids = getActivity().getResources().getIntArray(R.array.plant_type_id);
                currentPlantType = BaseApplication.plantTypeList.get(ids[position]).getTypeID();
            } else if (config.getGardenType() == Const.GardenType.GARDEN_FARM) {
                int[] ids = getActivity().getResources().getIntArray(R.array.farm_plant_type_id);
                currentPlantType = BaseApplication.plantTypeList.get(ids[position]).getTypeID();
            } else if (config.getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT) {
                // Farm and farm-light gardens share one array, and the three B-series gardens
                // below share another.
                int[] ids = getActivity().getResources().getIntArray(R.array.farm_plant_type_id);
                currentPlantType = BaseApplication.plantTypeList.get(ids[position]).getTypeID();
            } else if (config.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || config.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4) {
                int[] ids = getActivity().getResources().getIntArray(R.array.b2_plant_type_id);
                currentPlantType = BaseApplication.plantTypeList.get(ids[position]).getTypeID();
            } else if (config.getGardenType() == Const.GardenType.GARDEN_HALF_FARM || config.getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
                int[] ids = getActivity().getResources().getIntArray(R.array.farm_new_plant_type_id);
                currentPlantType = BaseApplication.plantTypeList.get(ids[position]).getTypeID();
            }
            // Computed before branching and always put in the bundle, but only the last branch
            // here picks a page by it.
            boolean isChangeSettings = isChangeInitSettings(lastPlantType);
            // Type 6 opens the grow-anything page and sends nothing to the device, except in B2,
            // B3, B4, new-farm and half-farm gardens. In those gardens it is sent like any other
            // type and opens the custom page instead.
            if (currentPlantType == 6 && config.getGardenType() != Const.GardenType.GARDEN_BOUNTY_B2 && config.getGardenType() != Const.GardenType.GARDEN_BOUNTY_B3 &&
                    config.getGardenType() != Const.GardenType.GARDEN_BOUNTY_B4 && config.getGardenType() != Const.GardenType.GARDEN_NEW_FARM
                    && config.getGardenType() != Const.GardenType.GARDEN_HALF_FARM) {
                startFragment(new QuickGrowAnythingFragment());
            } else {
                // The type is passed twice: once as the value written to plantedType, and once as
                // the index into plantTypeList. So the defaults come from the list entry whose
                // index equals the type ID.
                String json = buildJsonForInit(currentPlantType, currentPlantType);
                Bundle bundle = new Bundle();
                bundle.putInt("DEV_PLANTED_TYPE", currentPlantType);
                bundle.putBoolean("SETTINGS_CHANGE", isChangeSettings);
                // Types 5 and 7 open their own pages whatever the garden. For example, type 7
                // sends the JSON and goes to the bowl page.
                if (currentPlantType == 5) {
                    updatePlantType(json, new QuickPlantSeedFragment(), bundle);
                } else if (currentPlantType == 7) {
                    updatePlantType(json, new QuickPlantBowlFragment(), bundle);
                } else {
                    if (currentPlantType == 6 && (config.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || config.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 ||
                            config.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4 || config.getGardenType() == Const.GardenType.GARDEN_NEW_FARM
                            || config.getGardenType() == Const.GardenType.GARDEN_HALF_FARM)) {
                        updatePlantType(json, new QuickPlantCustomFragment(), bundle);
                    } else {
                        // When the stored cycles differ from the old type's defaults the note page
                        // is shown; otherwise the light-cycle page opens directly.
                        if (isChangeSettings) {
                            updatePlantType(json, new QuickPlantNoteFragment(), bundle);
                        } else {
                            updatePlantType(json, new QuickPlantLightsCycleShowFragment(), bundle);
                        }
                    }
                }
            }
        }
    };

    /**
     * Sends the new type and opens the next page; once the server accepts it, the local copy of
     * the garden takes the type too, so the pages after it choose by it. -1 means offline.
     */
    private void updatePlantType(String json, final BaseFragment next, final Bundle bundle) {
        updateDataToDevice(json, new Runnable() {
            @Override
            public void run() {
                // The type is read back from the bundle captured for this tap, not from
                // currentPlantType, so a later tap cannot change what this callback writes.
                Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).plantedType = bundle.getInt("DEV_PLANTED_TYPE");
            }
        }, false, false, next, null, bundle);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_more_quick_plant:
                    // Opens OptionSubpageActivity through BaseFragment's setBundle with the
                    // quick-plant title, grid flag 10, the option texts and the quick icon.
                    setBundle(getResources().getString(R.string.more_about_quick), 10, getResources().getStringArray(R.array.more_about_quick_plant), R.drawable.ico_quick, OptionSubpageActivity.class);
                    break;
            }
        }
    };

    /**
     * position is the index into plantTypeList, while plantType is only written out; the caller
     * passes the same value for both.
     */
    private String buildJsonForInit(int plantType, int position) {
        JSONObject jso = new JSONObject();
        try {
            PlantConfig config = Devices.getInstance().loadDataList(mContext).get(BaseApplication.getDevPosByAirGuid(mContext));

            jso.put("plantedType", plantType);
            // The same nutrient cycle value fills both nutriRemindDay and nutriCycle.
            jso.put("nutriRemindDay", BaseApplication.plantTypeList.get(position).getNutriCycle());
            jso.put("nutriCycle", BaseApplication.plantTypeList.get(position).getNutriCycle());
            // Light and pump cycles depend on the garden type as well as on the plant type.
            jso.put("lightCycle", BaseApplication.plantTypeList.get(position).getLightCycle(config.getGardenType()));
            // Garden types that match neither branch get no pumpCycle or plantedDay key at all.
            if (config.getGardenType() == Const.GardenType.GARDEN_BOUNTY || config.getGardenType() == Const.GardenType.GARDEN_FARM || config.getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT ||
                    config.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B2 || config.getGardenType() == Const.GardenType.GARDEN_BOUNTY_B3 || getGardenType() == Const.GardenType.GARDEN_BOUNTY_B4 ||
                    config.getGardenType() == Const.GardenType.GARDEN_NEW_FARM || getGardenType() == Const.GardenType.GARDEN_HALF_FARM) {
                jso.put("pumpCycle", BaseApplication.plantTypeList.get(position).getPumpCycle(config.getGardenType()));
                jso.put("plantedDay", 0);
            } else if (config.getGardenType() == Const.GardenType.GARDEN_HARVEST) {
                // Harvest gardens ignore the plant type's pump cycle and take the first entry of
                // the harvest pump array. They also start plantedDay at 1 instead of 0.
                String pump = getActivity().getResources().getStringArray(R.array.harvest_plant_pump_cycle)[0];
                jso.put("pumpCycle", pump);
                jso.put("plantedDay", 1);
            }


        } catch (JSONException e) {
            // On a JSONException the keys put so far are still returned.
            e.printStackTrace();
        }
        return jso.toString();
    }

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
            // Every newline is removed before trimming. For example, Basil followed by a newline
            // and a space becomes Basil.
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
        // The task is started before its result listener is attached. It receives the activity,
        // the stored device GUID, the JSON, the note flag, the garden type and true.
        InitDeviceAsyncTask async = new InitDeviceAsyncTask(mActivity, BaseApplication.loadAirGuid(mActivity), json, isCnNeedNote, gardenType, true);
        async.execute();
        async.setOnTaskReturnListener(new InitDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String jso) {
                // A null parse result ends the callback with nothing shown. A positive code opens
                // the planting page and clears the shared plant-type state; any other code shows
                // the failure toast.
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

    /**
     * Compares the stored nutrient cycle, pump cycle and light-cycle distance with the defaults of
     * plantTypeList entry plantType for the current garden, and stops at the first difference. For
     * example, a stored nutrient cycle of 14 against a default of 7 returns true without checking
     * pump or lights.
     */
    private boolean isChangeInitSettings(int plantType) {
        String pump;
        String lights;
        Devices.getInstance();
        PlantConfig config = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext));
        int nutriCycle = config.getNutriCycle();
        if (nutriCycle != BaseApplication.plantTypeList.get(plantType).getNutriCycle()) {
            return true;
        }
        pump = config.getPumpCycle();
        // Pump and light values are compared as strings, so they must match character for
        // character.
        if (!pump.equals(BaseApplication.plantTypeList.get(plantType).getPumpCycle(config.getGardenType()))) {
            return true;
        }
        lights = config.getLightCycleDistance();
        if (!lights.equals(BaseApplication.plantTypeList.get(plantType).getLightCycleDistance(config.getGardenType()))) {
            return true;
        }
        return false;
    }

    /**
     * Converts both hex time strings to decimal, takes the distance between them and formats it as
     * split time text.
     */
    private String getLightsCycle(String lightsOn, String lightsOff) {
        return TimeUtils.formatTimeSplit(TimeUtils.getDistanceTimes(CommonUtils.timeHex2Dec(lightsOn), CommonUtils.timeHex2Dec(lightsOff)));
    }
}
