package com.jalsadex.bounty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.R;
import com.jalsadex.bounty.entity.PlantConfig;

import java.util.List;

/**
 * Gardens in a row for changing their name: each garden's picture and name.
 */
public class ChangeDevNameAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlantConfig> list;

    public ChangeDevNameAdapter(Context context, List<PlantConfig> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hori_change_name, null);
        ((TextView) view.findViewById(R.id.edt_plant_name)).setText(list.get(position).getPlantedName());
        ((ImageView) view.findViewById(R.id.iv_dev_icon)).setImageResource(list.get(position).getGardenPicRes());
        return view;
    }
}
