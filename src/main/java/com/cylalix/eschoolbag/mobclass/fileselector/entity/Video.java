/*
 * Immutable value built in one constructor call. Of its seven fields, only path, name and duration
 * have getters; id, resolution, size and date are stored but cannot be read here.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.entity;

/**
 * A video file from the media store. Duration is in ms, size in bytes.
 */
public class Video {

    private int id;
    private String path;
    private String name;
    private String resolution;
    private long size;
    private long date;
    private long duration;

    public Video(int id, String path, String name, String resolution, long size, long date, long duration) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }
}
