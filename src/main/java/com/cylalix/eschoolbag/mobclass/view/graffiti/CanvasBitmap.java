package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The picture under the strokes, kept at full size so the edited picture is saved at its own
 * resolution. setDegree rotates it, always starting from the unrotated picture. The view size is
 * not needed here; CanvasViewLib fits the picture itself.
 */
public class CanvasBitmap {
    private Bitmap source;
    private Bitmap bitmap;

    public CanvasBitmap(Bitmap bitmap, float viewWidth, float viewHeight) {
        this.source = bitmap;
        this.bitmap = bitmap;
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
