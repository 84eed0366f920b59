// Stand-in for android.support.v7.widget.RecyclerView (Android support library v7 recyclerview).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows every item of its Adapter (the lists here are short): each is created or reused by view
 * type, bound, and laid out by its LayoutManager in a line or a grid along the scroll
 * direction; the content scrolls by drag when the LayoutManager allows it and by
 * scrollToPosition. ItemDecorations give offsets and draw under the items.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ItemDecoration> mDecorations = new ArrayList<>();
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final State mState = new State();
    private final Rect mTmpRect = new Rect();
    private boolean mBuilding;
    private int mContentLength;
    private int mPendingPosition = NO_POSITION;
    private final int mTouchSlop;
    private float mLastMotion;
    private float mDownMotion;
    private boolean mDragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        rebuild();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        scrollTo(0, 0);
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decor) {
        setWillNotDraw(false);
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    /** Scrolls the least distance that shows the item at position whole. */
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        if (isLaidOut() && !isLayoutRequested()) {
            applyPendingPosition();
        } else {
            requestLayout();
        }
    }

    /** As scrollToPosition, without animation, when the LayoutManager can scroll its way. */
    public void smoothScrollToPosition(int position) {
        if (canDrag()) {
            scrollToPosition(position);
        }
    }

    /** Creates or reuses a holder for each item, binds it and puts its view in as a child. */
    private void rebuild() {
        if (mAdapter == null || mLayout == null || mBuilding) {
            return;
        }
        mBuilding = true;
        try {
            SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
            for (ViewHolder holder : mHolders) {
                holder.mPosition = NO_POSITION;
                if (holder.mIsRecyclable) {
                    ArrayList<ViewHolder> list = pool.get(holder.mItemViewType);
                    if (list == null) {
                        list = new ArrayList<>();
                        pool.put(holder.mItemViewType, list);
                    }
                    list.add(holder);
                }
            }
            removeAllViews();
            mHolders.clear();
            int count = mAdapter.getItemCount();
            for (int position = 0; position < count; position++) {
                int type = mAdapter.getItemViewType(position);
                ArrayList<ViewHolder> list = pool.get(type);
                ViewHolder holder = list != null && !list.isEmpty() ? list.remove(0) : mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
                holder.mPosition = position;
                mHolders.add(holder);
                mAdapter.onBindViewHolder(holder, position);
                addView(holder.itemView);
            }
        } finally {
            mBuilding = false;
        }
    }

    private void rebind(int position) {
        if (mBuilding || position < 0 || position >= mHolders.size() || mAdapter == null
                || mAdapter.getItemViewType(position) != mHolders.get(position).mItemViewType) {
            rebuild();
            return;
        }
        mAdapter.onBindViewHolder(mHolders.get(position), position);
        requestLayout();
    }

    private boolean vertical() {
        return mLayout == null || mLayout.orientation() == LinearLayoutManager.VERTICAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int spans = mLayout == null ? 1 : mLayout.spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        int spanSize = crossAvail / spans;
        int content = 0;
        int rowExtent = 0;
        int crossContent = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            insets.setEmpty();
            for (ItemDecoration decor : mDecorations) {
                mTmpRect.setEmpty();
                decor.getItemOffsets(mTmpRect, child, this, mState);
                insets.left += mTmpRect.left;
                insets.top += mTmpRect.top;
                insets.right += mTmpRect.right;
                insets.bottom += mTmpRect.bottom;
            }
            int hUsed = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vUsed = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int crossUsed = vertical ? hUsed : vUsed;
            int mainUsed = vertical ? vUsed : hUsed;
            int crossDim = vertical ? lp.width : lp.height;
            int mainDim = vertical ? lp.height : lp.width;
            int childCross = spans == 1
                    ? getChildMeasureSpec(crossSpec, crossPad + crossUsed, crossDim)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(spanSize, MeasureSpec.EXACTLY), crossUsed, crossDim);
            int childMain;
            if (mainDim >= 0) {
                childMain = MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY);
            } else if (mainDim == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(mainSpec) != MeasureSpec.UNSPECIFIED) {
                childMain = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad - mainUsed),
                        MeasureSpec.getMode(mainSpec));
            } else {
                childMain = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (vertical) {
                child.measure(childCross, childMain);
            } else {
                child.measure(childMain, childCross);
            }
            int main = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainUsed;
            int cross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossUsed;
            rowExtent = Math.max(rowExtent, main);
            crossContent = Math.max(crossContent, spans == 1 ? cross : cross * spans);
            if (i % spans == spans - 1 || i == getChildCount() - 1) {
                content += rowExtent;
                rowExtent = 0;
            }
        }
        mContentLength = content;
        int width = resolveSize((vertical ? crossContent : content) + getPaddingLeft() + getPaddingRight(), widthSpec);
        int height = resolveSize((vertical ? content : crossContent) + getPaddingTop() + getPaddingBottom(), heightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = vertical();
        int spans = mLayout == null ? 1 : mLayout.spanCount();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int crossAvail = vertical ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom();
        int spanSize = crossAvail / spans;
        int offset = vertical ? getPaddingTop() : getPaddingLeft();
        int rowExtent = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            int cross = crossStart + (i % spans) * spanSize;
            int left = vertical ? cross + insets.left + lp.leftMargin : offset + insets.left + lp.leftMargin;
            int top = vertical ? offset + insets.top + lp.topMargin : cross + insets.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            int main = vertical
                    ? child.getMeasuredHeight() + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            rowExtent = Math.max(rowExtent, main);
            if (i % spans == spans - 1) {
                offset += rowExtent;
                rowExtent = 0;
            }
        }
        scrollToOffset(vertical ? getScrollY() : getScrollX());
        applyPendingPosition();
    }

    private void applyPendingPosition() {
        int position = mPendingPosition;
        mPendingPosition = NO_POSITION;
        if (position < 0 || position >= mHolders.size()) {
            return;
        }
        View child = mHolders.get(position).itemView;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        boolean vertical = vertical();
        int start = vertical ? child.getTop() - lp.mDecorInsets.top - lp.topMargin : child.getLeft() - lp.mDecorInsets.left - lp.leftMargin;
        int end = vertical ? child.getBottom() + lp.mDecorInsets.bottom + lp.bottomMargin : child.getRight() + lp.mDecorInsets.right + lp.rightMargin;
        int scroll = vertical ? getScrollY() : getScrollX();
        int windowStart = scroll + (vertical ? getPaddingTop() : getPaddingLeft());
        int windowEnd = scroll + (vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight());
        if (start < windowStart) {
            scrollToOffset(scroll - (windowStart - start));
        } else if (end > windowEnd) {
            scrollToOffset(scroll + Math.min(end - windowEnd, start - windowStart));
        }
    }

    /** Scrolls the content to offset along the scroll direction, kept within the content. */
    private void scrollToOffset(int offset) {
        boolean vertical = vertical();
        int window = vertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        offset = Math.max(0, Math.min(offset, mContentLength - window));
        // Scrolling uses the View's own scroll offset, so getScrollX and getScrollY give the
        // content position in this stub. The real RecyclerView ignores scrollTo with a logged
        // warning and keeps both at 0, moving its children instead.
        if (vertical) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
    }

    /** Adapter position of the first (last) item at least partly in view, or NO_POSITION. */
    int findVisiblePosition(boolean first) {
        boolean vertical = vertical();
        int windowStart = vertical ? getScrollY() + getPaddingTop() : getScrollX() + getPaddingLeft();
        int windowEnd = vertical ? getScrollY() + getHeight() - getPaddingBottom() : getScrollX() + getWidth() - getPaddingRight();
        int found = NO_POSITION;
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            int start = vertical ? child.getTop() : child.getLeft();
            int end = vertical ? child.getBottom() : child.getRight();
            if (end > windowStart && start < windowEnd) {
                found = holder.mPosition;
                if (first) {
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float motion = vertical() ? ev.getY() : ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotion = motion;
                mLastMotion = motion;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canDrag() && Math.abs(motion - mDownMotion) > mTouchSlop) {
                    mDragging = true;
                    mLastMotion = motion;
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        float motion = vertical() ? ev.getY() : ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotion = motion;
                mLastMotion = motion;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(motion - mDownMotion) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollToOffset((vertical() ? getScrollY() : getScrollX()) + (int) (mLastMotion - motion));
                    mLastMotion = motion;
                }
                break;
            default:
                // Lifting the finger only ends the drag in this stub; on ACTION_UP the real
                // RecyclerView flings with the measured velocity.
                mDragging = false;
        }
        return true;
    }

    private boolean canDrag() {
        return mLayout != null && (vertical() ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally());
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // This stub always gives WRAP_CONTENT params, even with no LayoutManager. The real
        // RecyclerView asks its LayoutManager for them and throws IllegalStateException when none
        // is set.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The real RecyclerView also goes through its LayoutManager here and throws
        // IllegalStateException without one; this stub never throws.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** What decorations are told about the list being laid out. */
    public static class State {
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        int orientation() {
            return LinearLayoutManager.VERTICAL;
        }

        int spanCount() {
            return 1;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        boolean mIsRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // Gives the position set at the last rebuild, which is current at once. The real
            // RecyclerView gives NO_POSITION while a data change is still waiting for layout, as
            // after notifyDataSetChanged.
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        /** A holder that is not recyclable gets a new one in its place when the list is rebuilt. */
        public final void setIsRecyclable(boolean recyclable) {
            // A plain flag in this stub. The real ViewHolder counts calls, so after two
            // setIsRecyclable(false) it needs two setIsRecyclable(true) before it is recyclable
            // again.
            mIsRecyclable = recyclable;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            if (mRecyclerView != null) {
                // Rebinds in place without a change animation, and falls back to a full rebuild
                // when the view type changed or the position is out of range; the real
                // RecyclerView animates the change.
                mRecyclerView.rebind(position);
            }
        }

        public final void notifyItemInserted(int position) {
            // Inserts and removals rebuild the whole list here, rebinding every item without
            // animation; the real RecyclerView updates only the affected range and animates it.
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }
}
