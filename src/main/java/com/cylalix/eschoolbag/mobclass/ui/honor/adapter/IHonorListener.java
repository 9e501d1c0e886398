package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

/**
 * Callbacks of the honor adapters to their fragment.
 */
public interface IHonorListener {

    /**
     * A student or group was tapped outside check mode.
     */
    void onClick(String id);

    /**
     * A long press asks for check mode.
     */
    void onLongClick();

    /**
     * Whether every entry is now selected.
     */
    void setSelectAll(boolean isSelectAll);
}
