/*
 * Wraps a file path and derives display strings from it: the name, the last-modified time, and a
 * size with a unit. Each getter builds a fresh File from the current path, so setPath changes
 * every later result.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.entity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseFile {

    public static final long SIZE_GB    = 1073741824;
    public static final long SIZE_MB    = 1048576;
    public static final long SIZE_KB    = 1024;
    public static final long TIME_SIZAE_HOUR = 3600000;
    public static final long TIME_SIZE_MIN = 60000;
    public static final long TIME_SIZE_SECOND = 1000;

    private String path;

    public BaseFile(String path) {
        setPath(path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns null, not the last path segment, when nothing exists at the path.
     */
    public String getName() {
        File file = new File(path);
        if (file.exists()) {
            return file.getName();
        } else {
            return null;
        }
    }

    public String getlastModifiedTime() {
        File f = new File(path);
        Date time = new Date(f.lastModified());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        return formatter.format(time);
    }

    public String getSizeSting() {
        File file = new File(path);
        long size = file.length();
        String showSize = "";
        // Each branch keeps two decimals by scaling by 100, rounding, then dividing. For example,
        // 1536 bytes gives round(150.0)/100.0 = 1.5, shown as "1.5KB". A missing file has length 0
        // and shows "0B".
        if (size < SIZE_KB) {
            showSize = size + "B";
        } else if (size < SIZE_MB) {
            showSize = Math.round(size * 100.0 / SIZE_KB)/ 100.0 + "KB";
        } else if (size < SIZE_GB) {
            showSize =  Math.round(size * 100.0 / SIZE_MB) / 100.0 + "MB";
        } else {
            showSize = Math.round(size * 100.0 / SIZE_GB) / 100.0 + "G";
        }
        return showSize;
    }
}
