/*
 * Maps numeric command codes to Chinese labels for display, returning null for any code not
 * listed. The two tables number the same labels differently.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

public class MutualUtil {
	
	/**
	 * Logs each code first. For example, 140 gives the student restart label, 71 the vote label,
	 * and an unlisted code such as 150 gives null.
	 */
	public static String comparisonCommand(int command){
		String commandString = null;
		LogUtil.lsw("手机端发送命令"+command);
		
		switch (command) {
		case 100:
			commandString = "屏幕广播";
			break;
		case 120:
			commandString = "分享屏幕";
			break;
		case 140:
			commandString = "学生重启";
			break;
		case 141:
			commandString = "学生关机";
			break;
		case 71:
			commandString = "互动投票";
			break;
		case 153:
			commandString = "学生抢答";
			break;
		case 110:
			commandString = "学生演示";
			break;
		default:
			break;
		}
		return commandString;
	}
	
	/**
	 * Codes 0 to 7 map one to one. Code 2 gives the same vote label that comparisonCommand gives
	 * for 71, while 8 or -1 gives null.
	 */
	public static String pccomparisonCommand(int activityNo){
		String commandString = null;
		
		
		switch (activityNo) {
		case 0:
			commandString = "暂无操作";
			break;
		case 1:
			commandString = "退出班级";
			break;
		case 2:
			commandString = "互动投票";
			break;
		case 3:
			commandString = "学生抢答";
			break;
		case 4:
			commandString = "学生关机";
			break;
		case 5:
			commandString = "学生演示";
			break;
		case 6:
			commandString = "分享屏幕";
			break;
		case 7:
			commandString = "屏幕广播";
			break;
		default:
			break;
		}
		return commandString;
	}
}
