package com.cylalix.eschoolbag.mobclass.ui.mark.service;

/**
 * One point of a stroke or pointer event. Sent inside MarkMouseInfo, so the field names are the
 * JSON keys.
 */
public class MarkPoint {

	float pointX;
	float pointY;

	public MarkPoint(float pointX, float pointY) {
		this.pointX = pointX;
		this.pointY = pointY;
	}

	public float getPointX() {
		return pointX;
	}

	public void setPointX(float pointX) {
		this.pointX = pointX;
	}

	public float getPointY() {
		return pointY;
	}

	public void setPointY(float pointY) {
		this.pointY = pointY;
	}
}
