/*
 * Orders path strings by the modification time of the files they name, oldest first.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 时间升序
 *
 */
public class FileTimeComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        return sortByTimeUp(s1, s2);
    }

    /**
     * 按修改时间升序
     */
    private int sortByTimeUp(String s1, String s2) {
        File tmp1 = new File(s1);
        File tmp2 = new File(s2);
        // File.lastModified returns 0 for a path it cannot read, so missing files sort before
        // every existing one; equal times return 0.
        if (tmp1.lastModified() > tmp2.lastModified()) {
            return 1;
        } else if (tmp1.lastModified() < tmp2.lastModified()) {
            return -1;
        } else {
            return 0;
        }
    }

}
