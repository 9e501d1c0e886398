package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Header 703: the PC's live port and the picture size it wants.
 */
public class EventLive {
    private int port;
    private float pixelWidth;
    private float pixelHeight;

    public int getPort() {
        return port;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }

    public float getPixelHeight() {
        return pixelHeight;
    }
}
