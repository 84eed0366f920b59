/*
 * Shows a horizontally scrolling row of garden slots. Saved plants from Devices fill the first
 * slots, and PlantConfig(-1) placeholders pad the list up to ten. The adapter draws each slot
 * either as a plant, with its image, name and reminder badge, or as an "add a garden" tile.
 * onCreateView runs initView, findViewById and setListener in that order, because the adapter
 * needs dataList and the listeners need the views and the adapter. Tapping a slot re-reads the
 * saved plants: a planted slot opens MainActivity, while an empty or out-of-range slot opens the
 * Wi-Fi config prompt. The badge count is countHint plus the application's stored notify count for
 * the same air guid.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.WiFiConfigPromptActivity;
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.component.HintView;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMutiGardenFragment extends BaseFragment {


    private View layoutLeft, layoutRight, layoutMutiGarden;
    private RecyclerView rvGardens;


    private BaseRecyclerViewAdapter<PlantConfig> palntAdapter;
    private BaseQuickAdapter<PlantConfig, BaseViewHolder> mBaseQuickAdapter;

    /**
     * Passed to the adapter as its data, so the adapter's positions match this list: saved plants
     * first, then placeholders.
     */
    private List<PlantConfig> dataList;//集合对象：存放植物种植信息

    LinearLayoutManager mLinearLayoutManager;

    private boolean isOncreate = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_muti_garden, null);
        initView();
        findViewById();
        setListener();
        return mView;
    }


    @Override
    protected void initView() {
        // Each call builds a fresh list; if mContext is null, only the ten placeholders are added.
        dataList = new ArrayList<PlantConfig>();
        if (mContext != null) {
            List<PlantConfig> savedDevice = Devices.getInstance().loadDataListForShow(mContext);
            if (savedDevice != null) {
                dataList.addAll(savedDevice);//初始化花园数据
            }
        }
        // Pads up to ten slots: with 3 saved plants, indexes 3 to 9 get placeholders. With 12
        // saved plants the loop does not run and the list keeps all 12.
        for (int i = dataList.size(); i < 10; i++) {// 不足10个花园时，补充空盆
            dataList.add(new PlantConfig(-1));
        }
    }

    @Override
    public void refreshUI() {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void findViewById() {
        layoutLeft = findViewById(R.id.layout_left);
        layoutRight = findViewById(R.id.layout_right);
        layoutMutiGarden = findViewById(R.id.layout_add_muti_garden);
        rvGardens = (RecyclerView) findViewById(R.id.rv_garden);
        mBaseQuickAdapter = new BaseQuickAdapter<PlantConfig, BaseViewHolder>(R.layout.item_hori_list_muti_garden, dataList) {

            @Override
            protected void convert(BaseViewHolder holder, PlantConfig item) {
                // Stops RecyclerView from reusing this holder, so visibility and background
                // changes made here stay on this position.
                holder.setIsRecyclable(false);
                Log.e("AddGarden", "NullPointerException1 position :" + holder.getAdapterPosition());
                Log.e("AddGarden", "NullPointerException1");
                try {
                    // -1 is the marker that initView gives to placeholder slots.
                    if (item.getIsAddGarden() != -1) {//显示植物信息
                        Log.e("AddGarden", "NullPointerException2");
                        Log.e("AddGarden", "NullPointerException3");
                        // A non-empty image URL is loaded from the network with the local garden
                        // resource as the error image; otherwise the local resource is loaded
                        // directly.
                        if (item.getImgUrl() != null && !"".equals(item.getImgUrl())) {
                            // 有图片地址时，加载网络图片
                            Glide.with(mContext).load(item.getImgUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).
                                    error(item.getGardenPicRes()).
                                    into((ImageView) holder.getView(R.id.iv_garden));
                        } else {
                            // 如果直接为空，则显示本地数据
                            Glide.with(mContext).load(item.getGardenPicRes())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).
                                    error(item.getGardenPicRes()).
                                    into((ImageView) holder.getView(R.id.iv_garden));
                        }
                        Log.e("AddGarden", "NullPointerException4");
                        holder.getView(R.id.iv_garden).setVisibility(View.VISIBLE);//显示植物图片
                        holder.getView(R.id.iv_add_garden).setVisibility(View.GONE);//隐藏添加植物图标
                        holder.getView(R.id.layout_garden_border).setBackgroundColor(getResources().getColor(R.color.transparent));//设置透明背景
                        Log.e("AddGarden", "NullPointerException5");
                        holder.setText(R.id.tv_garden_name, item.getPlantedName());//显示盆栽名称
                        Log.e("AddGarden", "NullPointerException6");
                        //显示提醒数量
                        int hintNum = showHint(item);
                        // A count of zero or less hides the badge instead of showing "0".
                        if (hintNum > 0) {
                            ((HintView) holder.getView(R.id.hint_view)).setText(hintNum + "");
                        } else {
                            ((HintView) holder.getView(R.id.hint_view)).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getView(R.id.iv_garden).setVisibility(View.INVISIBLE);//隐藏植物图片
                        holder.getView(R.id.iv_add_garden).setVisibility(View.VISIBLE);//显示添加图标
                        holder.getView(R.id.hint_view).setVisibility(View.GONE);
                        holder.setText(R.id.tv_garden_name, R.string.add_a_garden);//添加花园
                    }
                } catch (IndexOutOfBoundsException e) {
                    holder.getView(R.id.iv_garden).setVisibility(View.INVISIBLE);//隐藏植物图片
                    holder.getView(R.id.iv_add_garden).setVisibility(View.VISIBLE);//显示添加图标
                    holder.setText(R.id.tv_garden_name, R.string.add_a_garden);//添加花园
                    holder.getView(R.id.hint_view).setVisibility(View.GONE);
                    Log.e("AddGarden", "ArrayIndexOutOfBoundsException");
                } catch (NullPointerException e) {
                    Log.e("AddGarden", "NullPointerException");
                } finally {
                    // Runs after either branch or an exception: a visible add icon gets the dashed
                    // border, and every other slot has its background cleared. This replaces the
                    // transparent color set above.
                    if (holder.getView(R.id.iv_add_garden).getVisibility() == View.VISIBLE) {
                        holder.getView(R.id.layout_garden_border).setBackgroundResource(R.drawable.bg_dashed_border);
                    } else {
                        holder.getView(R.id.layout_garden_border).setBackgroundResource(0);
                    }
                }
            }
        };

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  //设置 横向滚动
        rvGardens.setLayoutManager(mLinearLayoutManager);
        rvGardens.setAdapter(mBaseQuickAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        layoutLeft.setOnClickListener(onClickListener);
        layoutRight.setOnClickListener(onClickListener);
        mBaseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                /**
                 * 判断是否有植物，有则跳转主页，没有则跳转添加植物
                 */
                if (Devices.getInstance().loadDataListForShow(mContext) != null) {
                    int plantNum = (Devices.getInstance().loadDataListForShow(mContext)).size();
                    if (plantNum > 0 && position < plantNum) {
                        // A saved entry whose total day count is 0 is an empty pot, and tapping it
                        // does nothing.
                        if ((Devices.getInstance().loadDataListForShow(mContext)).get(position).getTotalDay() != 0) {//不是空盆
                            try {
                                // The air guid is saved before MainActivity starts. The badge is
                                // then cleared using the adapter's item at the same position.
                                BaseApplication.saveAirGuid((Devices.getInstance().loadDataListForShow(mContext)).get(position).getAirGuid());
                                Log.e("saveairGuid", (Devices.getInstance().loadDataListForShow(mContext)).get(position).getAirGuid());
                                clearHint((PlantConfig) adapter.getData().get(position));
                                startActivity(MainActivity.class);
                                // Finishes this activity and every other activity except
                                // MainActivity, so MainActivity is left alone on top.
                                getActivity().finish();
                                ActivityUtils.finishOtherActivities(MainActivity.class);
                            } catch (IndexOutOfBoundsException e) {
                                startActivity(WiFiConfigPromptActivity.class);
                            } catch (NullPointerException e) {
                                startActivity(WiFiConfigPromptActivity.class);
                            }
                        }
                    } else {
                        startActivity(WiFiConfigPromptActivity.class);
                    }
                } else {
                    startActivity(WiFiConfigPromptActivity.class);
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_left://右滑
                    int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // Moves back by three, with a floor of 0: first visible 5 scrolls to 2, and
                    // first visible 1 scrolls to 0.
                    int nextFirstVisiablePosition = firstVisiblePosition - 3 >= 0 ? firstVisiblePosition - 3 : 0;
                    rvGardens.smoothScrollToPosition(nextFirstVisiablePosition);//指定的位置放在第一个可视范围
                    break;
                case R.id.layout_right://左滑
                    int lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    // Moves forward by three, capped at 9, the last padded slot: last visible 8
                    // gives 11, which is capped to 9.
                    int nextLastVisiablePosition = lastVisiblePosition + 3 > 9 ? 9 : lastVisiblePosition + 3;
                    rvGardens.smoothScrollToPosition(nextLastVisiablePosition);//滚动到指定位置
                    break;
            }
        }
    };


    private int showHint(PlantConfig plantConfig) {
        // Adds the reminders worked out from device state to the count kept by the application for
        // this air guid.
        int notifyNum = countHint(plantConfig) + ((BaseApplication) getActivity().getApplicationContext()).getNotifyNum(plantConfig.getAirGuid());
        return notifyNum;
    }

    /**
     * 统计该花园的营养液和水泵提醒数量
     */
    private int countHint(PlantConfig plantConfig) {
        int hintNum = 0;
        try {
            String strMyGuid = plantConfig.getAirGuid();
            // Scans the shared Devices.plantConfigList for every entry with the same air guid.
            for (int ii = 0; ii < Devices.plantConfigList.size(); ii++) {
                if (strMyGuid.equals(Devices.plantConfigList.get(ii).getAirGuid())) {
                    // For the three farm types, a nutrient hint needs a remind day of 0 and a
                    // status of 0 or less. A pump hint needs a pump level of 0 and a 4-hour remind
                    // of 0 or less. Scanning stops only at an entry with chooseGarden 1, so two
                    // unchosen matching entries can add up to 4.
                    if (Devices.plantConfigList.get(ii).getGardenType() == Const.GardenType.GARDEN_FARM || Devices.plantConfigList.get(ii).getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT || Devices.plantConfigList.get(ii).getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
                        if (Devices.plantConfigList.get(ii).getNutriRemindDay() == 0) {
                            if (Devices.plantConfigList.get(ii).getNutriStatus() <= 0) hintNum += 1;
                        }
                        if (Devices.plantConfigList.get(ii).getPumpLevel() == 0) {
                            if (Devices.plantConfigList.get(ii).getPumpRemind4Hour() <= 0) hintNum += 1;
                        }
                        if (Devices.plantConfigList.get(ii).getChooseGarden() == 1) {
                            break;
                        }
                    } else {
                        if (Devices.plantConfigList.get(ii).getNutriRemindDay() == 0) {
                            if (Devices.plantConfigList.get(ii).getNutriStatus() <= 0) hintNum += 1;
                        }
                        // For the other types a pump hint needs pumpHydro above 0, and scanning
                        // stops at the first matching entry.
                        if (Devices.plantConfigList.get(ii).getPumpHydro() > 0 && Devices.plantConfigList.get(ii).getPumpRemind4Hour() <= 0) {
                            hintNum += 1;
                        }
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return hintNum;
    }

    /**
     * Resets the application's notify count for this garden's air guid.
     */
    private void clearHint(PlantConfig plantConfig) {
        ((BaseApplication) getActivity().getApplicationContext()).clearNotifyNum(plantConfig.getAirGuid());
    }
}
