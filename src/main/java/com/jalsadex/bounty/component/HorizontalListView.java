/*
 * An AdapterView that drops all its children on each layout pass and rebuilds every row from the
 * adapter, placing them left to right. Each getView call gets a null convertView, so no row view
 * is reused, and getSelectedView and setSelection hold no selection.
 */
package com.jalsadex.bounty.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows out side by side, left to right, at its full height.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each pass starts from an empty view; with no adapter the view stays empty.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int left = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
            // Width is measured unbounded, so each child takes its natural width; height is forced
            // to the view's own height, b - t.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
            // Each child starts where the previous one ended, e.g. widths 50 and 80 give 0–50 and
            // 50–130; children past the right edge are still created.
            left += child.getMeasuredWidth();
        }
    }
}
