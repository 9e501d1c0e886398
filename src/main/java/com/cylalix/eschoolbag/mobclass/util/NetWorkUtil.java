/*
 * Maps the active connection to -1, 0 or 1; any exception, such as one from a missing
 * network-state permission, also yields -1.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * 当前网络类型：-1 无可用网络，0 蜂窝数据，1 Wi-Fi（以太网等其它连接也算 1）
     */
    public static int networkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as none.
            if (info == null || !info.isConnected()) {
                return -1;
            }
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
