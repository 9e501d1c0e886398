/*
 * Immutable carrier of one flag, fixed at construction and read back through isPcControled.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC took control (header 3).
 */
public class EventPcControl {
    private boolean pcControled;

    public EventPcControl(boolean pcControled) {
        this.pcControled = pcControled;
    }

    public boolean isPcControled() {
        return pcControled;
    }
}
