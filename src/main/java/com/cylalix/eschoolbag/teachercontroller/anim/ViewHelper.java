/*
 * Static wrappers that set a view's pivot from int pixel coordinates.
 */
package com.cylalix.eschoolbag.teachercontroller.anim;

import android.view.View;

/**
 * 设置 View 的变换中心点
 */
public class ViewHelper {

    public static void setPivotX(View view, int pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, int pivotY) {
        view.setPivotY(pivotY);
    }
}
