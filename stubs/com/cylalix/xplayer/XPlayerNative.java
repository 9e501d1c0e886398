/*
 * STAND-IN for the native xplayer library (libSDL2 + the xplayer decoder, loaded by
 * System.loadLibrary in the original), which receives the PC's screen on the video port, draws it
 * into SDLSurface and sends touches to the PC's event port. Decoding and drawing are a device:
 * this stand-in reads the video port's bytes and counts them (nothing is drawn), and sends each
 * touch and zoom to the event port as it is handed over, one UTF-8 text line each:
 * "touch <action> <rawX> <rawY> <x> <y>" and "scale <scale> <state>".
 */
package com.cylalix.xplayer;

import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class XPlayerNative {

    private static final String TAG = "XPlayerNative";
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private static Socket video;
    private static Socket events;
    private static volatile long videoBytes;

    private XPlayerNative() {
    }

    /** Starts the player: connects to the video and event ports; 0 on success. */
    public static synchronized int nativeInit(String ip, int videoPort, int eventPort, int reservePort) {
        Log.d(TAG, "nativeInit " + ip + ":" + videoPort + " events:" + eventPort + " reserve:" + reservePort);
        nativeQuit();
        try {
            video = connect(ip, videoPort);
            events = connect(ip, eventPort);
        } catch (IOException e) {
            Log.e(TAG, "nativeInit: " + e);
            nativeQuit();
            return -1;
        }
        final InputStream in;
        try {
            in = video.getInputStream();
        } catch (IOException e) {
            nativeQuit();
            return -1;
        }
        videoBytes = 0;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[64 * 1024];
                try {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        videoBytes += n;
                    }
                } catch (IOException e) {
                    // quit
                }
                Log.d(TAG, "video ended after " + videoBytes + " bytes");
            }
        }, "xplayer-video");
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    private static Socket connect(String ip, int port) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
        return s;
    }

    public static void nativePause() {
    }

    public static void nativeResume() {
    }

    public static synchronized void nativeQuit() {
        for (Socket s : new Socket[]{video, events}) {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }
        if (video != null) {
            Log.d(TAG, "nativeQuit");
        }
        video = null;
        events = null;
    }

    public static void onNativeSurfaceCreated(Surface surface) {
    }

    public static void onNativeResize(int width, int height) {
    }

    public static void onNativeSurfaceDestroyed() {
    }

    public static void onNativeTouch(int action, float rawX, float rawY, float x, float y) {
        send(String.format(Locale.US, "touch %d %.1f %.1f %.1f %.1f", action, rawX, rawY, x, y));
    }

    public static void onNativeScale(float scale, int state) {
        send(String.format(Locale.US, "scale %.3f %d", scale, state));
    }

    private static synchronized void send(String line) {
        if (events == null) {
            return;
        }
        try {
            OutputStream out = events.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "event not sent: " + e);
        }
    }
}
