// Stand-in for android.support.v7.widget.GridLayoutManager (Android support library v7 recyclerview).
package android.support.v7.widget;

import android.content.Context;

/** Lays a RecyclerView's items out in rows of spanCount equal cells. */
public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // There is no check here; the support library rejects a span count below 1.
        mSpanCount = spanCount;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }
}
