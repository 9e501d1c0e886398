/*
 * Extends OnReceivedListener, so an implementer must also handle its status and network callbacks
 * alongside the ClassInfo map keyed by String and the integer state.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

import com.cylalix.eschoolbag.teachercontroller.util.ClassInfo;

import java.util.Map;

public interface MainActivityListener extends OnReceivedListener {
	/**
	 * 接收班级信息
	 *
	 * @param classInfo
	 */
	public void onReceiveTeacherInfo(Map<String, ClassInfo> classInfo);

	/**
	 * 在线模式退出信息
	 */
	public void quitclass();
	
	/**
	 * 接受当前学生机网络状态
	 * @param networkstate
	 */
    public void onReceiveWifiState(int networkstate);
}
