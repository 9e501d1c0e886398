package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Path helpers of the file selector. Every call reads the file system again.
 */
public class FileUtils {

    public static boolean isExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    public static boolean isFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).isFile();
    }

    public static boolean isDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).isDirectory();
    }

    /**
     * The parent directory of path, or null when there is none.
     */
    public static String getParentString(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path).getParent();
    }

    /**
     * The last segment of path, e.g. "/sdcard/a/b.doc" gives "b.doc".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(File.separator);
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * Like getFileName, but a trailing separator (a directory written as "/a/b/") is dropped
     * first, so the directory name is shown.
     */
    public static String getFileNameNew(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String tmp = path;
        while (tmp.length() > 1 && tmp.endsWith(File.separator)) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        return getFileName(tmp);
    }

    /**
     * The extension without the dot, e.g. "b.tar.gz" gives "gz"; a name without a dot gives "".
     */
    public static String getFileExt(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf(".");
        if (index < 0) {
            return "";
        }
        return name.substring(index + 1);
    }

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return new File(path).length();
    }

    /**
     * Last-modified time in ms; 0 for a missing file.
     */
    public static long getFileTime(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return new File(path).lastModified();
    }

    /**
     * The children of a directory, folders first, then by name (FileComparator). An unreadable or
     * missing directory gives an empty list.
     */
    public static List<String> getChildPaths(String path) {
        List<String> list = listChildren(path);
        Collections.sort(list, new FileComparator());
        return list;
    }

    /**
     * The children of a directory, oldest first (FileTimeComparator).
     */
    public static List<String> getChildPathsByTime(String path) {
        List<String> list = listChildren(path);
        Collections.sort(list, new FileTimeComparator());
        return list;
    }

    private static List<String> listChildren(String path) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return list;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            list.add(file.getAbsolutePath());
        }
        return list;
    }

    /**
     * Adds the photo to the system gallery and tells the media scanner about the file.
     */
    public static void insertImage(BaseActivity activity, String path) {
        if (activity == null || !isFile(path)) {
            return;
        }
        File file = new File(path);
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
