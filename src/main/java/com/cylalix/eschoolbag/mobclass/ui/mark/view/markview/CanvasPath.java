/*
 * A Path that also records the points of a stroke, so the curve can be rebuilt later as a smoothed
 * chain of quadratic segments.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Path;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CanvasPath extends Path implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<MarkPoint> points = new ArrayList<MarkPoint>();

	public CanvasPath() {
		super();
	}

	public CanvasPath(Path src) {
		super(src);
	}

	/**
	 * Starting a stroke discards earlier points. quadTo records none, so callers add points
	 * through addPoint.
	 */
	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x, y);
		points.clear();
		addPoint(x, y);
	}
	
	@Override
	public void quadTo(float x1, float y1, float x2, float y2) {
		super.quadTo(x1, y1, x2, y2);
	}
	
	public void addPoint(float x, float y) {
		points.add(new MarkPoint(x, y));
	}
	
	
	/*
	 * 重新规整笔迹，使其更圆滑
	 * */
	public void format() {
		float lastX;
		float lastY;
		if (points == null || points.isEmpty()) {
			return;
		} else {
			lastX = points.get(0).getPointX();
			lastY = points.get(0).getPointY();
		}
		
		// super.moveTo keeps the recorded points
		super.moveTo(points.get(0).getPointX(), points.get(0).getPointY());
		for (int i = 1; i < points.size(); i++) {
			float x = points.get(i).getPointX();
			float y = points.get(i).getPointY();
			quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
	}
	
}
