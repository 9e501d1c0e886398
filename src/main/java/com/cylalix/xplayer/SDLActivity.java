package com.cylalix.xplayer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * Remote view of the PC's screen. The extras remote1 to remote4 carry the PC's IP, video port,
 * event port and reserve port; the native player (XPlayerNative) shows the video stream in the
 * SDLSurface and sends the touches on it, reported by ScaleFrameLayout, to the event port.
 * Only one player runs at a time; {@link #exit} ends it from anywhere.
 */
public class SDLActivity extends Activity {

    private static final String TAG = "SDLActivity";

    private static SDLActivity mSingleton;

    private ScaleFrameLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.xplayer_sdl_activity);
        mSingleton = this;

        String ip = extra("remote1");
        int videoPort = intExtra("remote2");
        int eventPort = intExtra("remote3");
        int reservePort = intExtra("remote4");
        Log.d(TAG, "onCreate: " + ip + " video=" + videoPort + " event=" + eventPort + " reserve=" + reservePort);

        layout = (ScaleFrameLayout) findViewById(R.id.xplayer_layout);
        layout.setOnFingerListener(new OnFingerListener() {
            @Override
            public void onFingerEvent(int action, float rawX, float rawY, float x, float y) {
                XPlayerNative.onNativeTouch(action, rawX, rawY, x, y);
            }

            @Override
            public void onScaleEvent(float scale, int state) {
                XPlayerNative.onNativeScale(scale, state);
            }
        });

        if (XPlayerNative.nativeInit(ip, videoPort, eventPort, reservePort) != 0) {
            Log.e(TAG, "onCreate: player could not start");
            finish();
        }
    }

    /**
     * The ports may come as int or String extras.
     */
    private String extra(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return value == null ? null : String.valueOf(value);
    }

    private int intExtra(String key) {
        try {
            return Integer.parseInt(extra(key));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XPlayerNative.nativePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XPlayerNative.nativeResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSingleton == this) {
            XPlayerNative.nativeQuit();
            mSingleton = null;
        }
    }

    /**
     * Closes the running player, if any. Safe to call from any thread and when none runs.
     */
    public static void exit(Activity caller) {
        final SDLActivity player = mSingleton;
        if (player == null) {
            return;
        }
        Log.d(TAG, "exit: from " + (caller == null ? null : caller.getClass().getSimpleName()));
        player.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!player.isFinishing()) {
                    player.finish();
                }
            }
        });
    }
}
