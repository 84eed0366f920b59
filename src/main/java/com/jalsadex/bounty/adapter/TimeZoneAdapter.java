/*
 * Lists time zone names and tints the selected one with the plant_blue color.
 */
package com.jalsadex.bounty.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.entity.TimeZoneInfo;

import java.util.List;

public class TimeZoneAdapter extends BaseQuickAdapter<TimeZoneInfo,BaseViewHolder> {
    public TimeZoneAdapter(int layoutResId, @Nullable List<TimeZoneInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeZoneInfo item) {
        // Holders are never recycled, so the tint, which is set only for the selected item and
        // never cleared, cannot carry over to another row.
        helper.setIsRecyclable(false);
        helper.setText(R.id.tv_zone_name, item.getZone());
        if(item.isSelect()){
            helper.getView(R.id.tv_zone_name).setBackgroundColor(mContext.getResources().getColor(R.color.plant_blue));
        }
    }
}
