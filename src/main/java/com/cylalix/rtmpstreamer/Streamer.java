/*
 * Bridges Java capture to the native streamer library. Video frames arrive through push and its
 * variants, and audio arrives through onAudioCallback from an AudioRecordingThread; both reach
 * StreamerNative only while the stream is started. Stream settings live in static fields that
 * Config fills, so Config must run before start, which returns -1 while width or height is zero.
 * stop pauses and ends the audio thread and releases the native side.
 */
package com.cylalix.rtmpstreamer;

import android.util.Log;

public class Streamer implements AudioCallback {
    private static final String TAG = "Streamer";
    static {
        System.loadLibrary("streamer");
    }

    private static boolean mIsStarted = false;
    public static boolean mIsMute = false;
    /**
     * The default target is a tcp URL whose host comes from the mobclass.lan.address system
     * property, with a fallback; setUrl replaces it.
     */
    private static String rtmpUrl = "tcp://" + System.getProperty("mobclass.lan.address", "10.5.208.148") + ":16668";

    public static int BIT_RATE = 1000000;
    public static double BIT_TIMES = 2.0;   //码率倍数
    public static int screenwidth;
    public static int screenheight;
    public static int FRAME_RATE = 10;

    private boolean isProjection = false;
    AudioRecordingThread mRecordThread = null;

    /**
     * Also sets the audio sampling rate, which the next AudioRecordingThread reads when it is
     * built.
     */
    public static void Config(int screen_width, int screen_height, int frame_rate, int sampling_rate) {
        Streamer.screenwidth = screen_width;
        Streamer.screenheight = screen_height;
        Streamer.FRAME_RATE = frame_rate;
        AudioRecordingThread.SAMPLING_RATE = sampling_rate;
    }

    public static void setUrl(String url) {
        rtmpUrl = url;
    }

    public static String getUrl() {
        return rtmpUrl;
    }

    public int start() {
        if(screenwidth == 0 || screenheight == 0) return -1;
        // Bitrate is the pixel count times BIT_TIMES: 1280x720 at 2.0 gives 1,843,200.
        BIT_RATE = (int) (screenwidth * screenheight * BIT_TIMES);
        int ret = StreamerNative.init(rtmpUrl,screenwidth,screenheight, FRAME_RATE, BIT_RATE, AudioRecordingThread.SAMPLING_RATE);
        if (0 == ret) {
            // The audio thread starts before mIsStarted is set, so audio read in that gap is
            // dropped by onAudioCallback. A nonzero init result returns -1 without starting
            // anything.
            startaudiothread(isProjection);
            StreamerNative.loop();
            mIsStarted = true;
        } else {
            return -1;
        }
        return 0;
    }

    private int startaudiothread(boolean isProjection) {
        mRecordThread = new AudioRecordingThread(this);
        mRecordThread.setProjection(isProjection);
        mRecordThread.start();
        mRecordThread.startRecording();
        return 0;
    }

    /**
     * Needs a prior successful start, since mRecordThread is only created there; close checks
     * mIsStarted first.
     */
    public void stop() {
        mIsStarted = false;
        mRecordThread.stopRecording();
        mRecordThread.closeRecording();
        StreamerNative.deinit();
    }

    public void close() {
        if (mIsStarted) {
            this.stop();
        }
    }

    public void push(byte[] data) {
        if (mIsStarted) {
            StreamerNative.pushvideo(data);
        }
    }

    public void pushrgb565(byte[] data) {
        if (mIsStarted) {
            StreamerNative.pushvideowithrbg565(data);
        }
    }

    public void pushencodedvideo(byte[] data, int keyframe) {
        if (mIsStarted) {
            StreamerNative.pushvideowithencoded(data, keyframe);
        }
    }

    public void setVideoInfo(byte[] sps, byte[] pps) {
        StreamerNative.setSpsAndPps(sps, pps);
    }

    private native int init(String url, int encoder_width, int encoder_height, int frame_rate, int biterate, int sampling_rate);
    private native void setAacSpec(byte[] spec);
    private native void setSpsAndPps(byte[] sps, byte[] pps);
    public void setVideoInfo(byte[] spec) { StreamerNative.setVideoInfo(spec); }
    private native void pushvideo(byte[] data);
    private native void pushvideowithrbg565(byte[] data);
    private native void pushvideowithencoded(byte[] data, int keyframe);
    private native void pushaudio(byte[] data, int length);
    private native void deinit();
    private native void loop();
    public int getFps() { return StreamerNative.getFps(); }
    public int getBitrate() { return StreamerNative.getBitrate(); }
    private native int streamswitch(int screen_width, int screen_height, int frame_rate, int bitbate, int sampling_rate);

    public int streamSwitch()
    {
        // Re-derives the bitrate from the current static size, so calling Config first switches
        // the stream to the new resolution.
        BIT_RATE = (int) (screenwidth * screenheight * BIT_TIMES);
        Log.i(TAG, "streamSwitch: BIT_RATE = " + BIT_RATE);
        return StreamerNative.streamswitch(screenwidth, screenheight, FRAME_RATE, BIT_RATE , AudioRecordingThread.SAMPLING_RATE);
    }
    public static boolean isStarted() {
        Log.i(TAG, "isStarted: mIsStarted=" + mIsStarted);
        return mIsStarted;
    }

    @Override
    public void onAudioCallback(byte[] data, int length) {
        // mIsMute drops audio without stopping the recorder thread.
        if (mIsStarted && !mIsMute) {
            StreamerNative.pushaudio(data, length);
        }
    }

    public boolean isProjection() {
        return isProjection;
    }

    public void setProjection(boolean projection) {
        isProjection = projection;
    }
}
