package com.cylalix.rtmpstreamer;

/**
 * Receives each chunk of PCM audio read by AudioRecordingThread.
 */
public interface AudioCallback {

    /**
     * @param data   the read buffer; refilled by the next read, so use it before returning
     * @param length number of valid bytes in data
     */
    void onAudioCallback(byte[] data, int length);
}
