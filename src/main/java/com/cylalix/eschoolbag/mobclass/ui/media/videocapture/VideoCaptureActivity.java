/*
 * Drives one Camera and one MediaRecorder through the surface and button callbacks. surfaceCreated
 * opens the camera and starts preview, and surfaceDestroyed releases it, so recording is only
 * possible while the surface exists. The record button toggles startRecording and stopRecording,
 * and onInfo calls stopRecording when a limit is hit. isRecording, recorder and camera are shared
 * by these paths, and cancel is the common exit for every failure or abandon.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.videocapture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadVideoActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration.CaptureConfiguration;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration.PredefinedCaptureConfigurations;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records one video with the back camera (Camera + MediaRecorder) under the limits of the
 * CaptureConfiguration in the extra "com.extracaptureconfiguration". The record button starts and
 * stops; reaching the duration or size limit stops too. The recorded file's path comes back as
 * RESULT_OK with the extra "com.extraoutputfilename" when started for a result; started without
 * one (UploadVideoActivity.lunchTakeVideo), it opens UploadVideoActivity with the file. Back, or
 * leaving the screen while recording, returns RESULT_CANCELED and deletes the partial file.
 */
public class VideoCaptureActivity extends Activity implements SurfaceHolder.Callback,
        MediaRecorder.OnInfoListener {

    private static final String TAG = "VideoCaptureActivity";

    public static final String EXTRA_CAPTURE_CONFIGURATION = "com.extracaptureconfiguration";
    public static final String EXTRA_OUTPUT_FILENAME = "com.extraoutputfilename";

    private SurfaceView surfaceView;
    private ImageView ivRecord;
    private TextView tvTimer;

    private CaptureConfiguration configuration;
    private String outputPath;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Guards the stop paths: onInfo, onPause and cancel stop the recorder only while this is true.
     */
    private boolean isRecording = false;
    private long recordStart;

    /**
     * Built on the main thread, so timerRunnable updates tvTimer on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.media_video_capture_activity);

        configuration = (CaptureConfiguration) getIntent().getSerializableExtra(EXTRA_CAPTURE_CONFIGURATION);
        // Fallback settings: 720p at LOW quality, no duration or size limit (-1), timer shown.
        if (configuration == null) {
            configuration = new CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                    PredefinedCaptureConfigurations.CaptureQuality.LOW, -1, -1, true);
        }
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME);
        // With no name supplied, the file goes into a "video" folder as VID_ plus a timestamp plus
        // .mp4.
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = createOutputPath();
        }

        surfaceView = (SurfaceView) findViewById(R.id.sv_capture);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        tvTimer = (TextView) findViewById(R.id.tv_timer);

        tvTimer.setVisibility(configuration.getShowTimer() ? View.VISIBLE : View.GONE);
        tvTimer.setText(formatTime(0));
        ivRecord.setImageResource(R.drawable.video_capture_start);
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        // The camera is opened only once this callback reports the surface is ready.
        surfaceView.getHolder().addCallback(this);
    }

    private String createOutputPath() {
        File dir = getExternalFilesDir("video");
        if (dir == null) {
            dir = new File(getFilesDir(), "video");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date()) + ".mp4";
        return new File(dir, name).getAbsolutePath();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera; any exception
            // here, including on a device without one, ends the screen via failed().
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "surfaceCreated: camera", e);
            failed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this the camera is null, so a later startRecording goes to failed().
        releaseCamera();
    }

    private void startRecording() {
        if (camera == null) {
            failed();
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder can use it, and the sources must be
            // set before setProfile, which also sets the output format.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile supplies format and codecs; only frame size and bitrate come from the
            // configuration.
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            profile.videoFrameWidth = configuration.getVideoWidth();
            profile.videoFrameHeight = configuration.getVideoHeight();
            profile.videoBitRate = configuration.getVideoBitrate();
            recorder.setProfile(profile);
            // Both limits are -1 when unset; maxDurationSecs 30 arrives here as 30000 ms.
            recorder.setMaxDuration(configuration.getMaxCaptureDuration());
            recorder.setMaxFileSize(configuration.getMaxCaptureFileSize());
            recorder.setOutputFile(outputPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.setOnInfoListener(this);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // isRecording is still false here, so cancel in failed() neither stops the recorder
            // again nor deletes the file.
            Log.e(TAG, "startRecording", e);
            releaseRecorder();
            failed();
            return;
        }
        // Set only after start() succeeded.
        isRecording = true;
        recordStart = System.currentTimeMillis();
        ivRecord.setImageResource(R.drawable.video_capture_stop);
        // post runs the timer at once, then it reposts itself every second.
        mHandler.post(timerRunnable);
    }

    private void stopRecording() {
        // The timer is stopped first, so it does not keep reposting after the screen finishes.
        mHandler.removeCallbacks(timerRunnable);
        isRecording = false;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop() throws when no frame was written.
            Log.e(TAG, "stopRecording", e);
            ok = false;
        }
        releaseRecorder();
        releaseCamera();
        // getCallingActivity() is null when the screen was opened with startActivity rather than
        // for a result.
        if (ok && getCallingActivity() == null) {
            UploadVideoActivity.lunchUploadVideo(this, outputPath);
            finish();
        } else if (ok) {
            Intent result = new Intent();
            result.putExtra(EXTRA_OUTPUT_FILENAME, outputPath);
            setResult(RESULT_OK, result);
            finish();
        } else {
            // A failed stop leaves an unusable file, so it is deleted before failed() cancels.
            new File(outputPath).delete();
            failed();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            // Prevents a second stop if both limits fire or the user already stopped.
            if (isRecording) {
                stopRecording();
            }
        }
    }

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed wall time: 75400 ms shows as "01:15".
            tvTimer.setText(formatTime(System.currentTimeMillis() - recordStart));
            mHandler.postDelayed(this, 1000);
        }
    };

    private static String formatTime(long ms) {
        // Minutes do not wrap at an hour: 3725000 ms is 3725 s, shown as "62:05".
        long seconds = ms / 1000;
        return String.format(Locale.CHINESE, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void failed() {
        // The same camera or permission message is shown for every failure.
        Toast.makeText(this, R.string.connot_open_camera_check_premission, Toast.LENGTH_LONG).show();
        cancel();
    }

    private void cancel() {
        mHandler.removeCallbacks(timerRunnable);
        // Only a running recording is stopped and its partial file deleted; otherwise nothing was
        // written.
        if (isRecording) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new File(outputPath).delete();
        }
        releaseRecorder();
        releaseCamera();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording cannot go on without the screen: it is dropped.
        if (isRecording) {
            cancel();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // reset() comes before release().
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Any exception from stopPreview or release is logged, and the field is cleared
            // anyway, so a second call does nothing.
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }
}
