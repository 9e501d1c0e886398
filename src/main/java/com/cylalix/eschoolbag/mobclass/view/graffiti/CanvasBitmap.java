package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.graphics.Bitmap;

/**
 * The picture under the strokes, kept at full size so the edited picture is saved at its own
 * resolution: the mark board's CanvasBitmap given no view size, so it never scales the picture
 * down. The view size is not needed here; CanvasViewLib fits the picture itself.
 */
public class CanvasBitmap extends com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasBitmap {

    public CanvasBitmap(Bitmap bitmap, float viewWidth, float viewHeight) {
        super(bitmap, 0, 0);
    }
}
