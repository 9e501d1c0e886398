/*
 * Recomputes, on every scroll, which section header should float at the top, and draws that header
 * over the children in dispatchDraw. The constructors install an internal scroll listener on the
 * superclass, and setOnScrollListener only sets a delegate, so outside listeners still get every
 * event. The floating header is a separate view obtained from the adapter and measured and laid
 * out by hand. It is rebuilt only when the section changes or the adapter is replaced, and
 * mTranslateY pushes it up when the next header reaches it.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头钉在顶部的 ListView：滚动时当前分组的头（adapter 中 isItemViewTypePinned 为 true 的行）
 * 画在列表顶部，下一个分组头到来时把它顶上去。
 */
public class PinnedSectionListView extends ListView {

	/**
	 * adapter 指出哪些行类型是分组头
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * Detached header view drawn on top of the list; this class never adds it as a child.
	 */
	private View mPinnedView;
	/**
	 * Adapter position of mPinnedView, or -1 when there is none.
	 */
	private int mPinnedPosition = -1;
	/**
	 * An offset of zero or less that moves the header up while the next header pushes against it.
	 */
	private int mTranslateY;
	private OnScrollListener mDelegateOnScrollListener;

	private final OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinnedView(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
		// super is called because this class's own setOnScrollListener only stores a delegate.
		super.setOnScrollListener(mOnScrollListener);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(mOnScrollListener);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The internal listener stays installed; this only changes where it forwards events.
		mDelegateOnScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cached header came from the old adapter, so it is dropped before the switch.
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		// An adapter that is not a PinnedSectionListAdapter has no headers, so nothing is pinned.
		return adapter instanceof PinnedSectionListAdapter
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
		ListAdapter adapter = getAdapter();
		// A missing adapter, no visible rows, or a first position past the end all clear the
		// header.
		if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
			mPinnedView = null;
			mPinnedPosition = -1;
			return;
		}
		// 第一可见行所在分组的头
		int section = -1;
		// Scans backward from the first visible row. Rows above the first header belong to no
		// section, so section stays -1 and nothing is pinned.
		for (int i = firstVisibleItem; i >= 0; i--) {
			if (isPinned(adapter, i)) {
				section = i;
				break;
			}
		}
		// 分组头本身正好在顶端时不用另画
		View first = getChildAt(0);
		// Example: when the header at position 5 is itself the first visible row and its top is at
		// or below the padding, the real row shows and no copy is drawn. Once it scrolls partly
		// off the top, the copy takes over.
		if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
			mPinnedView = null;
			mPinnedPosition = -1;
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			// Passing null asks the adapter for a new view instead of reusing a recycled row.
			mPinnedView = adapter.getView(section, null, this);
			mPinnedPosition = section;
			// The width matches the list's content width. The height is the layout param's height
			// if that is positive; otherwise the view measures its own height.
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
			int heightSpec = (lp != null && lp.height > 0)
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedView.measure(widthSpec, heightSpec);
			// Laying it out at 0,0 lets dispatchDraw position it with a canvas translate.
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
		}
		// 下一个分组头顶上来时把钉住的头往上推
		mTranslateY = 0;
		// Only the first header below the top row matters. Example: a header 40 high, a top
		// padding of 0 and a next header whose top is at 25 give mTranslateY = 25 - 40 = -15.
		for (int i = 1; i < visibleItemCount; i++) {
			int position = firstVisibleItem + i;
			if (position < adapter.getCount() && isPinned(adapter, position)) {
				View next = getChildAt(i);
				if (next != null) {
					int bottom = getPaddingTop() + mPinnedView.getHeight();
					if (next.getTop() < bottom) {
						mTranslateY = next.getTop() - bottom;
					}
				}
				break;
			}
		}
		// Redraws so that dispatchDraw uses the new header and offset.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the header sits on top of them.
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
			// Clipping to the header's bounds keeps it from painting outside its own area.
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
			drawChild(canvas, mPinnedView, getDrawingTime());
			canvas.restore();
		}
	}
}
