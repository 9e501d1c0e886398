/*
 * Orders path strings for a file list. Directories come before files, and within each group
 * entries compare by their last path component, lowercased, so "Beta" sorts after "alpha".
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

public class FileComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        return sortByNameUp(s1, s2);
    }

    /**
     * 名称升序，文件夹在前
     */
    private int sortByNameUp(String s1, String s2) {
        File tmp1 = new File(s1);
        File tmp2 = new File(s2);
        // Only the final name is compared, so "/x/b.txt" and "/y/b.txt" compare equal; a path that
        // does not exist counts as a file.
        if (tmp1.isDirectory()) {
            if (tmp2.isDirectory()) {
                return tmp1.getName().toLowerCase(Locale.CANADA).compareTo(tmp2.getName().toLowerCase(Locale.CANADA));
            } else {
                return -1;
            }
        } else {
            if (tmp2.isDirectory()) {
                return 1;
            } else {
                return tmp1.getName().toLowerCase(Locale.CANADA).compareTo(tmp2.getName().toLowerCase(Locale.CANADA));
            }
        }

    }


}
