/*
 * Extends OnReceivedListener with two overloaded receive callbacks.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

import com.cylalix.eschoolbag.teachercontroller.bean.Writting;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.Written;

public interface WrittingGetActivityListener extends OnReceivedListener {

	public void onRecevieWrittingData(Writting writting);

	/**
	 * Both overloads take reference types, so a call with a literal null is ambiguous and needs a
	 * cast.
	 */
	public void onRecevieWrittingData(Written written);


}
