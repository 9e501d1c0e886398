/*
 * Reads the SSID of the current Wi-Fi link through the application context's WifiManager and
 * strips surrounding double quotes. Missing info, a null SSID, "<unknown ssid>" or any exception,
 * which is printed, give an empty string.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {

    /**
     * 当前连接的 Wi-Fi 名称（去掉系统加的引号），未连接时为空串
     */
    public static String getConnectionWifiName(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
                return "";
            }
            String ssid = info.getSSID();
            // The length check keeps a lone quote character, which both starts and ends with a
            // quote, from reaching substring(1, 0).
            if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
