/*
 * Static helpers for the board image cache folder that MarkBoardService also uses: they resolve a
 * cached file by name, check whether a cached image is complete, and test a size threshold. Each
 * path built from a name passes the same canonical-path check, so names that resolve outside the
 * folder are refused.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.os.Environment;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.analytics.EventCache;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;

import java.io.File;
import java.io.IOException;

public class MarkFileUtils {

    public static String mFolderName = EventCache.notExternalStorageLegacy ? EventCache.context.getExternalFilesDir("") + File.separator + "jiaxiaobang" + File.separator + "board" + File.separator
            : Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang" + File.separator + "board" + File.separator;


    /**
     * Returns the named file in the cache folder, creating the folder and an empty file when they
     * are missing, or null when the name resolves outside the folder; a failed create is only
     * logged.
     */
    public static File getFileByName(String fileName) {
        File floder = new File(mFolderName);
        if (!floder.exists()) {
            floder.mkdirs();
        }
        File file = new File(floder, fileName);
        if (!isInFolder(floder, file)) {
            Log.e("MarkFileUtils", "getFileByName: invalid file name " + fileName);
            return null;
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("MarkFileUtils", "getFileByName: " + e.toString());
            }
        }
        return file;
    }

    /**
     * True only when the file named by the bean's MD5 exists with exactly the expected size. A
     * larger file is deleted so it can be fetched again, while a shorter one is kept and reported
     * as false.
     */
    public static boolean isFileExit(MarkBoardImageBean boardImageBean) {
        File floder = new File(mFolderName);
        if (!floder.exists()) {
            floder.mkdirs();
        }
        File file = new File(floder, boardImageBean.getBoardMD5());
        if (!isInFolder(floder, file)) {
            return false;
        }
        if (file.exists()) {
            if (file.length() == boardImageBean.getBoardImageSize()) {
                return true;
            } else if (file.length() > boardImageBean.getBoardImageSize()) {
                file.delete();
            }
        }
        return false;
    }


    /**
     * Resolves both paths canonically and adds a trailing separator to the folder path before the
     * prefix test; an IOException counts as outside.
     */
    private static boolean isInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when the file exists and holds at least 255 * 1024 = 261120 bytes; false for a null or
     * missing file.
     */
    public static boolean isNeedAppend(File file) {
        if (file != null && file.exists()) {
            if (file.length() >= 255 * 1024) {
                return true;
            }
        }
        return false;
    }
}
