package com.cylalix.eschoolbag.teachercontroller.service;

public interface OnReceivedListener {
	
	/**
	 * 接收状态
	 * @param message
	 */
	public void onReceivedStatus(String message);
	
	/**
	 * 接收网络状态
	 * @param status
	 */
	public void onReceivedNetStatus(int status);
}
