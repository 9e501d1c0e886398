/*
 * Keeps the current user, user id and platform codes in public static fields, and starts exception
 * reporting once a Context is supplied. Until CountInit runs, those fields are empty strings. The
 * remaining methods read app and device details; getAppName and getMac return an empty string
 * instead of throwing when the lookup fails.
 */
package com.cylalix.count;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.cylalix.count.http.HttpUrl;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 统计 SDK 入口：记录当前用户，初始化异常上报，提供设备信息
 */
public class Count {
    private static final String TAG = "Count";

    /** 用户 id */
    public static String UID = "";
    /** 用户名 */
    public static String UNAME = "";
    /** 综合平台编码 */
    public static String platformCode = "";
    /** 登录平台编码 */
    public static String loginPlatformCode = "";
    /** 日志开关 */
    public static boolean openLog = false;

    /**
     * Uses the user name as the user id as well, for callers that have no separate id.
     */
    public static void CountInit(Context context, String userName, String platformCode, String loginPlatformCode,
                                 String orgId, int type) {
        CountInit(context, userName, userName, platformCode, loginPlatformCode, orgId, type);
    }

    /**
     * @param orgId 机构 id，统计里不用
     * @param type  环境类型，即 HttpUrl.type
     */
    public static void CountInit(Context context, String userName, String userId, String platformCode,
                                 String loginPlatformCode, String orgId, int type) {
        UNAME = userName;
        UID = userId;
        Count.platformCode = platformCode;
        Count.loginPlatformCode = loginPlatformCode;
        // All five static values are set before the null check. A call without a Context still
        // records the user and environment, but skips the preference write and the
        // exception-reporting setup.
        HttpUrl.type = type;
        if (context == null) {
            return;
        }
        // 异常上报和 CrashHandler 从这里读回用户名
        PreferencesUtil.setStringData(context, "name", userName);
        InterfaceException.getInstance().init(context);
    }

    public static void OpenLog(String tag, boolean isOpen) {
        // Only the flag changes; the line is logged whatever isOpen is.
        openLog = isOpen;
        Log.i(TAG, tag + " openLog:" + isOpen);
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return context.getPackageManager().getApplicationLabel(info).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppVersion(Context context) {
        return SystemUtils.getVersionName(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * wlan0 的 MAC 地址，取不到时为空串
     */
    public static String getMac() {
        try {
            // Walks the interfaces until the one named wlan0, compared without case. Any
            // exception, including a null enumeration, falls to the catch and gives an empty
            // string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints each byte as two uppercase hex digits and treats a negative byte
                    // as unsigned, so the bytes 0x0A and (byte) 0xB4 give "0A:B4".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
