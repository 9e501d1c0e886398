/*
 * Shows toasts from any thread by posting to a handler on the main looper; messages given as
 * resource ids are resolved to text first. A null message or a missing application context drops
 * the call silently.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * 吐司。可在任意线程调用，显示在主线程；toastOnce 复用同一个 Toast，连续调用只显示最后一条。
 */
public class CCToast {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Only read and written inside posted runnables, so only the main thread touches it.
     */
    private static Toast sOnceToast;

    public static void toast(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void toast(int resId) {
        toast(AppContext.getString(resId));
    }

    public static void toastLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void toastLong(int resId) {
        toastLong(AppContext.getString(resId));
    }

    public static void toastOnce(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    public static void toastOnce(int resId) {
        toastOnce(AppContext.getString(resId));
    }

    private static void show(final String msg, final int duration, final boolean once) {
        // The context is read when show is called, not when the runnable runs.
        final Context context = AppContext.getContext();
        if (context == null || msg == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (once) {
                    if (sOnceToast == null) {
                        sOnceToast = Toast.makeText(context, msg, duration);
                    } else {
                        // Reusing the toast keeps the duration it was created with; toastOnce
                        // always passes LENGTH_SHORT, so that duration does not vary.
                        sOnceToast.setText(msg);
                    }
                    sOnceToast.show();
                } else {
                    Toast.makeText(context, msg, duration).show();
                }
            }
        });
    }
}
