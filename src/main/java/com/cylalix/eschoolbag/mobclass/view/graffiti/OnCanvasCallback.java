package com.cylalix.eschoolbag.mobclass.view.graffiti;

/**
 * Callbacks from CanvasViewLib to the screen that hosts it.
 */
public interface OnCanvasCallback {

    /**
     * A tap without a stroke.
     */
    void onSingleTap();

    /**
     * @param isNoneContent false when undo has emptied the stroke stack, true when a stroke was added
     */
    void onUndoStateChanged(boolean isNoneContent);
}
