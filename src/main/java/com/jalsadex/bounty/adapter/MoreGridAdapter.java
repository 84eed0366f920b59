/*
 * Shows each string of an array as one grid cell, inflating a fresh cell on every getView call
 * rather than reusing the recycled one.
 */
package com.jalsadex.bounty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsadex.bounty.R;

public class MoreGridAdapter extends BaseAdapter {
    private Context mContext;
    private String[] list;

    public MoreGridAdapter(Context context,String[] listData){
        this.mContext = context;
        this.list = listData;
    }
    @Override
    public int getCount() {
        return list.length;
    }

    /**
     * Items carry no data object or id; callers work from the position, which indexes the array
     * passed in.
     */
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
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_grid_more,null);
        TextView tvMoreName = (TextView) view.findViewById(R.id.tv_more_name);
        tvMoreName.setText(list[position]);
        return view;
    }
}
