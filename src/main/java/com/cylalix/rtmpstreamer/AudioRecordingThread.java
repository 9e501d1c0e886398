/*
 * Background thread that records 16-bit mono PCM from the microphone and hands each chunk it reads
 * to an AudioCallback. It starts paused: startRecording lets reads flow, stopRecording pauses
 * them, and closeRecording ends the loop, after which the recorder is stopped and released. The
 * volatile flags carry these requests from the caller's thread into run.
 */
package com.cylalix.rtmpstreamer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecordingThread extends Thread {
    private final static String TAG = "AudioRecording";
    /**
     * Streamer.Config writes this value, and both the constructor and run read it, so it must be
     * set before the thread is built.
     */
    public static int SAMPLING_RATE = 8000;
    private final static int SAMPLEBUFFERSIZE = 2048;
    public static int minbufferSize = 0;
    volatile boolean isRecording = true;
    volatile boolean isPause = true;
    private byte[] audioBuffer;
    private AudioCallback audiocallback = null;
    private boolean isProjection = false;
    int tempCount = 0;
    long tempTimestamp = 0;

    public AudioRecordingThread(AudioCallback callback) {
        audiocallback = callback;
        minbufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);


        minbufferSize = minbufferSize * 2;

        audioBuffer = new byte[SAMPLEBUFFERSIZE];
        Log.i(TAG, "size:" + minbufferSize);
    }

    @Override
    public void run() {

        // The 2048-byte buffer holds 1024 samples, so at 8000 Hz one full read is 128 ms of audio.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLING_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                SAMPLEBUFFERSIZE);

        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            audioRecord.release();
            return;
        }

        while (isRecording) {
            if (!isPause) {
                int result = audioRecord.read(audioBuffer, 0, audioBuffer.length);
                // Error codes are skipped and only positive byte counts are forwarded. The same
                // array is passed on every read, so the callback must use or copy it before
                // returning.
                if (result == AudioRecord.ERROR_INVALID_OPERATION || result == AudioRecord.ERROR_BAD_VALUE) {
                    continue;
                } else if (result > 0) {
                    if (audiocallback != null) {

                        audiocallback.onAudioCallback(audioBuffer, result);
                    }
                }
            }
        }

        audioRecord.stop();
        audioRecord.release();
    }

    public synchronized void startRecording() {
        isPause = false;
    }

    public synchronized void stopRecording() {
        isPause = true;
    }

    public synchronized void closeRecording() {
        isRecording = false;
    }

    public synchronized void destoryRecording() {
        interrupt();
    }

    /**
     * Every tenth call logs a rate of 10000 divided by the elapsed milliseconds. Example: ten
     * calls over 500 ms log 20.
     */
    public void statistics() {
        if (tempCount % 10 == 0) {
            if (tempCount / 10 != 0) {
                int fps = (int) (10000.0 / (System.currentTimeMillis() - tempTimestamp));
                Log.i(TAG, String.format("a:fps:%d", fps));
            }

            tempTimestamp = System.currentTimeMillis();
        }
        tempCount++;
    }

    public boolean isProjection() {
        return isProjection;
    }

    public void setProjection(boolean projection) {
        isProjection = projection;
    }
}
