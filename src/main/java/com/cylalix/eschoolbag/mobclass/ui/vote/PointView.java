/*
 * Draws a horizontal, centered row of page-indicator dots and highlights one of them. setCount
 * rebuilds the row from scratch and moves the highlight back to the first slot. setIndex then
 * swaps drawable and size between the dot highlighted before and the one requested. The childs
 * list mirrors the added child views in order, and indicator holds the position in it last
 * highlighted, so setIndex has an effect only after a setCount that produced at least two dots.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小点的View
 */
public class PointView extends LinearLayout {

    private final String TAG = "PointView";
    /**
     * Same order as the child views; empty whenever the last count was 0 or 1.
     */
    private List<View> childs = new ArrayList<>();
    /**
     * Position in childs of the dot currently drawn as selected; reset to 0 by setCount.
     */
    private int indicator = 0;


    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        childs.clear();
        // A count of 1 adds no dots, so a fresh view stays empty until setCount is called with 2
        // or more.
        setCount(1);
    }

    /**
     * 设置总数
     */
    public void setCount(int n) {
        Log.d(TAG, "setCount: " + n);
        // One LayoutParams instance is shared by every dot built below; setIndex later gives each
        // dot it touches its own instance.
        LayoutParams params = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = ViewUtil.x(this.getContext(), 12);
        params.height = ViewUtil.x(this.getContext(), 12);
        params.leftMargin = ViewUtil.x(this.getContext(), 12);

        childs.clear();
        indicator = 0;
        this.removeAllViews();

        // Only two or more pages get dots; for n of 0 or 1 the row stays empty and setIndex does
        // nothing. No dot is drawn as selected yet, and the first setIndex call resets dot 0
        // before selecting.
        if (n > 1) {
            for (int i = 0; i < n; i++) {
                View view = new View(this.getContext());
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.drawable_point_normal);
                childs.add(view);
                this.addView(view);
            }
        }
        this.invalidate();
    }

    /**
     * 设置滑到那个页数时要高亮显示
     */
    public void setIndex(int n) {
        try {
            Log.d(TAG, "setIndex: " + n + " childs.size()=" + childs.size());
            if (!childs.isEmpty()) {
                // Clamps only from above: with 3 dots, setIndex(5) highlights dot 2.
                if (n >= childs.size() - 1) {
                    n = childs.size() - 1;
                }
                // setCount resets indicator to 0, so this get stays within the current dots.
                View old = childs.get(indicator);
                LayoutParams params = new LayoutParams
                        (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = ViewUtil.x(this.getContext(), 12);
                params.height = ViewUtil.x(this.getContext(), 12);
                params.leftMargin = ViewUtil.x(this.getContext(), 12);
                old.setLayoutParams(params);
                old.setBackgroundResource(R.drawable.drawable_point_normal);

                View view = childs.get(n);
                LayoutParams params1 = new LayoutParams
                        (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The selected dot uses 16 instead of 12 for width and height, with the same left
                // margin, so it differs in size as well as drawable.
                params1.width = ViewUtil.x(this.getContext(), 16);
                params1.height = ViewUtil.x(this.getContext(), 16);
                params1.leftMargin = ViewUtil.x(this.getContext(), 12);
                view.setLayoutParams(params1);
                view.setBackgroundResource(R.drawable.drawable_point_select);

                indicator = n;

                this.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.setVisibility(INVISIBLE);
        }
    }

}
