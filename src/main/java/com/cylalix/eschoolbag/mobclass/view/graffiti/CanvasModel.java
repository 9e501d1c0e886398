package com.cylalix.eschoolbag.mobclass.view.graffiti;

/**
 * What a touch on CanvasViewLib does; the picture editor only draws.
 */
public enum CanvasModel {
    PEN
}
