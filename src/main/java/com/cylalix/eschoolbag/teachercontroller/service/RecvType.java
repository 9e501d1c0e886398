/*
 * Holds integer notification codes as public static final fields. Being compile-time constants,
 * they can label switch cases and are copied into the classes that use them. Hex and decimal forms
 * are mixed: 0x0a is 10, 0x14 is 20, 0x15 is 21 and 0x78 is 120.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

/**
 * Every value is distinct, so a switch over them has no duplicate labels.
 */
public class RecvType {

	/**
	 * PC远程桌面无法打开
	 */
	public final static int RemoteControlFailNotify = 0x01;

	/**
	 * 上传录像信息
	 */
	public final static int UploadVideoNotify = 0x0002;

	/**
	 * 进入本地控制
	 */
	public final static int StartLocalControlNotify = 0x03;

	/**
	 * 当前班级信息
	 */
	public final static int CurrentClassActivity = 0x04;

	/**
	 * 互动板更新的文件列表
	 */
	public final static int UpdateBoardNotify = 0x0a;

	/**
	 * 学生作答信息
	 */
	public final static int WrittingStudentNotify = 0x15;

	/**
	 * 为作答学生信息（获取未作答的学生）
	 */
	public final static int StudentWritingStatusNotify = 0x14;

	/**
	 * 为唯一作答人
	 */
	public final static int UniqueVoterNotify = 0x1e;
	
	/**
	 * 锁定学生屏幕
	 */
	public final static int LockStudentScreenNotify = 0x0028;

	/**
	 * 解除学生屏幕锁定
	 */
	public final static int UnlockStudentScreenNotify = 0x0029;

	/**
	 * 老师显示哪部分学生
	 */
	public final static int StudentMonitor = 0xa4;

	/**
	 * 被老师抽中人通知
	 */
	public final static int PickedPersonNotify = 0x78;

	/**
	 * 点击分组奖励，通知学生机进入分组界面
	 */
	public final static int GroupAwardsNotify = 0x64;
	/**
	 * 老师点击手动禁用学生应用,通知学生机
	 */
	public final static int BanActivityNotify = 0xa2;
	/**
	 * 老师打开互动投票，通知学生机
	 */
	public final static int OpenInterVoteNotify = 0xa3;
}
