/*
 * Finds the mounted storage volumes through StorageManager methods called by reflection, caches
 * their paths, and answers questions about paths relative to those roots. One process-wide
 * instance is handed out by getUtils. getVolumePaths refreshes the rootPath cache that isRootPath
 * and isRootPathParent read, so it must run before them for their answers to reflect the current
 * volumes. getRootPathName maps a root path to a label from the app's string resources.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    /**
     * Holds the application context of the Activity passed in, so no Activity is kept alive. Later
     * calls to getUtils return this instance and take the context of their non-null argument.
     */
    private static StorageUtils utils;
    /**
     * This stays null when the instance was first built from a null Activity, and later getUtils
     * calls do not fill it in.
     */
    private StorageManager mStorageManager;
    /**
     * This holds the last result of getVolumePaths and is empty until that method runs.
     */
    private List<String> rootPath = new ArrayList<>();
    /**
     * Resolved once in the constructor; if the lookup fails it stays null and getVolumePaths
     * returns an empty list.
     */
    private Method mMethodGetPaths;
    private Context mContext;
    public static final int IN_STORAGE = 0x01;
    public static final int OUT_STORAGE = 0x02;
    public static final int USB_STORAGE = 0x03;

    private StorageUtils(Activity activity) {
        this.mContext = activity != null ? activity.getApplicationContext() : null;
        if (activity != null) {
            this.mStorageManager = (StorageManager) activity.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is not part of the public StorageManager API, so it is looked up
                // by name.
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the first call's
     * argument decides mStorageManager, and later non-null arguments only replace mContext.
     */
    public static synchronized  StorageUtils getUtils(Activity context) {
        if (utils == null) {
            utils = new StorageUtils(context);
        } else {
            if (context != null) {
                utils.mContext = context.getApplicationContext();
            }
            return utils;
        }
        return utils;
    }

    /**
     * 获取挂载的 sd 卡
     */
    public List<String> getVolumePaths() {

        // The array starts empty so a missing or failing reflective call yields an empty list
        // rather than null.
        String[] paths = new String[0];
        try {
            if (mMethodGetPaths != null) {
                paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // This dereferences mContext, so the instance must have a context set by this point.
        Log.i("StorageUtils", mContext.getExternalCacheDir().getAbsolutePath());

        List<String> pathist=new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            Log.i("StorageUtils", "getVolumePaths: " + paths[i] + " isMOUNTED  " + isMounted(paths[i]));
            // isMounted is called twice per path, once for the log and once for the filter.
            if (isMounted(paths[i])) {
                pathist.add(paths[i]);
            }
        }
        // clear then addAll replaces the cache contents in place, keeping the same list object.
        rootPath.clear();
        rootPath.addAll(pathist);
        return pathist;
    }

    /**
     * Asks for the volume's state through reflective getVolumeState and returns true only when it
     * equals Environment.MEDIA_MOUNTED; any reflection failure gives false.
     */
    public boolean isMounted(String path) {
        boolean ismounted = false;
        try {
            Method getStorageStateMethod = mStorageManager.getClass().getMethod("getVolumeState", String.class);
            String state = (String) getStorageStateMethod.invoke(mStorageManager, path);
            ismounted = state.equals(Environment.MEDIA_MOUNTED);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        if(ismounted){
            return true;
        }
        return false;
    }

    //是否是根目录路径
    public boolean isRootPath(String path) {
        return rootPath.contains(path);
    }

    //是否是某个根目录的上级目录
    public boolean isRootPathParent(String path) {
        // This is a substring test, not a prefix test: with the root "/storage/emulated/0", the
        // path "/storage" is shorter and contained, so the result is true, and a path of equal
        // length never matches.
        boolean ishaveRootPath = false;
        for (int i = 0; i < rootPath.size(); i++) {
            if (path.length() < rootPath.get(i).length() && rootPath.get(i).contains(path)) {
                ishaveRootPath = true;
                break;
            }
        }
        return ishaveRootPath;
    }

    /**
     * Needs mContext to be non-null, since every branch resolves its label from R.string through
     * it.
     */
    public String getRootPathName(String path) {
        mContext.getExternalCacheDir().getAbsolutePath();
        // True when the path is a substring of the external cache directory, for example the
        // built-in storage's root, which the cache path lies under. Other roots are removable
        // cards. That check runs first; the "usb" match is case-insensitive.
        if (mContext.getExternalCacheDir().getAbsolutePath().contains(path)) {
            return mContext.getString(R.string.internal_flash);
        }else if(path.toLowerCase().contains("usb")){
            // For example, "/mnt/USB_1" lowercases to "/mnt/usb_1", which contains "usb", provided
            // it is not already part of the cache path.
            return mContext.getString(R.string.usb_flash);
        } else {
            return mContext.getString(R.string.external_flash);
        }
    }
}
