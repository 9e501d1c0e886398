package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;

import java.util.List;

/**
 * Callbacks of CanvasView to the page fragment, which sends them on to the PC.
 */
public interface CanvasListener {

    void onZoom(int status, float scale, float offsetX, float offsetY, float width, float height);

    void onPen(int status, float scale, float width, float height, MarkPoint point, List<MarkPoint> points, int pathSort);

    void onLaser(int status, float x, float y);

    void onTouchDown();

    void onTouchUp(boolean isTurnPage);

    void onNextPage();

    void onLastPage();
}
