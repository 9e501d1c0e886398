package com.cylalix.rtmpstreamer.utils;

/**
 * Params of command 700 (start live stream), sent as JSON
 * {"pixelWidth","pixelHeight","replyPort","sourceType"}: the picture size the phone streams;
 * replyPort 1 when the PC is to answer with header 703 (the port to stream to), 0 when the phone
 * has already started streaming; sourceType 1 for the camera, 2 for the phone's screen.
 */
public class PreviewSize {

    private int pixelWidth;
    private int pixelHeight;
    private int replyPort;
    private int sourceType;

    public PreviewSize(int pixelWidth, int pixelHeight, int replyPort, int sourceType) {
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.replyPort = replyPort;
        this.sourceType = sourceType;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public int getReplyPort() {
        return replyPort;
    }

    public int getSourceType() {
        return sourceType;
    }
}
