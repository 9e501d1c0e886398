/*
 * Callback that hands an implementer one CommandBean per call, with no result.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

import com.cylalix.eschoolbag.teachercontroller.service.model.command.CommandBean;

public interface StudentContrastListener {
	public void onStudentContrast(CommandBean commandBean);
}
