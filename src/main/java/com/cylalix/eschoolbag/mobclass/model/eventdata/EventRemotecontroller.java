package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Header 300: the PC's remote view is available at ip with its video, event and reserve ports.
 */
public class EventRemotecontroller {
    private boolean isUsed;
    private String ip;
    private int videoPort;
    private int eventPort;
    private int reservePort;

    public boolean isUsed() {
        return isUsed;
    }

    public String getIp() {
        return ip;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public int getEventPort() {
        return eventPort;
    }

    public int getReservePort() {
        return reservePort;
    }
}
