package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import java.io.Serializable;

/**
 * One image of an {@link Album}: only its path on disk.
 */
public class ImageItem implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
