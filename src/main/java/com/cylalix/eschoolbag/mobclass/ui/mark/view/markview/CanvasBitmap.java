package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The page image drawn under the strokes. An image larger than twice the view is scaled down
 * first; getInitScale is that factor (1 when not scaled), so a point on this bitmap divided by it
 * is a point on the PC's image. setDegree rotates the bitmap, always starting from the unrotated
 * copy.
 */
public class CanvasBitmap {
    private Bitmap source;
    private Bitmap bitmap;
    private float initScale = 1f;

    public CanvasBitmap(Bitmap bitmap, float viewWidth, float viewHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (viewWidth > 0 && viewHeight > 0 && (w > viewWidth * 2 || h > viewHeight * 2)) {
            initScale = Math.min(viewWidth * 2 / w, viewHeight * 2 / h);
            int sw = Math.max(1, Math.round(w * initScale));
            int sh = Math.max(1, Math.round(h * initScale));
            source = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
        } else {
            source = bitmap;
        }
        this.bitmap = source;
    }

    public void setDegree(float degree) {
        Bitmap rotated = source;
        if (degree % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        if (bitmap != source && bitmap != rotated && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = rotated;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public float getInitScale() {
        return initScale;
    }

    public boolean isRecycled() {
        return bitmap.isRecycled();
    }

    public void recycle() {
        if (bitmap != source && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!source.isRecycled()) {
            source.recycle();
        }
    }
}
