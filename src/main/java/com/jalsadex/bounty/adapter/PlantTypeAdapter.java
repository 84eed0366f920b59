/*
 * Shows one radio-style cell per entry of the shared static BaseApplication.plantTypeList, with
 * its name and a checked or unchecked background by its selected flag. Count and rows are read
 * from that list on each call, so code that changes it must call notifyDataSetChanged to redraw.
 */
package com.jalsadex.bounty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;

public class PlantTypeAdapter extends BaseAdapter {
    private Context mContext;
    public PlantTypeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_grid_plant_type,null);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radiobtn_type);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        tvType.setText(BaseApplication.plantTypeList.get(position).getTypeName());
        // The unchecked background is set first and replaced only when the entry is selected, so
        // each cell starts from a known state.
        radioButton.setBackgroundResource(R.drawable.icon_radio_unchecked);
        if(BaseApplication.plantTypeList.get(position).isSelected()){
            radioButton.setBackgroundResource(R.drawable.icon_radio_checked);
        }
        return view;
    }

    @Override
    public int getCount() {
        return BaseApplication.plantTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
