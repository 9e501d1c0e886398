/*
 * Extends OnReceivedListener, so implementers also handle its status callbacks; each board
 * callback passes one Board, progress arrives as plain ints, and onBoardIndex pairs a position
 * with a path.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

import com.cylalix.eschoolbag.teachercontroller.bean.Board;

public interface TeacherControlActivityListener extends OnReceivedListener {

	/**
	 * 下载文件进度
	 * @param fprogress
	 */
	public void onReceiveProgress(int fprogress);



	/**
	 * 模拟文件云盘收包数据
	 */
	public void onAddBoard(Board board);

	public void onRecevieBoardData(Board board);

	public void onDelBoard(Board board);

	public void onBoardIndex(int index ,String boardPath);

	/**
	 * 在线模式加载进度
	 * @param progress
	 */
	public void loading_gress(int progress);
	
	public void quitClass();

}
