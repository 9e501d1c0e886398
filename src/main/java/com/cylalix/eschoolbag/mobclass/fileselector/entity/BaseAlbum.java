package com.cylalix.eschoolbag.mobclass.fileselector.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A media-store bucket (or the synthetic "all" album, id "-1") with its images of type T.
 * Serializable, since it is handed to the preview screen as an Intent extra.
 */
public class BaseAlbum<T extends AlbumImage> implements Serializable {

    private String id;
    private String name;
    private boolean check;
    private List<T> images = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void addImage(T image) {
        images.add(image);
    }

    public void addImage(List<T> list) {
        images.addAll(list);
    }

    public List<T> getImages() {
        return images;
    }

    /**
     * The image paths, in the current order of the images.
     */
    public List<String> getImages2() {
        List<String> paths = new ArrayList<>();
        for (AlbumImage image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }

    public int getCount() {
        return images.size();
    }

    /**
     * The first image stands for the album; null when it is empty.
     */
    public String getThumbPath() {
        return images.isEmpty() ? null : images.get(0).getPath();
    }
}
