package com.cylalix.eschoolbag.mobclass.ui.media.photo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class MiscUtils {

    /**
     * The Uri the camera app writes the photo to: a FileProvider content Uri from Android 7 on
     * (file Uris may not leave the app there), a file Uri before.
     */
    public static Uri getCameraUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }
}
