package com.cylalix.eschoolbag.mobclass.ui.answercard;

/**
 * Tells a CustomNoScrollListView that its CustomAdapter's data changed.
 */
public interface OnNotifyDataSetChangedListener {
    void onNotifyDataSetChanged();
}
