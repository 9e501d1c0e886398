/*
 * Central constants: a storage root and the folders built beneath it, a version string, cipher key
 * and IV strings, and a multicast group address and port.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.os.Environment;

import com.cylalix.eschoolbag.mobclass.analytics.EventCache;

import java.io.File;

/**
 * 常量信息
 */
public class Constants {

	public static final String VERSION = "2.8.3";

	/**
	 * 主目录
	 */
	public static final String mainPath = EventCache.notExternalStorageLegacy
			? EventCache.context.getExternalFilesDir("") + File.separator + "jiaxiaobang" + File.separator
			: Environment.getExternalStorageDirectory() + File.separator
			+ "jiaxiaobang" + File.separator;

	/**
	 * Built on mainPath, so it follows the same choice between app-specific and shared external
	 * storage, and it keeps a trailing separator so file names can be appended directly.
	 */
	public static final String image = mainPath + "移动讲台" + File.separator;

	/**
	 * 压缩图片路径
	 */
	public static final String compress = image + "compress" + File.separator;

	/**
	 * 标记功能新版本
	 */
	public final static int mark_version = 1;

	public static final String DESKEY = "<DESKEY>"; // 加解密的密钥

	public static final String DESIV = "<DES_IV>"; // 加解密向量

	/** 组播地址 **/
	public static final String MulticastIP_HeartBeat = "238.9.1.5";

	/** 组播端口 **/
	public static final int MulticastPort_HeartBeat = 9916;
}
