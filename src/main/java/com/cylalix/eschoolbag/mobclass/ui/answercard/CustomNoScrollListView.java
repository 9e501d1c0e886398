package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical list that does not scroll by itself, for use inside another list's row: it lays
 * out all rows of its CustomAdapter one below the other.
 */
public class CustomNoScrollListView extends LinearLayout {

    private CustomAdapter adapter;

    public CustomNoScrollListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(CustomAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnNotifyDataSetChangedListener(new OnNotifyDataSetChangedListener() {
            @Override
            public void onNotifyDataSetChanged() {
                bindRows();
            }
        });
        bindRows();
    }

    private void bindRows() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }
}
