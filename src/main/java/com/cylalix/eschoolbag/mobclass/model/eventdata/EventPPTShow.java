package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * A PPT is (true) or is no longer shown on the PC.
 */
public class EventPPTShow {
    private boolean show;

    public EventPPTShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
