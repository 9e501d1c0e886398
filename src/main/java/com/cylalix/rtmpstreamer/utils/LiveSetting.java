package com.cylalix.rtmpstreamer.utils;

/**
 * Params of command 702 (live setting), sent as JSON {"setting":N}: 0 while the live sound is
 * muted, 1 while it is on.
 */
public class LiveSetting {

    private int setting;

    public LiveSetting(int setting) {
        this.setting = setting;
    }

    public int getSetting() {
        return setting;
    }
}
