package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers: empty checks and the date, size and duration labels of the file lists.
 */
public class TextUtil {

    /**
     * Files above this size (1 GB) are not offered for upload.
     */
    public static final long MAX_UPLOAD_SIZE = 1024L * 1024 * 1024;

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBigFile(File file) {
        return file != null && file.length() > MAX_UPLOAD_SIZE;
    }

    /**
     * A time in ms as "yyyy-MM-dd HH:mm".
     */
    public static String getDateStringString(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
        return formatter.format(new Date(time));
    }

    /**
     * Bytes as B/KB/MB/G with up to two decimals, e.g. 1536 gives "1.5KB".
     */
    public static String getSizeSting(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return Math.round(size * 100.0 / 1024) / 100.0 + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return Math.round(size * 100.0 / (1024 * 1024)) / 100.0 + "MB";
        } else {
            return Math.round(size * 100.0 / (1024L * 1024 * 1024)) / 100.0 + "G";
        }
    }

    /**
     * A duration in ms as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getDurationToString(long duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINESE, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINESE, "%02d:%02d", minutes, secs);
    }
}
