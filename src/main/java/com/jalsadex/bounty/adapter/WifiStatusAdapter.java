/*
 * Binds each OnlineStatus in a BaseQuickAdapter list to a garden row with its picture, planted
 * name and online or offline state. Rows stay as passed to the constructor until initStatus is
 * called. That call starts a QueryDeviceOnlineAsyncTask for the current user and replaces the
 * adapter's data with the parsed reply, dropping the second entry of each two-garden type.
 * notifyDataSetChanged then makes convert run again for every row. convert resolves each picture
 * through the static Devices.plantConfigList and shows a placeholder when the lookup fails.
 */
package com.jalsadex.bounty.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.async.QueryDeviceOnlineAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.OnlineStatus;
import com.jalsadex.bounty.entity.PlantConfig;

import java.util.List;

public class WifiStatusAdapter extends BaseQuickAdapter<OnlineStatus,BaseViewHolder> {

    private static final int REFRESH_STATUS = 0;

    public WifiStatusAdapter(int layoutResId, @Nullable List<OnlineStatus> data) {
        super(layoutResId, data);
    }

    /**
     * Must be called after construction for the rows to show server state; the airGuid is handed
     * through to the query method.
     */
    public void initStatus(String airGuid) {
        getWiFiStatus(airGuid);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnlineStatus item) {
        try {
            Devices.getInstance();
            // Throws IndexOutOfBoundsException when the position for the item's airGuid is outside
            // plantConfigList. The catch blocks turn that into a placeholder row.
            PlantConfig plantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(item.getAirGuid(), mContext));
            //如果从网络获取到图片 则使用 没有则本地加载
            if (plantConfig.getImgUrl() != null && !"".equals(plantConfig.getImgUrl())) {
                Devices.getInstance();
                // Glide caches both the fetched source and the transformed result on disk. If the
                // load fails, it shows the local picture for this garden type instead.
                Glide.with(mContext)
                        .load(plantConfig.getImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenPicRes(item.getGardenType()))
                        .into((ImageView) holder.getView(R.id.iv_garden_type));
            } else {
                Devices.getInstance();
                holder.setImageResource(R.id.iv_garden_type, Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenPicRes(item.getGardenType()));
            }
            holder.setText(R.id.tv_garden_name,item.getPlantedName());
            // These three calls undo the GONE set by the catch blocks when a recycled holder last
            // showed a placeholder.
            holder.getView(R.id.tv_garden_name).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_wifi_status).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_wifi_status).setVisibility(View.VISIBLE);
            if (item.getIsOnline()) {
                holder.setText(R.id.tv_wifi_status,R.string.online);
                ((TextView)holder.getView(R.id.tv_wifi_status)).setTextColor(mContext.getResources().getColor(R.color.text_green));
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.ico_online);
            } else {
                holder.setText(R.id.tv_wifi_status, R.string.offline);
                ((TextView)holder.getView(R.id.tv_wifi_status)).setTextColor(mContext.getResources().getColor(R.color.text_yellow));
                holder.setImageResource(R.id.iv_wifi_status, R.drawable.ico_offline);
            }

        } catch (IndexOutOfBoundsException ae) {
            // An out-of-range lookup shows the dashed-border placeholder and hides the name and
            // both status views.
            holder.setImageResource(R.id.iv_garden_type,R.drawable.bg_dashed_border);
            holder.getView(R.id.tv_garden_name).setVisibility(View.GONE);
            holder.getView(R.id.tv_wifi_status).setVisibility(View.GONE);
            holder.getView(R.id.iv_wifi_status).setVisibility(View.GONE);
            Log.e("AddGarden", "ArrayIndexOutOfBoundsException");
        } catch (NullPointerException ne) {
            // A null list, PlantConfig or field is handled the same way as an out-of-range lookup.
            holder.setImageResource(R.id.iv_garden_type,R.drawable.bg_dashed_border);
            holder.getView(R.id.tv_garden_name).setVisibility(View.GONE);
            holder.getView(R.id.tv_wifi_status).setVisibility(View.GONE);
            holder.getView(R.id.iv_wifi_status).setVisibility(View.GONE);
            Log.e("AddGarden", "NullPointerException");
        }
    }

    private void getWiFiStatus(String airGuid) {
        // The listener is set after execute(). The result comes back through a message posted to
        // the main thread, so when called on the main thread the listener is in place before it
        // runs.
        QueryDeviceOnlineAsyncTask asyncTask = new QueryDeviceOnlineAsyncTask(mContext, BaseApplication.currentUserID);
        asyncTask.execute();
        asyncTask.setOnTaskReturnListener(new QueryDeviceOnlineAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                List<OnlineStatus> onlineList = OnlineStatus.jsonStrToList(result, new TypeToken<List<OnlineStatus>>() {
                });

                // A null or empty reply keeps the current rows and skips the redraw.
                if (onlineList != null && onlineList.size() > 0) {
                    if (getData() != null) {
                        // getData() is the adapter's own backing list. Clearing and filling it in
                        // place is what the notifyDataSetChanged below redraws.
                        getData().clear();
                    }
                    for (int i = 0; i < onlineList.size(); i++) {
                        // Example: for [A of a farm type, A's second entry, B], i=0 adds A and
                        // steps to 1, the loop moves to 2 and adds B, leaving [A, B].
                        getData().add(onlineList.get(i));
                        // A two-garden type (3, 4 or 7) comes as two entries in a row; the second
                        // is skipped.
                        if (onlineList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM
                                || onlineList.get(i).getGardenType() == Const.GardenType.GARDEN_FARM_LIGHT
                                || onlineList.get(i).getGardenType() == Const.GardenType.GARDEN_NEW_FARM) {
                            i++;
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });

    }

}
