/*
 * Holds one pen or pointer event for the marking board: a status, pen colour, diameter and type, a
 * single point, a list of points, scale and rage values, a width and height, an index and a path
 * sort value. Each constructor fills a different subset, and skipped fields keep Java defaults of
 * 0, 0f or null. Copies made with cloneInfo are shallow.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import java.util.List;

public class MarkMouseInfo implements Cloneable {

	int status;
	String penColor;
	int penDiameter;
	int penType;
	MarkPoint centPoint;
	MarkPoint point1;
	List<MarkPoint> points;
	float scale, rage;
	int width, height;
	int index;

	public int getIndex() {
		return index;
	}

	/**
	 * Fills every field except centPoint and pathSort.
	 */
	public MarkMouseInfo(float scale, float rage, int status, int width,
			int height, String penColor, int penDiameter, int penType,
			MarkPoint point1, List<MarkPoint> points, int index) {
		super();
		this.scale = scale;
		this.rage = rage;
		this.status = status;
		this.width = width;
		this.height = height;
		this.penColor = penColor;
		this.penDiameter = penDiameter;
		this.penType = penType;
		this.point1 = point1;
		this.points = points;
		this.index = index;
	}

	/**
	 * Same as the constructor above, with centPoint also set.
	 */
	public MarkMouseInfo(float scale, float rage, int status, int width,
			int height, String penColor, int penDiameter, int penType,
			MarkPoint centPoint, MarkPoint point1, List<MarkPoint> points,
			int index) {
		super();
		this.scale = scale;
		this.rage = rage;
		this.status = status;
		this.width = width;
		this.height = height;
		this.penColor = penColor;
		this.penDiameter = penDiameter;
		this.penType = penType;
		this.centPoint = centPoint;
		this.point1 = point1;
		this.points = points;
		this.index = index;
	}

	/**
	 * Sets only scale, status, points and index; pen fields, point1, rage and sizes stay at their
	 * defaults.
	 */
	public MarkMouseInfo(float scale, int status, List<MarkPoint> points,
			int index) {
		super();
		this.scale = scale;
		this.status = status;
		this.points = points;
		this.index = index;
	}

	/**
	 * Sets only status, the single point and index, so points stays null.
	 */
	public MarkMouseInfo(int status, MarkPoint point, int index) {
		super();
		this.status = status;
		this.point1 = point;
		this.index = index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * getPoint and setPoint work on point1, not on centPoint.
	 */
	public MarkPoint getPoint() {
		return point1;
	}

	public void setPoint(MarkPoint point) {
		this.point1 = point;
	}

	public MarkMouseInfo() {
		super();
	}

	public String getPenColor() {
		return penColor;
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}

	public int getPenDiameter() {
		return penDiameter;
	}

	public void setPenDiameter(int penDiameter) {
		this.penDiameter = penDiameter;
	}

	public int getPenType() {
		return penType;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRage() {
		return rage;
	}

	public void setRage(float rage) {
		this.rage = rage;
	}

	public List<MarkPoint> getPoints() {
		return points;
	}

	public void setPoints(List<MarkPoint> points) {
		this.points = points;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Shallow copy through Object.clone, so the copy shares the points list, the MarkPoint objects
	 * and the colour string, and editing a listed point shows in both. Because the class
	 * implements Cloneable, the catch branch does not run.
	 */
	protected MarkMouseInfo cloneInfo() {

		MarkMouseInfo info = null;
		try {
			info = (MarkMouseInfo) (super.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return info;

	}

	/**
	 * The text leaves out centPoint and pathSort and labels point1 as point.
	 */
	@Override
	public String toString() {
		return "MouseInfo [scale=" + scale + ", rage=" + rage + ", status="
				+ status + ", width=" + width + ", height=" + height
				+ ", penColor=" + penColor + ", penDiameter=" + penDiameter
				+ ", penType=" + penType + ", point=" + point1 + ", points="
				+ points + ", index=" + index + "]";
	}

	/**
	 * No constructor sets this, so it stays 0 until setPathSort is called.
	 */
	private int pathSort;

	public void setPathSort(int pathSort) {
		this.pathSort = pathSort;
	}

	public int getPathSort() {
		return this.pathSort;
	}

}
