package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * PC live-setting notice: headers 704..708 give settings 1..5.
 */
public class EventLiveSetting {
    private int setting;

    public EventLiveSetting(int setting) {
        this.setting = setting;
    }

    public int getSetting() {
        return setting;
    }
}
