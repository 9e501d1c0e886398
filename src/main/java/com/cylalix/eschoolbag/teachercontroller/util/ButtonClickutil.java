/*
 * Debounces button presses using one shared timestamp of the last accepted press. Both checks read
 * and update that same field, so a press accepted by one also starts the window of the other.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

public class ButtonClickutil {

//上次点击时间
	private static long lastBtnClickTime = 0;	

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		
		LogUtil.lsw("当前系统时间"+time);
		
		long timeInterval = time -lastBtnClickTime;
		
		LogUtil.lsw("点击时间差"+timeInterval);
		
		// A rejected press leaves the timestamp alone. If a press is accepted at 1000 ms, one at
		// 1300 returns true and one at 1600 is accepted. A gap of zero or less also counts as
		// accepted.
		if (  0 <timeInterval && timeInterval < 500) {
			LogUtil.lsw("频繁点击按钮！！");
			return true;
		}
		
		lastBtnClickTime = time;
		
		LogUtil.lsw("最后点击按钮时间"+lastBtnClickTime);		

		return false;
	}
	
	
	//防止拍照在按钮按的过程中连续多次被触发
	public static boolean isCameraOnClick(){
		long time = System.currentTimeMillis();
		
		LogUtil.lsw("当前系统时间"+time);
		
		long timeInterval = time -lastBtnClickTime;
		
		LogUtil.lsw("点击时间差"+timeInterval);
		
		// Same rule as isFastDoubleClick, with a 2000 ms window.
		if (  0 <timeInterval && timeInterval < 2000) {
			LogUtil.lsw("照相按钮频繁点击了");
			return true;
		}
		
		lastBtnClickTime = time;
		
		LogUtil.lsw("最后点击按钮时间"+lastBtnClickTime);		

		return false;
	}

}
