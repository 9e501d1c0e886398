/*
 * A video player view stacks a surface view, a thumbnail image and a centred play/pause button,
 * and drives a MediaPlayer bound to the surface. setVideoPath loads the thumbnail through Glide
 * and sizes the surface to the video's shape. The first tap on the button shows the surface, whose
 * creation callback builds and prepares the player, and later taps pause or resume it. The isPlay
 * field tracks what the button shows, while the player lives from surfaceCreated to
 * surfaceDestroyed. The thumbnail stays on top until the first frame renders.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class VideoSurfaceView extends RelativeLayout implements SurfaceHolder.Callback {
    private static final String TAG = "VideoSurfaceView";
    private SurfaceView surfaceView;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private String videoPath;

    private Context mContext;
    /**
     * Button state: set by a tap on play and cleared by the next tap, by completion or by a setup
     * failure; it also gates the auto-hiding of the button.
     */
    private boolean isPlay = false;
    private Button btnPlay;
    private ImageView ivThumbView;
    private Handler mHandler = new Handler();
    /**
     * Runs 2 s after a touch and checks isPlay again then, so a pause in between keeps the button
     * visible.
     */
    private Runnable hidePlayBtn = new Runnable() {
        @Override
        public void run() {
            if (isPlay) {
                btnPlay.setVisibility(GONE);
            }
        }
    };

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        surfaceView = new SurfaceView(mContext);
        // Added first and hidden, so the thumbnail added next is drawn above it until playback
        // reaches its first frame.
        addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView.setVisibility(View.GONE);

        ivThumbView = new ImageView(mContext);
        addView(ivThumbView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        btnPlay = new Button(mContext);
        // Square button ViewUtil.x(mContext, 152) on each side; the rule below centres it.
        addView(btnPlay, ViewUtil.x(mContext, 152), ViewUtil.x(mContext, 152));
        LayoutParams rlp = (LayoutParams) btnPlay.getLayoutParams();
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnPlay.setLayoutParams(rlp);
        btnPlay.setBackgroundResource(R.drawable.ic_videoplay);

        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPlay();
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = false;
                // Only down, move and up count; any other action, or any touch while not playing,
                // cancels a pending hide.
                isTouch = event.getAction() == MotionEvent.ACTION_MOVE ? true : isTouch;
                isTouch = event.getAction() == MotionEvent.ACTION_DOWN ? true : isTouch;
                isTouch = event.getAction() == MotionEvent.ACTION_UP ? true : isTouch;
                if (isPlay && isTouch) {
                    btnPlay.setVisibility(VISIBLE);
                    mHandler.removeCallbacks(hidePlayBtn);
                    mHandler.postDelayed(hidePlayBtn, 2000);
                } else {
                    mHandler.removeCallbacks(hidePlayBtn);
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The thumbnail load is asynchronous, so the surface is resized only when the bitmap arrives.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        // 显示缩略图
        Glide.with(mContext)
                .asBitmap()
                .load(videoPath)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivThumbView.setImageBitmap(resource);
                        LayoutParams rlp = (LayoutParams) surfaceView.getLayoutParams();
                        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // Portrait frames take the thumbnail view's current height and scale the
                        // width: 720x1280 in an 800-pixel-high view gives 450 by 800. Others take
                        // the screen width: 1920x1080 on a 1080-wide screen gives 1080 by 607 with
                        // integer division.
                        if (resource.getHeight() > resource.getWidth()) {
                            rlp.height = ivThumbView.getHeight();
                            rlp.width = rlp.height * resource.getWidth() / resource.getHeight();
                        } else {
                            rlp.width = ViewUtil.screen_w(mContext);
                            rlp.height = rlp.width * resource.getHeight() / resource.getWidth();
                        }
                        surfaceView.setLayoutParams(rlp);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
        btnPlay.setVisibility(VISIBLE);
    }

    /**
     * Toggles on the isPlay flag, not on the player's state: the first tap switches to the pause
     * background and hides the button, the next restores the play icon and pauses.
     */
    private void doPlay() {
        if (!isPlay) {
            btnPlay.setBackgroundResource(R.drawable.btn_video_pause_bg);
            btnPlay.setVisibility(GONE);
            isPlay = true;
            play();
        } else {
            btnPlay.setBackgroundResource(R.drawable.ic_videoplay);
            btnPlay.setVisibility(VISIBLE);
            isPlay = false;
            stop();
        }
    }

    /**
     * With no player yet, showing the surface view lets its surface be created, and the registered
     * callback's surfaceCreated then builds the player; otherwise the existing player resumes.
     */
    private void play() {
        Log.d(TAG, "play........");
        if (player == null) {
            surfaceView.setVisibility(View.VISIBLE);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            surfaceView.setVisibility(View.VISIBLE);
            player.start();
        }
    }

    /**
     * Only pauses; the player stays allocated until the surface is destroyed.
     */
    public void stop() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Reflects the player itself, so it is false while preparing or paused even when the isPlay
     * field is true.
     */
    public boolean isPlay() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // A fresh player is built each time a surface is created, bound to this holder and fed
        // videoPath; a null path fails inside the try and lands in the catch below.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(holder);
        try {
            Log.d(TAG, "surfaceCreated: uri = " + Uri.parse(videoPath).toString());
            player.setDataSource(videoPath);
            // prepare() blocks until the source is ready. A failure here or in setDataSource
            // releases the player and shows the play button again.
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion brings the thumbnail back, hides the surface and resets the
                    // button to play, so the next tap goes through play() again.
                    ivThumbView.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.GONE);
                    btnPlay.setBackgroundResource(R.drawable.ic_videoplay);
                    btnPlay.setVisibility(VISIBLE);
                    isPlay = false;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mHandler.sendEmptyMessage(501);
                        player.start();
                    } catch (Exception e) {
                        Log.d(TAG, "start mediaplayer" + e.toString());
                    }
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onInfo: what = " + what + " extra=" + extra);
                    // The first frame is now on screen, so the thumbnail overlay is removed.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        ivThumbView.setVisibility(View.GONE);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
            // With player null and isPlay false, the next tap repeats the first-time path in
            // play().
            isPlay = false;
            surfaceView.setVisibility(View.GONE);
            btnPlay.setBackgroundResource(R.drawable.ic_videoplay);
            btnPlay.setVisibility(VISIBLE);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Releases and drops the player, so a later play() waits for a new surface to rebuild it;
        // isPlay and the button are left unchanged.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
