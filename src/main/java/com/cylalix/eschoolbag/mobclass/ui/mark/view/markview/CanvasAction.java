/*
 * Stores one finished stroke with its color, its order number, and the screen rotation and pivot
 * it was drawn under. It can replay the stroke for a different rotation by rotating a copy of its
 * path.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Matrix;
import android.graphics.Path;

import java.io.Serializable;

public class CanvasAction implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mColor;
	private CanvasPath mPath;// 记录了一个笔迹各个点坐标

	private int mRotateDegree = 0;
	private float mPivotX;
	private float mPivotY;
	private int pathSort;

	/**
	 * Returns the stored path itself when degree equals the recorded rotation, so callers must not
	 * modify it; otherwise it returns a rotated copy. For example, a stroke recorded at 0 with
	 * pivot (400, 300) and asked for at 90 is rotated 90 degrees about (400, 300) and then shifted
	 * by (-100, 100).
	 */
	public Path getPath(int degree) {
		int diff = degree - mRotateDegree;
		if (diff == 0) {
			return mPath;
		}

		Path path = new Path(mPath);
		Matrix matrix = new Matrix();
		float pivotX = mPivotX;
		float pivotY = mPivotY;
		if (mRotateDegree == 90 || mRotateDegree == 270) {
			pivotX = mPivotY;
			pivotY = mPivotX;
		}
		matrix.setRotate(diff, pivotX, pivotY);

		if (Math.abs(diff) == 90 || Math.abs(diff) == 270) {
			float tmp = pivotY - pivotX;
			matrix.postTranslate(tmp, -tmp);
		}
		path.transform(matrix);
		return path;
	}

	@Override
	public String toString() {
		return "Action [path=" + mPath + ", color=" + mColor + "]";
	}

	/**
	 * pathSort is not set here; callers set it afterwards, as CanvasRecvPen does.
	 */
	public static CanvasAction toPath(float mPaintSize, int mPaintColor, CanvasPath mCurrPath, int mRotateDegree,
			float mOriginalPivotX, float mOriginalPivotY) {
		CanvasAction action = new CanvasAction();
		action.setmColor(mPaintColor);
		action.setmPath(mCurrPath);
		//当前档转的角度
		action.setmRotateDegree(mRotateDegree);
		action.setmPivotX(mOriginalPivotX);
		action.setmPivotY(mOriginalPivotY);

		return action;
	}

	public int getmColor() {
		return mColor;
	}

	public void setmColor(int mColor) {
		this.mColor = mColor;
	}

	public CanvasPath getmPath() {
		return mPath;
	}

	public void setmPath(CanvasPath mPath) {
		this.mPath = mPath;
	}

	public int getmRotateDegree() {
		return mRotateDegree;
	}

	public void setmRotateDegree(int mRotateDegree) {
		this.mRotateDegree = mRotateDegree;
	}

	public float getmPivotX() {
		return mPivotX;
	}

	public void setmPivotX(float mPivotX) {
		this.mPivotX = mPivotX;
	}

	public float getmPivotY() {
		return mPivotY;
	}

	public void setmPivotY(float mPivotY) {
		this.mPivotY = mPivotY;
	}

	/**
	 * CanvasPath does not override reset, so this clears only the Path geometry and keeps the
	 * recorded points, which format then uses to rebuild the smoothed curve.
	 */
	public void format(){
		//将当前action对应的笔迹path格式化
		mPath.reset();
		mPath.format();
	}

	public int getPathSort() {
		return pathSort;
	}

	public void setPathSort(int pathSort) {
		this.pathSort = pathSort;
	}
}
