/*
 * Measures the picture by its bounds and file length, and only when it is too big decodes it at a
 * power-of-two sample size, turns it by its EXIF orientation via readRotation and writes a JPEG at
 * QUALITY into the cache's compress folder. An unreadable picture, failed decode, empty output or
 * exception yields the source file instead.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.cylalix.eschoolbag.mobclass.AppContext;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks pictures before upload: anything wider or higher than MAX_SIDE, or larger than
 * MAX_BYTES, is re-encoded as a JPEG in the app's cache. Whatever cannot be decoded is sent as it
 * is.
 */
public class ImageCompress {

    private static final int MAX_SIDE = 1920;
    /**
     * 1024 * 1024 = 1048576 bytes; a 1500x1000 picture of 2 MB passes the side check yet is still
     * re-encoded, at sample 1.
     */
    private static final long MAX_BYTES = 1024 * 1024;
    private static final int QUALITY = 85;

    public static File getCompressPictureFile(String path) {
        File src = new File(path);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: fills outWidth/outHeight without allocating pixels, so a large
            // picture is measured cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width <= 0 || height <= 0) {
                return src;
            }
            if (width <= MAX_SIDE && height <= MAX_SIDE && src.length() <= MAX_BYTES) {
                return src;
            }
            int sample = 1;
            // Doubles the sample while the next halving would still leave a side at or above
            // MAX_SIDE: 4000x3000 tries 2000 (>= 1920, sample 2), then 1000 and 750 (stop),
            // decoding at 2000x1500, so a side can stay above MAX_SIDE.
            while (width / (sample * 2) >= MAX_SIDE || height / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return src;
            }
            int degrees = readRotation(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                // createBitmap may hand back the same instance, and recycling it then would
                // destroy the bitmap still to be written.
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            File dir = new File(AppContext.getContext().getCacheDir(), "compress");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The regex drops only the last extension: IMG.1.png becomes c_IMG.1.jpg.
            File out = new File(dir, "c_" + src.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            } finally {
                fos.close();
                bitmap.recycle();
            }
            return out.length() > 0 ? out : src;
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
