/*
 * Builds a grid of plant-type choices for the current garden. The constructor picks an id array by
 * the garden's model, using plant_type_id for any model not listed. getView maps each position
 * through that array into BaseApplication.plantTypeList to get the name and the selected state.
 * getItem and getItemId return null and 0, so callers work from the position alone.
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
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Devices;

/**
 * The plant types the current garden's model offers, in the order of that model's
 * *_plant_type_id array; each value there is an index into BaseApplication.plantTypeList.
 */
public class BestPlantTypeAdapter extends BaseAdapter {
    private Context mContext;
    private int[] ids;

    public BestPlantTypeAdapter(Context context) {
        this.mContext = context;
        int arrayRes;
        // The current garden's position from getDevPosByAirGuid must be a valid index into
        // plantConfigList. The model is read only once, so a later model change needs a new
        // adapter.
        switch (Devices.plantConfigList.get(BaseApplication.getDevPosByAirGuid(context)).getGardenType()) {
            case Const.GardenType.GARDEN_HARVEST:
                arrayRes = R.array.harvest_plant_type_id;
                break;
            case Const.GardenType.GARDEN_FARM:
            case Const.GardenType.GARDEN_FARM_LIGHT:
                arrayRes = R.array.farm_plant_type_id;
                break;
            case Const.GardenType.GARDEN_BOUNTY_B2:
            case Const.GardenType.GARDEN_BOUNTY_B3:
                arrayRes = R.array.b2_plant_type_id;
                break;
            case Const.GardenType.GARDEN_NEW_FARM:
            case Const.GardenType.GARDEN_HALF_FARM:
                arrayRes = R.array.farm_new_plant_type_id;
                break;
            default:
                arrayRes = R.array.plant_type_id;
                break;
        }
        // Example: if the chosen array were {0, 3, 5}, getCount returns 3 and position 1 shows
        // plantTypeList.get(3).
        ids = context.getResources().getIntArray(arrayRes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_grid_plant_type,null);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radiobtn_type);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        tvType.setText(BaseApplication.plantTypeList.get(ids[position]).getTypeName());
        // Each row starts unchecked and switches to checked only when its plantTypeList entry
        // reports isSelected. The selection lives in that shared list, not in this adapter.
        radioButton.setBackgroundResource(R.drawable.icon_radio_unchecked);
        if(BaseApplication.plantTypeList.get(ids[position]).isSelected()){
            radioButton.setBackgroundResource(R.drawable.icon_radio_checked);
        }
        return view;
    }

    @Override
    public int getCount() {
        return ids.length;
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
