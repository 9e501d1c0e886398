package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

/**
 * What a touch on the CanvasView does: draw, point with the laser, or zoom and pan.
 */
public enum CanvasModel {
    PEN, LASER, ZOOM
}
