/*
 * Binds and measures every adapter item in onMeasure, places them side by side in onLayout and
 * shows the part selected by the view's own scrollX. Drags change scrollX directly through the
 * GestureDetector; flings and scrollTo(int) give a target to a Scroller, which computeScroll
 * follows frame by frame. mContentWidth from the last layout bounds every scroll through clamp, so
 * before the first layout every scroll is held at 0. Item views are kept in mViews between passes
 * and handed back to the adapter as convertViews by position.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * List that lays its items out in one row and scrolls sideways by drag or fling. A tap on an item
 * goes to the OnItemClickListener. Every item is built; it is meant for short lists such as
 * answer options or picked pictures.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Item views in adapter order from the last measure; index i is both the child index and the
     * adapter position.
     */
    private List<View> mViews = new ArrayList<>();
    /**
     * Total width of all items, set in onLayout and read by maxScroll.
     */
    private int mContentWidth = 0;
    private Scroller mScroller;
    private GestureDetector mGesture;
    /**
     * Reused for every tap hit test.
     */
    private Rect mRect = new Rect();

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A relayout is enough, since onMeasure binds all items again.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Drops the old views so none is handed back as a convertView after invalidation.
            mViews.clear();
            removeAllViewsInLayout();
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a touch catches a moving row.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a parent such as a vertical scroller from taking over the drag; distanceX
                // is positive when the finger moves left, which moves the row further right.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling (negative velocityX) should raise
                // scrollX; the range is 0..maxScroll.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Hit rects are in unscrolled content coordinates, so the tap's x is shifted by
                // scrollX; e.g. a tap at 50 with scrollX 300 tests point 350.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains(x, y)) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter's changes from reaching this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Old views are dropped so the new adapter never receives another adapter's views as
        // convertViews.
        mViews.clear();
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // There is no selection here, so this is always null.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The position is checked against the children, which match the adapter count after a
        // measure; the jump is immediate, not animated, and clamped so the last items stop at the
        // row's end.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(clamp(getChildAt(position).getLeft()), 0);
        }
    }

    private int maxScroll() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    /**
     * Binds every item again, handing each old view back as its convertView.
     */
    private void fillViews(int heightMeasureSpec) {
        // Every measure removes and re-adds all children, so each pass calls getView for every
        // item.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View convert = i < mViews.size() ? mViews.get(i) : null;
            View child = mAdapter.getView(i, convert, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without params are as wide as their content and as tall as this view.
                params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout with preventRequestLayout true adds the child during measure without
            // requesting another layout.
            addViewInLayout(child, -1, params, true);
            // A fixed width is exact; anything else, MATCH_PARENT included, is unspecified so the
            // item takes its natural width.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec;
            if (params.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // The item gets the parent's height exactly only when it is MATCH_PARENT and the
                // parent's spec is exact; otherwise at most that height, e.g. AT_MOST 200 lets an
                // item be up to 200 px tall.
                heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        params.height == LayoutParams.MATCH_PARENT
                                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                                ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            child.measure(widthSpec, heightSpec);
            views.add(child);
        }
        mViews = views;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillViews(heightMeasureSpec);
        // The width is always the spec's size, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = 0;
            for (View v : mViews) {
                max = Math.max(max, v.getMeasuredHeight());
            }
            // Height is the tallest item, capped by an AT_MOST limit; items of 80 and 120 under
            // AT_MOST 100 give 100.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(max, height) : max;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (View child : mViews) {
            // Items are placed at top 0 with their measured height, not centred vertically.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x;
        // Pulls scrollX back when the content shrank; e.g. scrollX 600 with new content 700 in a
        // 400-wide view becomes 300.
        if (getScrollX() != clamp(getScrollX())) {
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    /** Scrolls smoothly so that the left edge shows the given x offset (in pixels) of the whole row. */
    public void scrollTo(int x) {
        // An animated overload, unlike View.scrollTo(int, int); any running scroll is stopped and
        // the target is clamped before the start.
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, clamp(x) - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each frame moves scrollX to the scroller's position and asks for
        // another frame until the scroller is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture sees every event, also those that a clickable item takes for itself.
        mGesture.onTouchEvent(ev);
        // Children still get the event for pressed states and their own clicks, but this view
        // always reports the event as handled so the whole gesture stays here.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes any event no child took.
        return true;
    }
}
