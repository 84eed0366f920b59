/*
 * Subclasses supply getItemLayoutId and bindData. onCreateViewHolder inflates that layout into a
 * BaseRecyclerViewHolder. onBindViewHolder passes mData.get(position) to bindData and installs the
 * click handler. The list is held by reference, so changes to it appear only after the caller
 * notifies the adapter.
 */
package com.jalsadex.bounty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list: the subclass names each row's layout and binds its data; a
 * tap on a row goes to the OnItemClickListener with the row's position.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public abstract void bindData(BaseRecyclerViewHolder holder, int position, T data);

    public abstract int getItemLayoutId(int viewType);

    /**
     * Swaps the list reference without any notify call, so callers must notify the adapter
     * themselves.
     */
    public void setData(List<T> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies the layout params, and RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return new BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        bindData(holder, position, mData.get(position));
        // The click reports the position captured at bind time. A tap before
        // setOnItemClickListener has been called is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind ever runs against it.
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
