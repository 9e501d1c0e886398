/*
 * Builds a centred horizontal row of short line views, one per page, and marks one of them as
 * selected. setCount rebuilds the row and resets the selection slot to 0 without highlighting it.
 * setIndex then moves the selected drawable from the previously marked view to the requested one.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:指示器
 */

public class IndicatorView extends LinearLayout {
    private final String TAG="IndicatorView";
    /**
     * Holds the added child views in order so setIndex can reach them by position; indicator is
     * the index currently drawn as selected.
     */
    private List<View> childs = new ArrayList<>();
    private int indicator = 0;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        childs.clear();
        // A count of 1 adds no views, so the row starts out empty.
        setCount(1);
    }

    /**
     * 设置指示点总数
     * @param count
     */
    public void setCount(int count){
        Log.d(TAG, "setCount: "+count);
        // Every line shares this one params object; its width and height are replaced right away
        // with fixed scaled sizes.
        LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.width= ViewUtil.x(getContext(),30);
        layout.height= ViewUtil.x(getContext(),4);
        layout.leftMargin=ViewUtil.x(getContext(),20);
        childs.clear();
        indicator = 0;
        removeAllViews();
        // Counts of 0 or 1 leave the row empty, so a single page shows no indicator; setCount(3)
        // adds three lines in the normal state.
        if(count>1){
            View view;
            for (int i = 0; i < count; i++) {
                view= new View(getContext());
                view.setLayoutParams(layout);
                view.setBackgroundResource(R.drawable.drawable_vpmain_line_normal);
                childs.add(view);
                addView(view);
            }
        }
        invalidate();
    }

    /**
     * 设置被选中的指示点
     * @param index
     */
    public void setIndex(int index) {
        try {
            Log.d(TAG, "setIndex: "+index+" childs.size()="+childs.size());
            if (!childs.isEmpty()) {
                // Only the upper bound is clamped: with 3 lines, setIndex(5) selects index 2,
                // while a negative index throws and lands in the catch.
                if (index >= childs.size() - 1) {
                    index = childs.size() - 1;
                }
                View view = childs.get(indicator);
                view.setBackgroundResource(R.drawable.drawable_vpmain_line_normal);
                view = childs.get(index);
                view.setBackgroundResource(R.drawable.drawable_vpmain_line_selected);
                indicator = index;
                invalidate();
            }
        }catch (Exception e){
            e.printStackTrace();
            setVisibility(INVISIBLE);
        }
    }
}
