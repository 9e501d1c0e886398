package com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration;

import java.io.Serializable;

/**
 * Settings of one recording in VideoCaptureActivity, passed as the Intent extra
 * "com.extracaptureconfiguration". A limit of -1 (or 0) means no limit.
 */
public class CaptureConfiguration implements Serializable {

    private static final int NO_LIMIT = -1;

    private final int videoWidth;
    private final int videoHeight;
    private final int bitrate;
    /** In seconds. */
    private final int maxDuration;
    private final int maxFilesize;
    private final boolean showTimer;

    public CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution resolution,
                                PredefinedCaptureConfigurations.CaptureQuality quality,
                                int maxDurationSecs, int maxFilesizeBytes, boolean showTimer) {
        this.videoWidth = resolution.width;
        this.videoHeight = resolution.height;
        this.bitrate = (int) (resolution.width * resolution.height * quality.bitrateFactor);
        this.maxDuration = maxDurationSecs;
        this.maxFilesize = maxFilesizeBytes;
        this.showTimer = showTimer;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoBitrate() {
        return bitrate;
    }

    /** Maximum length in ms, or -1 for none. */
    public int getMaxCaptureDuration() {
        return maxDuration > 0 ? maxDuration * 1000 : NO_LIMIT;
    }

    /** Maximum size in bytes, or -1 for none. */
    public int getMaxCaptureFileSize() {
        return maxFilesize > 0 ? maxFilesize : NO_LIMIT;
    }

    public boolean getShowTimer() {
        return showTimer;
    }
}
