/*
 * Callback that delivers each Written object to an implementer, returning nothing.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

import com.cylalix.eschoolbag.teachercontroller.service.model.command.Written;

/** 课堂作答 */
public interface WrittingReceiveListener {
	public void onWrittenReceive(Written written);
}
