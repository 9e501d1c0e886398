/*
 * Orders ImageItem objects newest first by the last-modified time of the file at each item's path;
 * ties compare as 0, and an item whose file is missing reads as time 0 and sorts last.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import java.io.File;
import java.util.Comparator;

public class TimeImageComparator implements Comparator<ImageItem> {
    @Override
    public int compare(ImageItem s1, ImageItem s2) {
        return sortByNameUp(s1, s2);
    }

    private int sortByNameUp(ImageItem path1, ImageItem path2) {
        File lhsFile = new File(path1.getPath());
        File rhsFile = new File(path2.getPath());
        return (lhsFile.lastModified() > rhsFile.lastModified() ? -1
                : (lhsFile.lastModified() < rhsFile.lastModified() ? 1 : 0));
    }
}
