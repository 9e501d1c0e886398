/*
 * Builds one equal-width TextView tab per adapter page inside a horizontal LinearLayout, and draws
 * the indicator, underline and dividers itself in onDraw. setViewPager must be given a pager that
 * already has an adapter; it installs an internal PageListener on the pager and builds the tabs.
 * That listener updates mCurrentPosition and mCurrentPositionOffset for the sliding indicator and
 * mSelectedPosition for the text colours, then forwards each event to the listener set through
 * setOnPageChangeListener. A tab click sets the pager's page, and the pager reports the change
 * back through the same listener.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（取 adapter 的 getPageTitle），选中页的标签下画指示条并换文字颜色，
 * 底部一条分隔线，标签之间有竖分隔线。点击标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; it holds the tabs.
	 */
	private final LinearLayout mTabsContainer;
	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager mPager;
	/**
	 * Outside listener that gets each pager event after this strip has handled it.
	 */
	private ViewPager.OnPageChangeListener mDelegateListener;
	private int mTabCount;
	/**
	 * The page the indicator starts from during a drag; mCurrentPositionOffset, from 0 to 1, is
	 * how far it has moved toward the next tab.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	/**
	 * The page whose tab text uses mSelectedTextColor; it changes only when a page is selected,
	 * not while dragging.
	 */
	private int mSelectedPosition;

	private int mIndicatorColor = Color.parseColor("#2C9BEF");
	private int mUnderlineColor = Color.parseColor("#1A000000");
	private int mDividerColor = Color.parseColor("#1A000000");
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTextColor = Color.parseColor("#666666");
	private int mSelectedTextColor = Color.parseColor("#2C9BEF");

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// fillViewport stretches the container to the strip's width, so the weight-1 tabs share
		// that width.
		setFillViewport(true);
		// ViewGroups skip onDraw by default; this turns it back on so the indicator and lines get
		// drawn.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are given in dp and converted to px with truncation; at density 1.5 the indicator
		// is 4 px high.
		mIndicatorHeight = (int) (3 * density);
		mUnderlineHeight = (int) (1 * density);
		mDividerPadding = (int) (12 * density);
		// Dividers are at least 1 px wide.
		mDividerPaint.setStrokeWidth(Math.max(1, (int) density));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// notifyDataSetChanged reads the adapter, so a pager without one is refused here.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// ViewPager.setOnPageChangeListener replaces any listener already set on the pager, so
		// other code must register through this strip's setOnPageChangeListener to keep getting
		// page events.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegateListener = listener;
	}

	private void notifyDataSetChanged() {
		// Rebuilding from scratch keeps the number of tabs equal to the adapter's count.
		mTabsContainer.removeAllViews();
		mTabCount = mPager.getAdapter().getCount();
		for (int i = 0; i < mTabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = mPager.getAdapter().getPageTitle(i);
			// A null title gives a tab with empty text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the container.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// The indicator and the text colour both start at the pager's current page, with no
		// offset.
		mCurrentPosition = mSelectedPosition = mPager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabCount; i++) {
			View v = mTabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Edit mode (layout preview) and an adapter with no pages skip the overlays; the empty
		// case also keeps getChildAt from returning null below.
		if (isInEditMode() || mTabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 指示条：当前页的标签下，滑动时向下一个标签过渡
		mRectPaint.setColor(mIndicatorColor);
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The bar is interpolated between the current tab and the next one. Example: an offset of
		// 0.25 from a tab at 0–100 toward one at 100–200 draws the bar from 25 to 125.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
			lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);

		// 底部分隔线
		mRectPaint.setColor(mUnderlineColor);
		// Drawn after the indicator, so it covers the indicator's bottom pixels.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// 标签之间的竖线
		mDividerPaint.setColor(mDividerColor);
		// Draws one line at the right edge of every tab except the last, inset by mDividerPadding
		// at the top and bottom.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While dragging, position is the left page of the pair on screen, so the indicator
			// moves from it toward position + 1.
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			invalidate();
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Resetting the offset snaps the indicator onto the selected tab even before the
			// scroll settles.
			mSelectedPosition = position;
			mCurrentPosition = position;
			mCurrentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (mDelegateListener != null) {
				mDelegateListener.onPageSelected(position);
			}
		}
	}

	/**
	 * The colour setters only redraw and leave the tab text alone; setSelectedTextColorResource is
	 * the one that restyles the tabs.
	 */
	public void setIndicatorColorResource(int resId) {
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		mUnderlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		mDividerColor = getResources().getColor(resId);
		invalidate();
	}

	/**
	 * The heights are in pixels, not dp.
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setSelectedTextColorResource(int resId) {
		mSelectedTextColor = getResources().getColor(resId);
		// Restyling the tabs is enough here, because a TextView redraws itself when its colour
		// changes.
		updateTabStyles();
	}
}
