/*
 * Lays out one child per adapter item in a grid of colCount x rowCount cells per page, with the
 * pages placed side by side horizontally and shown by scrolling the view in whole page widths.
 * onInterceptTouchEvent takes every touch, and onTouchEvent sorts a gesture into a tap, a
 * horizontal page swipe, or a drag started by mLongPressRunnable after the long-press timeout. A
 * swipe ends by settling on a page through the Scroller and computeScroll. A drag moves the picked
 * view with offsets, and mEdgeRunnable turns pages while it is held at an edge. On drop, indexAt
 * finds the target cell and onRearrange is reported. mDragIndex is shared by touch handling,
 * onLayout (which leaves the dragged view alone) and getChildDrawingOrder (which draws it last).
 * Any adapter change rebuilds all children through the DataSetObserver.
 */
package com.cylalix.eschoolbag.mobclass.view.gridviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a grid whose items can be put in another order: the items of an Adapter are laid out
 * colCount x rowCount per page, and the pages are swiped sideways. A tap goes to the
 * OnItemClickListener. A long press goes to the OnItemLongClickListener and picks the item up; it
 * follows the finger (held at a page's left or right edge, the pages turn) and where it is let go,
 * OnRearrangeListener.onRearrange(oldIndex, newIndex) is called; the listener reorders the adapter.
 * The AdapterView handed to the item listeners is null.
 */
public class DraggableGridViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;
    /**
     * Milliseconds a drag must stay in an edge zone before the first page turn, and between
     * further turns.
     */
    private static final int EDGE_PAGE_DELAY = 600;

    private int colCount = 4;
    private int rowCount = 2;

    private Adapter mAdapter;
    /**
     * Indexed by adapter position. The child order inside the ViewGroup can differ after
     * bringToFront, so drawing order looks up indexOfChild.
     */
    private final List<View> mViews = new ArrayList<>();
    /**
     * Index of the current page, not of an item.
     */
    private int mCurItem = 0;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;

    /**
     * mDownX is the down x in view coordinates, used for the slop test. mDownY starts as the down
     * y and, during a drag, holds the last y. mLastX is the last x in content coordinates, scroll
     * included.
     */
    private float mDownX, mDownY, mLastX;
    /**
     * Item under the down point, or -1 when it falls on no item.
     */
    private int mDownIndex = -1;
    private boolean mIsPaging = false;
    private boolean mLongPressed = false;
    /**
     * Item currently picked up, or -1.
     */
    private int mDragIndex = -1;
    /**
     * -1 while the finger is in the left edge zone, 1 in the right one, 0 elsewhere.
     */
    private int mEdgeDirection = 0;

    private OnPageChangeListener mOnPageChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private OnRearrangeListener mOnRearrangeListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildViews();
        }

        @Override
        public void onInvalidated() {
            rebuildViews();
        }
    };

    /**
     * Posted on ACTION_DOWN over an item and removed when the finger moves past the slop, lifts,
     * or is cancelled, so it only runs for a finger held still.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The items may have been rebuilt since the down event, leaving the index past the
            // end.
            if (mDownIndex < 0 || mDownIndex >= mViews.size()) {
                return;
            }
            mLongPressed = true;
            View view = mViews.get(mDownIndex);
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(null, view, mDownIndex, mAdapter.getItemId(mDownIndex));
            }
            // the picked-up item is drawn a little larger and see-through, above the others
            mDragIndex = mDownIndex;
            view.setScaleX(1.15f);
            view.setScaleY(1.15f);
            view.setAlpha(0.8f);
            // bringToFront makes it the last child, and the parent is told not to intercept, so an
            // enclosing scroller cannot take the drag away.
            view.bringToFront();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    };

    private final Runnable mEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragIndex < 0 || mEdgeDirection == 0) {
                return;
            }
            // Off the first or last page the runnable does nothing and does not post itself again,
            // so turning stops there.
            int page = mCurItem + mEdgeDirection;
            if (page >= 0 && page < getPageCount()) {
                // The finger's x on screen, taken before the scroll target changes.
                float viewX = mLastX - getScrollX();
                setCurrentItem(page, true);
                // the dragged item moves along to the new page, so it stays under the finger
                mViews.get(mDragIndex).offsetLeftAndRight(mEdgeDirection * getWidth());
                // mLastX is rebuilt against the target page's scroll, not the current one, which
                // is still animating. For width 1000, turning from page 0 to 1 with the finger at
                // 950 gives 1950.
                mLastX = viewX + page * getWidth();
                // Reposts itself so holding at the edge keeps turning pages. moveDragged removes
                // it when the finger leaves the zone.
                postDelayed(this, EDGE_PAGE_DELAY);
            }
        }
    };

    public DraggableGridViewPager(Context context) {
        this(context, null);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // A fling needs four times the system minimum fling velocity.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        // Enables the custom order in getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setColCount(int colCount) {
        // Kept at least 1, so pageSize and cell sizes never divide by zero.
        this.colCount = Math.max(1, colCount);
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter must stop notifying, or its changes would rebuild this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuildViews();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public int getPageCount() {
        int pageSize = colCount * rowCount;
        // Rounds up: 10 items at 4x2 = 8 per page give (10 + 7) / 8 = 2 pages, and 0 items give 0
        // pages.
        return (mViews.size() + pageSize - 1) / pageSize;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, item);
        // Computed before mCurItem is overwritten, so onPageSelected fires only on a real change,
        // after the scroll has started.
        boolean changed = item != mCurItem;
        mCurItem = item;
        int targetX = item * getWidth();
        if (smoothScroll) {
            mScroller.abortAnimation();
            // Starts from the current scroll, so it also works from a half-swiped position. Before
            // layout getWidth() is 0, and onLayout scrolls again once the size is known.
            mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 300);
            // SETTLING lasts until computeScroll sees the Scroller finish.
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        } else {
            mScroller.abortAnimation();
            scrollTo(targetX, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (changed && mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(item);
        }
    }

    /**
     * Binds every item again, handing each old view back as its convertView.
     */
    private void rebuildViews() {
        // Each old view is offered back as the convertView for the same position, and the adapter
        // may return it unchanged.
        List<View> old = new ArrayList<>(mViews);
        mViews.clear();
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convert = i < old.size() ? old.get(i) : null;
            if (convert != null) {
                // Clears the scale and alpha that a drag leaves on a view, in case the adapter
                // reuses it.
                convert.setScaleX(1f);
                convert.setScaleY(1f);
                convert.setAlpha(1f);
            }
            View child = mAdapter.getView(i, convert, this);
            addView(child);
            mViews.add(child);
        }
        requestLayout();
    }

    /**
     * Maps drawing step i to a child index so the dragged child comes last and the children after
     * it move up by one. For 5 children with the dragged one at position 1, steps 0..4 draw
     * children 0, 2, 3, 4, 1. After bringToFront it is already last, and the mapping is the
     * identity.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // the picked-up item is drawn last, above the others
        if (mDragIndex >= 0 && mDragIndex < childCount) {
            View dragged = mViews.get(mDragIndex);
            int draggedPos = indexOfChild(dragged);
            if (i == childCount - 1) {
                return draggedPos;
            }
            if (i >= draggedPos) {
                return i + 1;
            }
        }
        return i;
    }

    private int cellWidth() {
        // Integer division, so leftover pixels stay empty at the right of each page.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / colCount;
    }

    private int cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / rowCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size the parent offers, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cellW = (width - getPaddingLeft() - getPaddingRight()) / colCount;
        int cellH = (height - getPaddingTop() - getPaddingBottom()) / rowCount;
        for (View child : mViews) {
            LayoutParams params = child.getLayoutParams();
            // A positive layout width is kept but capped at the cell. MATCH_PARENT and
            // WRAP_CONTENT are negative, so those children fill the cell. With cellW 250, a width
            // of 200 stays 200 and 300 becomes 250.
            int wSpec = params != null && params.width > 0
                    ? MeasureSpec.makeMeasureSpec(Math.min(params.width, cellW), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY);
            int hSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(Math.min(params.height, cellH), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY);
            child.measure(wSpec, hSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mViews.size(); i++) {
            // The dragged view keeps the place its offsets gave it. Layout passes during a drag
            // would otherwise snap it back to its cell.
            if (i == mDragIndex) {
                continue;
            }
            layoutInCell(mViews.get(i), i);
        }
        // After a size change the scroll is realigned to the current page using the new width.
        if (changed) {
            scrollTo(mCurItem * getWidth(), 0);
        }
    }

    /**
     * Places the view centred in the cell of the given index.
     */
    private void layoutInCell(View child, int index) {
        int pageSize = colCount * rowCount;
        int page = index / pageSize;
        int inPage = index % pageSize;
        int col = inPage % colCount;
        int row = inPage / colCount;
        int cellW = cellWidth();
        int cellH = cellHeight();
        // With 4x2 cells, index 10, a 1000x400 view and no padding: page 1, inPage 2, col 2, row
        // 0, so the cell's left edge is 1000 + 2*250 = 1500 and the view is centred in its 250x200
        // cell.
        int left = page * getWidth() + getPaddingLeft() + col * cellW + (cellW - child.getMeasuredWidth()) / 2;
        int top = getPaddingTop() + row * cellH + (cellH - child.getMeasuredHeight()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    /**
     * The item index under a point given in content coordinates (scroll included), or -1.
     */
    private int indexAt(float x, float y) {
        int cellW = cellWidth();
        int cellH = cellHeight();
        // Before layout the sizes are 0, and nothing is hit.
        if (cellW <= 0 || cellH <= 0 || getWidth() <= 0) {
            return -1;
        }
        int page = (int) (x / getWidth());
        float px = x - page * getWidth() - getPaddingLeft();
        float py = y - getPaddingTop();
        if (px < 0 || py < 0) {
            return -1;
        }
        // The column is clamped to the last one, so the leftover strip at the right counts as that
        // cell. The row is not clamped: below the last row returns -1.
        int col = Math.min(colCount - 1, (int) (px / cellW));
        int row = (int) (py / cellH);
        if (row >= rowCount) {
            return -1;
        }
        // With width 1000, 4x2 cells of 250x200 and point (1620, 250): page 1, col 2, row 1, index
        // 8 + 4 + 2 = 14. The result can be past the last item, and callers check it.
        return page * colCount * rowCount + row * colCount + col;
    }

    private void setScrollState(int state) {
        // Listeners hear only real changes.
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnPageChangeListener != null && getWidth() > 0) {
            // Runs for every scrollTo, whether from a finger or the Scroller. Scroll 1250 at width
            // 1000 reports position 1, offset 0.25 and 250 px.
            int position = l / getWidth();
            int offsetPixels = l - position * getWidth();
            mOnPageChangeListener.onPageScrolled(position, offsetPixels * 1f / getWidth(), offsetPixels);
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing: each frame advances the Scroller and asks for the next frame. When
        // it stops, a settling state goes back to idle.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * All touches are handled here, so the items themselves need no click handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches. Taps reach items only through the OnItemClickListener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            // Obtained lazily for each gesture and recycled in endTouch.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // x is in content coordinates, matching indexAt and layout. There is no vertical scroll,
        // so y is used as it is.
        float x = event.getX() + getScrollX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = y;
                mLastX = x;
                mIsPaging = false;
                mLongPressed = false;
                mDragIndex = -1;
                int index = indexAt(x, y);
                // A down point on an empty cell of the last page counts as no item.
                mDownIndex = index >= 0 && index < mViews.size() ? index : -1;
                if (mDownIndex >= 0) {
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag takes priority, then a page swipe already under way, then the decision
                // whether the finger has moved far enough.
                if (mDragIndex >= 0) {
                    moveDragged(event, x, y);
                } else if (mIsPaging) {
                    // mLastX and x share the same scroll offset, so dx is the raw finger movement.
                    // Moving the finger left gives a positive dx and scrolls forward.
                    int dx = (int) (mLastX - x);
                    int max = Math.max(0, (getPageCount() - 1) * getWidth());
                    // Clamped to the first and last page, with no overscroll.
                    int newX = Math.max(0, Math.min(getScrollX() + dx, max));
                    scrollTo(newX, 0);
                    // content coordinates shift with the scroll
                    mLastX = event.getX() + getScrollX();
                } else if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                    removeCallbacks(mLongPressRunnable);
                    if (Math.abs(event.getX() - mDownX) > Math.abs(y - mDownY)) {
                        mIsPaging = true;
                        mScroller.abortAnimation();
                        mLastX = x;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                if (mDragIndex >= 0) {
                    dropDragged(x, y);
                } else if (mIsPaging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    // The default target is the nearest page. A fast fling to the right goes to
                    // the page left of the scroll, and a fast fling to the left goes to the next
                    // one. At width 1000 and scroll 1300 these give 1, 1 and 2.
                    int page = Math.round(getScrollX() * 1f / Math.max(1, getWidth()));
                    if (velocity > mMinFlingVelocity) {
                        page = getScrollX() / Math.max(1, getWidth());
                    } else if (velocity < -mMinFlingVelocity) {
                        page = getScrollX() / Math.max(1, getWidth()) + 1;
                    }
                    // With 0 pages the upper bound is -1, and the outer max still gives page 0.
                    page = Math.max(0, Math.min(page, getPageCount() - 1));
                    setCurrentItem(page, true);
                } else if (!mLongPressed && mDownIndex >= 0 && mOnItemClickListener != null) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    mOnItemClickListener.onItemClick(null, mViews.get(mDownIndex), mDownIndex,
                            mAdapter.getItemId(mDownIndex));
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                if (mDragIndex >= 0) {
                    // -1 marks a cancelled drop, so the item keeps its old place. A cancelled
                    // swipe settles back on the current page.
                    dropDragged(-1, -1);
                } else if (mIsPaging) {
                    setCurrentItem(mCurItem, true);
                }
                endTouch();
                return true;
        }
        return true;
    }

    /**
     * mLongPressed stays set until the next down, and dropDragged has already cleared mDragIndex.
     */
    private void endTouch() {
        mIsPaging = false;
        mDownIndex = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void moveDragged(MotionEvent event, float x, float y) {
        View view = mViews.get(mDragIndex);
        // Moves the view by the finger's change since the last event, on both axes.
        int dx = (int) (x - mLastX);
        int dy = (int) (y - mDownY);
        mDownY = y;
        mLastX = x;
        view.offsetLeftAndRight(dx);
        view.offsetTopAndBottom(dy);
        invalidate();
        // held near a page edge, the pages turn after a moment
        int edge = getWidth() / 10;
        int direction = event.getX() < edge ? -1 : event.getX() > getWidth() - edge ? 1 : 0;
        // The timer is restarted only on entering or leaving a zone, so staying inside one does
        // not delay the turn.
        if (direction != mEdgeDirection) {
            mEdgeDirection = direction;
            removeCallbacks(mEdgeRunnable);
            if (direction != 0) {
                postDelayed(mEdgeRunnable, EDGE_PAGE_DELAY);
            }
        }
    }

    /**
     * Ends a drag at the given content point; a point outside every cell keeps the old place.
     */
    private void dropDragged(float x, float y) {
        // Edge turning stops as soon as the item is let go.
        removeCallbacks(mEdgeRunnable);
        mEdgeDirection = 0;
        int oldIndex = mDragIndex;
        View view = mViews.get(oldIndex);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        mDragIndex = -1;
        // A negative x marks a cancelled drag, which finds no target.
        int newIndex = x < 0 ? -1 : indexAt(x, y);
        // A drop on an empty cell after the last item moves it to the end: with 10 items, index 13
        // becomes 9.
        if (newIndex >= mViews.size()) {
            newIndex = mViews.size() - 1;
        }
        if (newIndex >= 0 && newIndex != oldIndex && mOnRearrangeListener != null) {
            // The listener must reorder the adapter itself. Its change notification then rebuilds
            // every view through mObserver.
            mOnRearrangeListener.onRearrange(oldIndex, newIndex);
        }
        // if the listener did not rebuild the items, the view goes back to its cell
        requestLayout();
        invalidate();
    }
}
