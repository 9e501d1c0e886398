package com.cylalix.eschoolbag.mobclass.fileselector.entity;

/**
 * An audio file from the media store: path, duration in ms and size in bytes.
 */
public class Audio {

    private String path;
    private int duration;
    private long size;

    public Audio(String path, int duration, long size) {
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
