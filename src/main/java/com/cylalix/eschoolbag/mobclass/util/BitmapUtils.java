/*
 * Loads, downsamples and re-saves image files. Both loaders catch OutOfMemoryError and return
 * null, and saveCompress builds on the full-size loader.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    /**
     * 照片文件名，如 IMG_20240101_120000.jpg
     */
    public static String _getPhotoFilename(Date date) {
        // The quotes make IMG literal text; a new formatter on each call avoids sharing a
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA).format(date) + ".jpg";
    }

    public static Bitmap getBitmapFromPath(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按目标宽高缩小采样读入（结果不小于目标尺寸的一半）
     */
    public static Bitmap getBitmapFromPath(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass decodes only the bounds into options.outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        // A non-positive target means no downsampling.
        if (width <= 0 || height <= 0) {
            return sample;
        }
        // Doubles the sample while halving both sides once more still stays at or above the
        // target; e.g. 4000x3000 for a 1000x700 target gives 2, then 4 (1000x750), and stops
        // before 8.
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 把 src 的图片以 JPEG quality 质量另存到 dest
     */
    public static boolean saveCompress(String src, int quality, String dest) {
        Bitmap bitmap = getBitmapFromPath(src);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(dest);
            // Creates missing parent directories so the output stream can be opened.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path after a successful decode, so the decoded bitmap is never
            // returned or kept.
            bitmap.recycle();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
