/*
 * Formats the current moment in the device's default time zone, with a fresh formatter on each
 * call so threads never share one.
 */
package com.cylalix.eschoolbag.mobclass.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss（ScanQRActivity 按这个格式读回 lastconnected）
     */
    public static String getCurDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
