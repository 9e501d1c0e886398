// Stand-in for com.umeng.update.UmengUpdateAgent (Umeng auto-update SDK, not served here). Plain stand-in:
// it asks no server for updates; update() only logs that a check was requested, and so finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";
    private static boolean sUpdateOnlyWifi = true;

    public static void update(Context context) {
        Log.d(TAG, "update check requested (onlyWifi=" + sUpdateOnlyWifi + "): no update service here");
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        sUpdateOnlyWifi = updateOnlyWifi;
    }
}
