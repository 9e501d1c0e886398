/*
 * Draws a dark horizontal tab bar whose labels split the screen width evenly, with a colored
 * underline under the selected tab. setData builds one TextView per label inside a horizontal
 * LinearLayout, and setIndex recolors the old and new tabs and slides the underline by one tab
 * width per step. When a ViewPager is attached, a tab click turns the pager. The pager's
 * page-selected callback then drives setIndex and passes the position on to the
 * OnPageSelectListener, so the selection stays in sync whichever side starts it. setData should
 * run before setIndex, which returns at once while no tabs exist.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TabIndicatorView extends RelativeLayout {

    private final String TAG = "IndicatorView";

    private LinearLayout childLayout;
    /**
     * Color for unselected labels. It is read only when a label is created or loses selection, so
     * a change reaches existing tabs only as they are redrawn by setData or setIndex.
     */
    private int defaultColor = Color.parseColor("#a2a5a8");
    private int selectColor = Color.parseColor("#8bdf7d");
    private List<TextView> childs = new ArrayList<>();
    private RelativeLayout.LayoutParams underLineParams;
    /**
     * Position of the tab currently painted in selectColor. setIndex resets that tab to
     * defaultColor before moving on, and setData sets this back to 0.
     */
    private int indicator = 0;
    private boolean showUnderLine = true;
    private ViewPager pager;
    private View underLine;
    private OnPageSelectListener listener;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#4a525a"));

        childs.clear();


        childLayout = new LinearLayout(getContext());
        childLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        addView(childLayout);

        underLine = new View(getContext());
        underLine.setBackgroundColor(selectColor);
        addView(underLine);
        // The params come from addView and are kept in a field so setData and setIndex can later
        // change the width and leftMargin. Until setData runs, the line spans the full screen
        // width.
        underLineParams = (LayoutParams) underLine.getLayoutParams();
        underLineParams.width = ViewUtil.screen_w(getContext());
        underLineParams.height = ViewUtil.y(getContext(), 5);
        underLineParams.addRule(ALIGN_PARENT_BOTTOM);
        underLine.setLayoutParams(underLineParams);
    }

    /**
     * 设置选中的颜色
     */
    public void setSelectColor(String color) {
        // An already selected label keeps its old color until the next setIndex; only the
        // underline updates now.
        selectColor = Color.parseColor(color);
        underLine.setBackgroundColor(selectColor);
    }

    /**
     * 设置未选中的颜色
     */
    public void setDefaultColor(String color) {
        defaultColor = Color.parseColor(color);
    }


    /**
     * 显示下划线
     */
    public void showUnderLine(boolean show) {
        underLine.setVisibility(show ? VISIBLE : GONE);
    }


    /**
     * 设置标签数据
     *
     * @param datas 标签文字列表
     */
    public void setData(List<String> datas) {

        int size = datas.size();
        // Each tab gets an equal share of the screen width, e.g. 1080 px with 4 labels gives 270
        // px. An empty list gives 0 and avoids dividing by zero.
        int width = size > 0 ? ViewUtil.screen_w(getContext()) / size : 0;
        RelativeLayout.LayoutParams tvParas = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParas.width = width;
        tvParas.height = ViewUtil.y(getContext(), 80);
        childs.clear();
        // No label is painted in selectColor here, so a later setIndex call is what marks the
        // first selected tab.
        indicator = 0;
        childLayout.removeAllViews();
        // The underline shrinks to exactly one tab width; its leftMargin is left as it was.
        underLineParams.width = width;
        underLine.setLayoutParams(underLineParams);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(tvParas);
                tv.setGravity(Gravity.CENTER);
                tv.setText(datas.get(i));
                tv.setTextSize(ViewUtil.font(getContext(), 28));
                tv.setTextColor(defaultColor);
                childs.add(tv);
                childLayout.addView(tv);
            }
        }

        for (int k = 0; k < childs.size(); k++) {
            final int position = k;
            // position is copied into a final local so each listener keeps its own index. Without
            // a pager the click does nothing; with one, the pager's onPageSelected callback does
            // the actual highlighting.
            childs.get(k).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        pager.setCurrentItem(position, true);
                    }
                }
            });
        }

        invalidate();
    }


    public void setIndex(int index) {
        // Any exception thrown inside this block is caught and discarded, so the caller sees no
        // error.
        try {
            Log.d(TAG, "setIndex: " + index);
            if (childs.isEmpty()) {
                return;
            }
            // Indices past the last tab are clamped, e.g. 7 with 3 tabs becomes 2.
            if (index >= childs.size() - 1) {
                index = childs.size() - 1;
            }
            childs.get(indicator).setTextColor(defaultColor);
            childs.get(index).setTextColor(selectColor);
            indicator = index;
            int count = childs.size();
            // Recomputes the same per-tab width as setData, e.g. index 2 of 4 on a 1080 px screen
            // gives a left margin of 540 px.
            int width = ViewUtil.screen_w(getContext()) / count;
            underLineParams.leftMargin = width * index;
            underLine.setLayoutParams(underLineParams);
            invalidate();
        } catch (Exception e) {

        }

    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // On selection the tabs update first through setIndex, and only then is the outside
        // listener told. Scroll callbacks are ignored.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndex(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for callers that need to react after the tab bar has followed a page change.
     */
    public interface OnPageSelectListener {
        void onPageSelected(int position);
    }
}
