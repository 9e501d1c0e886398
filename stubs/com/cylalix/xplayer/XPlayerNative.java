/*
 * STAND-IN for the native xplayer library (libSDL2 + the xplayer decoder, loaded by
 * System.loadLibrary in the original), which receives the PC's screen on the video port, draws it
 * into SDLSurface and sends touches to the PC's event port. Rendering and decoding are a device:
 * this stand-in only logs the calls, so the Java side runs.
 */
package com.cylalix.xplayer;

import android.util.Log;
import android.view.Surface;

public final class XPlayerNative {

    private static final String TAG = "XPlayerNative";

    private XPlayerNative() {
    }

    /** Starts the player; 0 on success. */
    public static int nativeInit(String ip, int videoPort, int eventPort, int reservePort) {
        Log.d(TAG, "nativeInit " + ip + ":" + videoPort + " events:" + eventPort + " reserve:" + reservePort);
        return 0;
    }

    public static void nativePause() {
    }

    public static void nativeResume() {
    }

    public static void nativeQuit() {
        Log.d(TAG, "nativeQuit");
    }

    public static void onNativeSurfaceCreated(Surface surface) {
    }

    public static void onNativeResize(int width, int height) {
    }

    public static void onNativeSurfaceDestroyed() {
    }

    public static void onNativeTouch(int action, float rawX, float rawY, float x, float y) {
    }

    public static void onNativeScale(float scale, int state) {
    }
}
