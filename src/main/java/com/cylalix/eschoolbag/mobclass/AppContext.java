/*
 * Holds process-wide static state: the application Context set by init, a mode flag stored in
 * preferences under "Mode", and the MediaProjectionManager with its result code and Intent.
 * isDiandi, setMode and getString all read mContext, so init must run first; without a Context,
 * getString posts "mobclassData" on the default EventBus and returns an empty string.
 */
package com.cylalix.eschoolbag.mobclass;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class AppContext {
    private static int mode;

    public static Context mContext;

    private static MediaProjectionManager mMpmngr;
    public static void init(Context application) {
        mContext = application;
    }
    public static Context getContext() {
        return mContext;
    }

    public static boolean isDiandi() {
       // Rereads preferences on every call, so the static field only mirrors the stored value; a
       // missing key defaults to 1, which yields false.
       mode = PreferencesUtil.getIntData(mContext,"Mode",1);
       return mode == 0 ? true : false;
    }
    public static void setMode(int mode){
        AppContext.mode = mode;
        PreferencesUtil.setIntData(mContext,"Mode", mode);
    }

    public static String getString(int stringid)
    {
        if (mContext!=null)
        {
            return mContext.getString(stringid);
        }else {
            EventBus.getDefault().post("mobclassData");
        }
        return "";
    }

    public static MediaProjectionManager getMpmngr() {
        return mMpmngr;
    }

    public static void setMpmngr(MediaProjectionManager mpmngr) {
        mMpmngr = mpmngr;
    }

    private static Intent mResultIntent;
    private  static int mResultCode;

    public static Intent getResultIntent() {
        return mResultIntent;
    }

    public static void setResultIntent(Intent resultIntent) {
        mResultIntent = resultIntent;
    }

    public static int getResultCode() {
        return mResultCode;
    }

    public static void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }
}
