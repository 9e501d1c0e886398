package com.cylalix.rtmpstreamer.utils;

import android.util.Log;

/**
 * Default handler installed by the live screen: logs the crash, then hands it on to the handler
 * that was in place before, so the usual crash handling still runs.
 */
public class UncaughtExceptionUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtExceptionUtil";

    private final Thread.UncaughtExceptionHandler previous;

    public UncaughtExceptionUtil() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice must not make the handler call itself.
        previous = current instanceof UncaughtExceptionUtil
                ? ((UncaughtExceptionUtil) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
