package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC ended the projection (header 201).
 */
public class EventProjectionEnd {
    private boolean end;

    public EventProjectionEnd(boolean end) {
        this.end = end;
    }
}
