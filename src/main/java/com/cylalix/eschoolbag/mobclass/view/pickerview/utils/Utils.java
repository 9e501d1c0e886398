package com.cylalix.eschoolbag.mobclass.view.pickerview.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading and saving of picture files.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Largest number of pixels a loaded picture keeps; bigger pictures are sampled down by 2s. */
    private static final long MAX_PIXELS = 4096L * 4096L;

    /**
     * Decodes a local picture file, or returns null when it cannot be read.
     */
    public static Bitmap getBmpFromLocal(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth > 0 && options.outHeight > 0
                && (long) (options.outWidth / sample) * (options.outHeight / sample) > MAX_PIXELS) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG into dir/fileName, replacing an older file of that name.
     *
     * @return the file's absolute path, or null when it could not be written
     */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
