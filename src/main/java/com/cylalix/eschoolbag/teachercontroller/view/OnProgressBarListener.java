/*
 * Callback reporting progress as a current count and a total.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

public interface OnProgressBarListener {
	void onProgressChange(int num, int NumTotal);
}
