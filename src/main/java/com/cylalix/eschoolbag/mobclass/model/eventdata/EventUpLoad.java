package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * An upload finished (isFinish) or failed.
 */
public class EventUpLoad {
    public boolean isFinish;
}
