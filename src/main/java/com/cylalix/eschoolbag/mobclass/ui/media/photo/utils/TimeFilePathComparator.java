/*
 * Orders file paths newest first by each file's last-modified time, with equal times comparing as
 * 0; a missing file reads as time 0 and so sorts after existing files.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import java.io.File;
import java.util.Comparator;

public class TimeFilePathComparator implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        return sortByNameUp(s1, s2);
    }

    private int sortByNameUp(String path1, String path2) {
        File lhsFile = new File(path1);
        File rhsFile = new File(path2);
        return (lhsFile.lastModified() > rhsFile.lastModified() ? -1
                : (lhsFile.lastModified() < rhsFile.lastModified() ? 1 : 0));
    }
}
