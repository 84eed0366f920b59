/*
 * Shows a two-level list in a RecyclerView, where a top-level row can open or close its child rows
 * inside the same list. Each row type gets its own layout, and convert fills the row and sets its
 * click handler. Clicking a top-level row that has children expands or collapses it; clicking one
 * without children, or any child row, goes to whichever of the two listeners is set at click time.
 */
package com.jalsadex.bounty.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.entity.Level0Item;
import com.jalsadex.bounty.entity.Level1Item;

import java.util.List;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();
    /**
     * These values pick both the layout registered in the constructor and the branch in convert; a
     * row whose view type is neither gets no text, image or click handler.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    /**
     * Both listeners are read when a click happens, not when a row is bound, so setting them after
     * the list is shown still takes effect; a null listener makes the click do nothing.
     */
    private ExpandableItemAdapter.OnItemClickListener mOnItemClickListener;
    private ExpandableItemAdapter.OnItemChildClickListener mOnItemChildClickListener;

    public ExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_more_options);
        addItemType(TYPE_LEVEL_1, R.layout.item_child_more_options);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final Level0Item level0Item = (Level0Item) item;
                holder.setText(R.id.tv_more_options, level0Item.getTitle()).setImageResource(R.id.iv_more_options,level0Item.getResId());
                // The arrow is shown only when the row has at least one child, the same test the
                // click handler uses to choose between toggling and reporting.
                if(level0Item.getSubItems() != null && level0Item.getSubItems().size() > 0){
                    holder.getView(R.id.iv_mulit).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.iv_mulit).setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(level0Item.getSubItems() != null && level0Item.getSubItems().size() > 0){
                            if (level0Item.isExpanded()) {
                                // The position is read at click time because expanding or
                                // collapsing earlier rows shifts positions after this row was
                                // bound.
                                collapse(holder.getAdapterPosition());
                            } else {
                                expand(holder.getAdapterPosition());
                            }
                        }else {
                            if(mOnItemClickListener != null){
                                mOnItemClickListener.returnResult(holder.getAdapterPosition(),holder,item);
                            }
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final Level1Item level1Item = (Level1Item) item;
                holder.setText(R.id.tv_child_more_options,level1Item.getTitle()).setImageResource(R.id.iv_child_more_options,level1Item.getResId());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnItemChildClickListener != null){
                            mOnItemChildClickListener.returnResult(holder.getAdapterPosition(),holder,item);
                        }
                    }
                });
                break;
        }
    }

    public interface OnItemClickListener{
        void returnResult(int position, BaseViewHolder holder, MultiItemEntity itemEntity);
    }

    public void setOnItemClickListener(ExpandableItemAdapter.OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public interface OnItemChildClickListener {
        void returnResult(int position, BaseViewHolder holder, MultiItemEntity itemEntity);
    }

    public void setOnItemChildClickListener(ExpandableItemAdapter.OnItemChildClickListener listener){
        mOnItemChildClickListener = listener;
    }

}
