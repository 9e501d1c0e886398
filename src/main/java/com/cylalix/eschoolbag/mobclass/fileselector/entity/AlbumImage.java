package com.cylalix.eschoolbag.mobclass.fileselector.entity;

import java.io.Serializable;

/**
 * One image of an album ({@link BaseAlbum}): only its path on disk.
 */
public class AlbumImage implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
