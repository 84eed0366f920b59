/*
 * Builds list rows that pair each name from the passed array with the icon at the same index in a
 * fixed drawable table, inflating a new row on every getView call.
 */
package com.jalsadex.bounty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsadex.bounty.R;
import com.jalsadex.bounty.component.CommonTextView;

public class MoreOptionsListAdapter extends BaseAdapter {
    private Context mContext;
    private String[] optionsName;
    private int[] optionsResId;

    public MoreOptionsListAdapter(Context context,String[] optionsName){
        this.mContext = context;
        this.optionsName = optionsName;
        // The table holds 13 icons while the row count comes from the names, so the names array
        // may have at most 13 entries and must follow this icon order; a longer array makes
        // getView throw ArrayIndexOutOfBoundsException.
        optionsResId = new int[]{R.drawable.ico_slide_home,R.drawable.ico_slide_add,R.drawable.ico_slide_account_setting,R.drawable.ico_slide_contact,
                                 R.drawable.ico_slide_shop,R.drawable.ico_slide_help,R.drawable.ico_slide_wifi,R.drawable.ico_slide_picture,
                                 R.drawable.ico_vector,R.drawable.ico_slide_garden_status,R.drawable.ico_slide_quick_plant,R.drawable.ico_slide_dashboard, R.drawable.ico_back};
    }

    @Override
    public int getCount() {
        return optionsName.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item or id, so clicks must be resolved by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_list_more_options,null);
        CommonTextView tvMoreOptions = (CommonTextView) view.findViewById(R.id.tv_more_options);
        ImageView ivMoreOptions = (ImageView) view.findViewById(R.id.iv_more_options);
        tvMoreOptions.setText(optionsName[position]);
        ivMoreOptions.setImageResource(optionsResId[position]);
        return view;
    }
}
