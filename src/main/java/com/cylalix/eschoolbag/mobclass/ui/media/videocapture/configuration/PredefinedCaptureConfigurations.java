package com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration;

/**
 * The recording presets a {@link CaptureConfiguration} is built from.
 */
public class PredefinedCaptureConfigurations {

    /**
     * Frame size of the recording (landscape).
     */
    public enum CaptureResolution {
        RES_720P(1280, 720);

        public final int width;
        public final int height;

        CaptureResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Bits per pixel per second of the video encoder: the bitrate is width * height * factor.
     */
    public enum CaptureQuality {
        LOW(1.0f);

        public final float bitrateFactor;

        CaptureQuality(float bitrateFactor) {
            this.bitrateFactor = bitrateFactor;
        }
    }
}
