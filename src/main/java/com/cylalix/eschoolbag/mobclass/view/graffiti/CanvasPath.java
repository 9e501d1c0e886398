/*
 * Holds one finished stroke: its Path, color, stroke width, and the rotation degree and pivot that
 * were in effect when it was drawn. getPath re-expresses the stroke for another rotation degree.
 * It returns the stored Path itself when the degrees match, and otherwise a rotated copy. toPath
 * is the factory that fills every field and keeps the given Path reference.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.graphics.Matrix;
import android.graphics.Path;

// View Path的封装
public class CanvasPath
{
	int mColor; // 画笔颜色
	float mStrokeWidth; // 画笔宽度
	
	Path mPath;
	Matrix mMatrix = new Matrix();
	
	int mRotateDegree = 0; // 旋转时添加
	float mPivotX;
	float mPivotY;
	
	// 添加path之前，需要变换path的坐标，根据当前旋转角度转换成桌面坐标（原始角度为0）
	public Path getPath(int degree)
	{
		int offset = degree - mRotateDegree; // 偏移旋转度数
		if(offset == 0){ // 不需要转换
			return this.mPath;
		}else{
			Path path = new Path(mPath); // 深拷贝
			Matrix matrix = new Matrix();
			
			float x = mPivotX;
			float y = mPivotY;
			
			if(mRotateDegree == 90 || mRotateDegree == 270){ //原始角度的旋转中心转为桌面旋转中心，交换x 和 y
				float temp = y;
				y = x;
				x = temp;
			}
			
			matrix.setRotate(offset, x, y);
			
			// Example: pivot (100, 50) recorded at 0 degrees and requested at 90. The copy is
			// rotated 90 about (100, 50), then s = -50 shifts it by (-50, 50).
			if(Math.abs(offset) == 90 || Math.abs(offset) == 270){ // 偏移90或270度时需额外平移
				float s = y - x;
				matrix.postTranslate(s, -s); // 向右向上偏移
			}
			path.transform(matrix);
			return path;
		}
	}
	
	// 动态旋转时调用
	public Matrix getMatrix(int degree){
		if(mMatrix == null){
			return null;
		}
		return this.mMatrix;
	}
	
	public static CanvasPath toPath(float strokeWidth, int color, Path path, int degree, float pivotX, float pivotY)
	{
		CanvasPath cp = new CanvasPath();
	    cp.mStrokeWidth = strokeWidth;
	    cp.mColor = color;
	    cp.mPath = path;
		cp.mRotateDegree = degree;
		cp.mPivotX = pivotX;
		cp.mPivotY = pivotY;
		return cp;
	}
}
