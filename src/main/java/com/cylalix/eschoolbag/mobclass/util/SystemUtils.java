/*
 * Reads the app's version name through the package manager; any exception is printed and an empty
 * string is returned instead.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;

public class SystemUtils {

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
