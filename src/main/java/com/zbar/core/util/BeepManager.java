/*
 * Keeps one prepared MediaPlayer for the beep sound and two flags for beeping and vibrating.
 * updatePrefs sets the flags from the ringer mode and the VIBRATE permission, and builds the
 * player only when beeping is on, no player exists and a sound id is set. setMediaResId drops the
 * old player so the new id is built. A playback error or close releases the player and sets it to
 * null, and the next updatePrefs builds it again. Methods that touch the player are synchronized.
 */
package com.zbar.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

/**
 * Plays a short beep and vibrates once a code has been decoded. The beep is skipped while the
 * ringer is silent or on vibrate; vibrating needs the VIBRATE permission.
 */
public class BeepManager implements MediaPlayer.OnErrorListener {

    private static final String TAG = "BeepManager";
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private final Context context;
    private MediaPlayer mediaPlayer;
    /**
     * 0 means no sound is set; the constructor's updatePrefs builds no player until setMediaResId
     * gives a non-zero id.
     */
    private int mediaResId;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Context context) {
        this.context = context;
        updatePrefs();
    }

    public void setMediaResId(int mediaResId) {
        // The same id again keeps the prepared player.
        if (this.mediaResId != mediaResId) {
            this.mediaResId = mediaResId;
            // Release first: updatePrefs builds only while mediaPlayer is null, so this makes it
            // build one for the new id.
            close();
            updatePrefs();
        }
    }

    public synchronized void updatePrefs() {
        playBeep = shouldBeep();
        vibrate = context.checkCallingOrSelfPermission(android.Manifest.permission.VIBRATE)
                == PackageManager.PERMISSION_GRANTED;
        if (playBeep && mediaPlayer == null && mediaResId != 0) {
            mediaPlayer = buildMediaPlayer();
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            // Rewind so each beep plays from the start, also when the previous one finished or is
            // still playing.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    private boolean shouldBeep() {
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service the ringer counts as normal and the beep stays on.
        return audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private MediaPlayer buildMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(mediaResId);
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor is closed once setDataSource has run, whether it succeeded or
                // threw.
                file.close();
            }
            player.setOnErrorListener(this);
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            player.setLooping(false);
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
            return player;
        } catch (Exception e) {
            Log.w(TAG, "beep not available: " + e);
            // Any failure releases the half-built player; null leaves beeping silent while
            // vibrating still works.
            player.release();
            return null;
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is broken: drop it; the next updatePrefs builds a new one.
        close();
        // true tells MediaPlayer the error is handled, so no completion callback follows it.
        return true;
    }

    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
