package com.cylalix.rtmpstreamer.utils;

import java.io.File;

/**
 * File deletion helpers.
 */
public class FileUtil {

    /**
     * Deletes one file. False when path is not a file or could not be deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a directory with everything in it. False when path is not a directory or something
     * in it could not be deleted.
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    ok &= deleteDirectory(file.getAbsolutePath());
                } else {
                    ok &= file.delete();
                }
            }
        }
        return dir.delete() && ok;
    }
}
