package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.view.View;

/**
 * Adapter of a CustomNoScrollListView: every row is built by getView(position), and
 * notifyDataSetChanged makes the list build its rows again.
 */
public abstract class CustomAdapter {

    private OnNotifyDataSetChangedListener onNotifyDataSetChangedListener;

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position);

    public void notifyDataSetChanged() {
        if (onNotifyDataSetChangedListener != null) {
            onNotifyDataSetChangedListener.onNotifyDataSetChanged();
        }
    }

    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener onNotifyDataSetChangedListener) {
        this.onNotifyDataSetChangedListener = onNotifyDataSetChangedListener;
    }
}
