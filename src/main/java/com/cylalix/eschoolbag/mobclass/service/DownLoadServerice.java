/*
 * Each start command spawns a thread that streams the URL's body into a file, launches the package
 * installer on it when the download returned a file, and then stops the service for that start id.
 * Failures in download or install are only logged.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app version (extra "FileHost", the URL) into the app's external files folder
 * under the extra "fileName", then opens the installer and stops.
 */
public class DownLoadServerice extends Service {
    private static final String TAG = "DownLoadServerice";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without an intent there is nothing to fetch, so the service stops at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String fileHost = intent.getStringExtra("FileHost");
        final String fileName = intent.getStringExtra("fileName");
        // Network I/O may not run on the main thread, where onStartCommand is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download(fileHost, fileName);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // Starting an activity from a Service context needs NEW_TASK.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(install);
                    } catch (Exception e) {
                        Log.e(TAG, "install: " + e.toString());
                    }
                }
                // stopSelf(startId) stops only if no later start arrived, so an overlapping
                // download keeps the service alive.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private File download(String fileHost, String fileName) {
        HttpURLConnection connection = null;
        try {
            // External storage can be unavailable, giving null; the internal files folder is used
            // then.
            File dir = getExternalFilesDir(null);
            if (dir == null) {
                dir = getFilesDir();
            }
            File apk = new File(dir, fileName);
            connection = (HttpURLConnection) new URL(fileHost).openConnection();
            // 10 s to connect and 20 s allowed between reads, in milliseconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Throws for an HTTP error status such as 404, which ends in the catch and a null
            // result.
            InputStream is = connection.getInputStream();
            try {
                FileOutputStream fos = new FileOutputStream(apk);
                try {
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
            return apk;
        } catch (Exception e) {
            Log.e(TAG, "download " + fileHost + ": " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
