/*
 * Stores each JSON record as a UTF-8 file in one directory under external storage, and can list,
 * read back and delete those files. setContext must run first, because every method builds its
 * path from BASEPATH. Its flag chooses between the app-specific external files directory and the
 * shared external storage root. Writing, reading and deleting log or swallow I/O errors instead of
 * throwing them.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class EventCache {
    private static final String TAG = "EventCache";
    public static boolean notExternalStorageLegacy= false;

    /**
     * Stays null until setContext runs.
     */
    public static String BASEPATH;
    public static Context context;

    public static void setContext(boolean isNotExternalStorageLegacy,Context mcontext) {
        notExternalStorageLegacy = isNotExternalStorageLegacy;
        context = mcontext;
        if(notExternalStorageLegacy){
            // The File returned by getExternalFilesDir is turned into its path string by the
            // concatenation.
            BASEPATH = context.getExternalFilesDir("")
                    + File.separator + "jiaxiaobang" + File.separator + "event_json";
        }else {
            BASEPATH = Environment.getExternalStorageDirectory()
                    + File.separator + "jiaxiaobang" + File.separator + "event_json";
        }
    }

    public static void writeCache(String cacheName, String content) {
        Log.d(TAG, "writeCache: begin write  " + cacheName +" -- " +content);
        BufferedSink sink = null;
        try {
            File file = new File(BASEPATH);
            if (!file.exists()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up later as an IOException that gets printed.
                file.mkdirs();
            }
            File writeFile = new File(file, cacheName);
            Log.d(TAG, "writeCache: writeFile :" + writeFile.getPath());
            // An existing file of the same name is deleted and recreated, so the write replaces
            // its content instead of appending.
            if (!writeFile.exists()) {
                writeFile.createNewFile();
            } else {
                writeFile.delete();
                writeFile.createNewFile();
            }
            sink = Okio.buffer(Okio.sink(writeFile));
            // The buffered bytes reach the file when closeQuietly closes the sink in finally.
            sink.writeUtf8(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "writeCache: : write done");
            closeQuietly(sink);
        }
    }


    public static String readCache(String cacheName) {
        Log.d(TAG, "readCache: Begin read " + cacheName);
        BufferedSource source = null;
        // Stays "" when the file does not exist.
        String token = "";
        try {
            File file = new File(BASEPATH, cacheName);
            if (file.exists()) {
                source = Okio.buffer(Okio.source(file));
                token = source.readUtf8();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(source);
            Log.d(TAG, "readCache:read end " + token);
            // Returning from finally means the caller always gets a string: "" when the file is
            // missing or reading failed before assignment, and any exception from the try is
            // discarded.
            return token;
        }
    }


    /**
     * Runtime exceptions are rethrown; checked exceptions from close are ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * True only when the directory exists and has at least one entry. Unlike the other members,
     * this is an instance method.
     */
    public boolean hasCache() {
        File file = new File(BASEPATH);
        if (file.exists()) {
            String[] list = file.list();
            if (null == list || list.length == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null when the directory is missing and an empty list when it has no entries. The
     * list holds bare file names, not full paths.
     */
    public static List<String> getCaches() {
        File file = new File(BASEPATH);
        if (file.exists()) {
            String[] names = file.list();
            List<String> files = new ArrayList<>();
            if (names != null) {
                for (String temp : names) {
                    files.add(temp);
                }
            }
            return files;
        }
        return null;
    }


    public static void deleteCache(String cacheName) {
        Log.d(TAG, "deleteCache: Ready to Remove Files " + cacheName);
        File file = new File(BASEPATH, cacheName);
        deleteFile(file);
        if (!file.exists()) {
            Log.d(TAG, "deleteCache: Delete file is successfully " + cacheName);
        } else {
            Log.d(TAG, "deleteCache: Failed to delete file " + cacheName);
        }
    }

    /**
     * Recursive: a file is deleted directly, and a directory is emptied first, since File.delete
     * does not remove a non-empty directory.
     */
    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File temp : files) {
                deleteFile(temp);
            }
            file.delete();
        }
    }


}
