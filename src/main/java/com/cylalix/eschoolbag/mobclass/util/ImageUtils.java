/*
 * Reads images downsampled to the screen size and undoes camera orientation: getBitmapExifRotate
 * gives the angle and rotate applies it.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ImageUtils {

    /**
     * 按屏幕大小缩小采样读入图片
     */
    public static Bitmap createBitmapFromPath(String path, Context context) {
        return BitmapUtils.getBitmapFromPath(path, ViewUtil.screen_w(context), ViewUtil.screen_h(context));
    }

    /**
     * 照片 EXIF 里记录的旋转角度：0、90、180 或 270
     */
    public static int getBitmapExifRotate(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal; mirrored and transposed orientations also fall to 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Unreadable files also give 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 顺时针旋转 degree 度；recycle 为 true 时回收原图
     */
    public static Bitmap rotate(Bitmap bitmap, int degree, boolean recycle) {
        // Multiples of 360, including 0 and negative multiples, return the same bitmap.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the input itself, which then must not be recycled.
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
