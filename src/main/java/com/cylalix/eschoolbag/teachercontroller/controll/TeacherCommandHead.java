/*
 * Constant string codes for teacher-side commands, plus power-of-two mode flags. teacherCom turns
 * an int bit mask of those modes into a Chinese prompt that lists each active mode and asks
 * whether to close. The string constants are not used by teacherCom; it rebuilds the bit values
 * and names in its own local arrays.
 */
package com.cylalix.eschoolbag.teachercontroller.controll;

public class TeacherCommandHead {

	/**
	 * Head codes run "0" to "6". They share string values with the flag group below, for example
	 * BoardPush and None are both "0".
	 */
	public static String BoardPush = "0";
	public static String StudentWritingPush = "1";
	
	public static String MainStatusNotify = "2";
	public static String WritingCollectStatusNotify = "3";
	public static String BoardInitSizeNotify = "4";
	public static String CurrentBoardIndexNotify = "5";
	public static String InsertBoardIndexNotify = "6";
	/** 
	 * 无 0
	 */
	public static String None = "0";
	
	/**
	 * 客观题回答 2^0=1
	 */
	public static String AnswerObjectiveQuestion = " 1";
	
	/**
	 * 课堂测试 2^1=2
	 */
	public static String ClassTest = "2";
	
	
	/**
	 * 教师演示 2^2=4
	 */
	public static String TeacherShow = "4";
	/**
	 * 学生屏幕监控 2^3=8
	 */
	public static String StudentScreenMonitor = "8";
	/**
	 * 学生演示 2^4=16
	 */
	public static String StudentShow = "16";
	/**
	 * 多媒体分享 2^5=32
	 */
	public static String MediaShare = "32";
	
	/**
	 * 主观题回答 2^6=64
	 */
	public static String AnswerSubjectiveQuestion = "64";
	
	/**
	 * 远程锁屏  2^7=128
	 */
	public static String RemoteLockScreen = "128";
	/**
	 * AppOper  2^8=256
	 */
	public static String AppOper = "256";
	/**
	 * 投影仪操作 2^9=512
	 */
	public static String ProjectorOper = "512";
	
	/**
	 * 文件发送 2^10=1024
	 */
	public static String FileSend = "1024";
	
	/**
	 *被其他移动讲台远程控制   2^11=2048
	 */
	public static String RemoteControlled = "2048";
	
	/**
	 * Tests each bit of com and adds the matching name, followed by a comma, in order from the low
	 * bit up. For com = 5, state[1]=1 and state[3]=4 match, giving "教师端正在客观题回答,教师演示 ,是否关闭？". When
	 * com is 0, no names are added.
	 */
	public static String teacherCom(int com){
		String sta = "";
		// For i from 1 to 12, state[i] = 2^(i-1). Index 0 stays 0, so 0 & com is never above 0 and
		// stateName[0] is never added.
		int state[] = new int[13];
		state[1] = 1;
		state[2] = 2;
		state[3] = 4;
		state[4] = 8;
		state[5] = 16;
		state[6] = 32;
		state[7] = 64;
		state[8] = 128;
		state[9] = 256;
		state[10] = 512;
		state[11] = 1024;
		state[12] = 2048;
		String stateName[] = new String[13];
		
		stateName[0] = "";
		stateName[1] = "客观题回答";
		stateName[2] = " 课堂测试";
		stateName[3] = "教师演示 ";
		stateName[4] = "学生屏幕监控 ";
		stateName[5] = "学生演示 ";
		stateName[6] = " 多媒体共享";
		stateName[7] = " 主观题回答";
		stateName[8] = "远程锁屏 ";
		stateName[9] = " AppOpre";
		stateName[10] = " 投影仪操作";
		stateName[11] = " 文件发送";
		stateName[12] = "被其他移动讲台远程控制 ";
		

		// Only bits 1 to 2048 are checked, so higher bits in com are ignored.
		for(int i = 0; i < state.length; i++){
			if((state[i]&com) > 0){
				sta = sta+stateName[i]+",";
			}
		}
		
		return "教师端正在"+sta+"是否关闭？";
	}
	
}
