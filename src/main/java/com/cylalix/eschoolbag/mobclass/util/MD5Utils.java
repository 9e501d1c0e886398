package com.cylalix.eschoolbag.mobclass.util;

import com.cylalix.eschoolbag.mobclass.util.encrypt.MD5;

import java.io.File;

/**
 * MD5 的几种常用形式，计算交给 encrypt.MD5
 */
public class MD5Utils {

    /**
     * 32 位小写 MD5
     */
    public static String string2MD5(String str) {
        return MD5.getMD5String(str);
    }

    /**
     * 16 位 MD5：32 位结果的第 9 到 24 位
     */
    public static String encrypt16(String str) {
        String md5 = MD5.getMD5String(str);
        return md5.length() == 32 ? md5.substring(8, 24) : md5;
    }

    /**
     * 文件的 32 位小写 MD5
     */
    public static String fileMD5(String path) {
        return MD5.getFileMD5String(new File(path));
    }
}
