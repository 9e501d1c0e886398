package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import android.content.Context;

import com.cylalix.eschoolbag.mobclass.AppContext;

import java.io.File;

/**
 * The app's own picture folder (photos taken, edited or prepared for upload), under the app's
 * external files dir, or its internal files dir when there is no external storage.
 */
public class LocalFileControl {

    private static LocalFileControl instance;

    private final Context mContext;

    private LocalFileControl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocalFileControl getInstance(Context context) {
        if (instance == null) {
            instance = new LocalFileControl(context);
        }
        return instance;
    }

    public static LocalFileControl getInstance() {
        return getInstance(AppContext.getContext());
    }

    /**
     * The folder path, created when missing.
     */
    public String getIMGPath() {
        File dir = mContext.getExternalFilesDir("img");
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "img");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
