/*
 * Binds each PlantConfig to a card with its name and an image: a non-empty image URL is loaded
 * through Glide with the config's garden drawable as the error image, and an empty or null URL
 * shows that drawable directly. A bind that throws IndexOutOfBoundsException or
 * NullPointerException falls back to a dashed-border placeholder.
 */
package com.jalsadex.bounty.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.entity.PlantConfig;

import java.util.List;

public class PlantImageAdapter extends BaseQuickAdapter<PlantConfig,BaseViewHolder>{
    public PlantImageAdapter(int layoutResId, @Nullable List<PlantConfig> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PlantConfig plantConfig) {
        try{
            holder.setText(R.id.edt_plant_name, plantConfig.getPlantedName());
            holder.getView(R.id.edt_plant_name).setVisibility(View.VISIBLE);
            if(plantConfig.getImgUrl() != null && !"".equals(plantConfig.getImgUrl())){
                // Both branches load the same URL with the same error image and disk caching; they
                // differ only in the order of the builder calls.
                if(plantConfig.getImgUrl().contains("aero_")){
                    Glide.with(mContext)
                            .load(plantConfig.getImgUrl())
                            .error(plantConfig.getGardenPicRes())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into((ImageView) holder.getView(R.id.iv_dev_icon));
                }else {
                    Glide.with(mContext)
                            .load(plantConfig.getImgUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(plantConfig.getGardenPicRes())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into((ImageView) holder.getView(R.id.iv_dev_icon));
                }
            }else{
                holder.setImageResource(R.id.iv_dev_icon, plantConfig.getGardenPicRes());
            }
        }catch (IndexOutOfBoundsException ie){
            holder.setImageResource(R.id.iv_dev_icon, R.drawable.bg_dashed_border);
            // The name is hidden here; a recycled holder that later binds valid data shows it again.
            holder.getView(R.id.edt_plant_name).setVisibility(View.GONE);
            Log.e("AddGarden","ArrayIndexOutOfBoundsException");
        }catch (NullPointerException ne){
            holder.setImageResource(R.id.iv_dev_icon, R.drawable.bg_dashed_border);
            holder.getView(R.id.edt_plant_name).setVisibility(View.GONE);
            Log.e("AddGarden","NullPointerException");
        }

    }
}
