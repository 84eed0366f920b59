/*
 * Shows one row per garden with its picture, planted name and an online or offline label, backed
 * by deviceOnlineList. The constructor starts a QueryDeviceOnlineAsyncTask for the current user.
 * Its JSON reply is parsed into OnlineStatus entries and copied into deviceOnlineList, leaving out
 * the second entry of each paired garden. notifyDataSetChanged then makes getView rebuild the
 * rows. getView finds each row's PlantConfig in the static Devices.plantConfigList, and refreshUI
 * lets the hosting WiFiStatusActivity run the same query again through its listener.
 */
package com.jalsadex.bounty.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.WiFiStatusActivity;
import com.jalsadex.bounty.async.QueryDeviceOnlineAsyncTask;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.OnlineStatus;
import com.jalsadex.bounty.entity.PlantConfig;

import java.util.ArrayList;
import java.util.List;

public class WiFiStatusHoriAdapter extends BaseAdapter {

    private static final int REFRESH_STATUS = 0;

    private Context mContext;

    /**
     * Starts empty, so getCount is zero until the first query answers. After that it is cleared
     * and refilled in place rather than replaced.
     */
    private List<OnlineStatus> deviceOnlineList;

    private String airGuid;

    /**
     * Bound to the thread that creates the adapter. For a REFRESH_STATUS message, msg.obj must be
     * a TextView, and it is set to the online text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_STATUS) {
                TextView textView = (TextView) msg.obj;
                textView.setText(R.string.online);
            }
        }
    };

    public WiFiStatusHoriAdapter(Context mContext,String airGuid) {
        super();
        this.deviceOnlineList = new ArrayList<>();
        this.mContext = mContext;
        this.airGuid = airGuid;
        // The query is asynchronous, so the list is still empty when the constructor returns.
        getWiFiStatus(airGuid);
    }

    @Override
    public int getCount() {
        return deviceOnlineList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so no view state carries over from an earlier row.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.item_hori_garden_status, null);

        ImageView ivGardenType = (ImageView) rowView.findViewById(R.id.iv_garden_type);
        TextView tvGardenName = (TextView) rowView.findViewById(R.id.tv_garden_name);
        ImageView ivWiFiStatus = (ImageView) rowView.findViewById(R.id.iv_wifi_status);
        TextView tvWiFiStatus = (TextView) rowView.findViewById(R.id.tv_wifi_status);

        try {
            // The returned instance is discarded; only what the call sets up matters before the
            // static plantConfigList is read.
            Devices.getInstance();
            // A position out of range of deviceOnlineList or of plantConfigList throws here and
            // lands in the catch blocks below.
            PlantConfig plantConfig = Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(deviceOnlineList.get(position).getAirGuid(), mContext));
            //如果从网络获取到图片 则使用 没有则本地加载
            if (plantConfig.getImgUrl() != null && !"".equals(plantConfig.getImgUrl())) {
                Devices.getInstance();
                // On a load error Glide shows the local picture for this garden type.
                Glide.with(mContext).load(plantConfig.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().error(Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenPicRes(deviceOnlineList.get(position).getGardenType())).into(ivGardenType);
            } else {
                Devices.getInstance();
                ivGardenType.setImageResource(Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(mContext)).getGardenPicRes(deviceOnlineList.get(position).getGardenType()));
            }
            tvGardenName.setText(deviceOnlineList.get(position).getPlantedName());
            if (deviceOnlineList.get(position).getIsOnline()) {
                tvWiFiStatus.setText(R.string.online);
                tvWiFiStatus.setTextColor(mContext.getResources().getColor(R.color.text_green));
                ivWiFiStatus.setImageResource(R.drawable.ico_online);
            } else {
                tvWiFiStatus.setText(R.string.offline);
                tvWiFiStatus.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
                ivWiFiStatus.setImageResource(R.drawable.ico_offline);
            }

        } catch (IndexOutOfBoundsException ae) {
            // An out-of-range lookup turns the row into a dashed-border placeholder, with the name
            // and both status views hidden.
            ivGardenType.setImageResource(R.drawable.bg_dashed_border);
            tvGardenName.setVisibility(View.GONE);
            tvWiFiStatus.setVisibility(View.GONE);
            ivWiFiStatus.setVisibility(View.GONE);
            Log.e("AddGarden", "ArrayIndexOutOfBoundsException");
        } catch (NullPointerException ne) {
            // A null list, PlantConfig or field gets the same placeholder as an out-of-range
            // lookup.
            ivGardenType.setImageResource(R.drawable.bg_dashed_border);
            tvGardenName.setVisibility(View.GONE);
            tvWiFiStatus.setVisibility(View.GONE);
            ivWiFiStatus.setVisibility(View.GONE);
            Log.e("AddGarden", "NullPointerException");
        }

        return rowView;
    }

    private void refreshUI() {
        ((WiFiStatusActivity)mContext).setOnWifiStatusListtener(new WiFiStatusActivity.WifiStatusListtener() {
            @Override
            public void returnResult(int msg) {
                getWiFiStatus(airGuid);
            }
        });
    }

    private void getWiFiStatus(String airGuid) {
        // The listener is set after execute(). AsyncTask delivers its result through a message
        // posted to the main thread, so when this runs on the main thread the listener is in place
        // before any result arrives.
        QueryDeviceOnlineAsyncTask asyncTask = new QueryDeviceOnlineAsyncTask(mContext, BaseApplication.currentUserID);
        asyncTask.execute();
        asyncTask.setOnTaskReturnListener(new QueryDeviceOnlineAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                List<OnlineStatus> onlineList = OnlineStatus.jsonStrToList(result, new TypeToken<List<OnlineStatus>>() {
                });

                // A null or empty reply leaves the current rows as they are and skips the refresh.
                if (onlineList != null && onlineList.size() > 0) {
                    if (deviceOnlineList != null) {
                        deviceOnlineList.clear();
                    }
                    for (int i = 0; i < onlineList.size(); i++) {
                        // Example: for [A of a farm type, A's second entry, B of another type],
                        // i=0 adds A and steps to 1, the loop moves to 2 and adds B. The list
                        // holds [A, B] and getCount returns 2.
                        deviceOnlineList.add(onlineList.get(i));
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
