/*
 * Captures the device screen through MediaProjection, encodes it to H.264 with MediaCodec and
 * pushes the encoded frames to a URL through Streamer. Control arrives as broadcasts handled by
 * broadcastReceiver: start reads the size and url and calls recordStart, stop and exit call
 * recordStop, and switch calls streamswitch. Starting runs createEnvironment, configureMedia and
 * configureStreamer, then sets up the projection and virtual display, then starts a thread running
 * recordVirtualDisplay. That thread drains the encoder until mIsQuit is set and then releases the
 * codec, surface and virtual display. The static isRecordOn flag is set by the start paths,
 * cleared when the encode thread ends, and decides which broadcasts take effect.
 */
package com.cylalix.eschoolbag.mobclass.projection;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;
import com.cylalix.eschoolbag.mobclass.ui.activity.ProjectionActivity260;
import com.cylalix.rtmpstreamer.Streamer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class ScreenBroadcastService extends Service {
    private static final String TAG = "ScreenBroadcastService";

    // 当前屏幕方向宽度
    private int videoWidth = 1280;
    // 当前屏幕方向高度
    private int videoHeight = 720;
    /**
     * These static values are shared across the process; createEnvironment overwrites HighBirate
     * and LowBirate from the screen size, and onCreate calls it, so the literals here are replaced
     * as soon as the service is created.
     */
    public static int I_FRAME_INTERVAL = 5;

    public static int HighBirate = 2000000;
    public static int LowBirate = 1500000;
    /**
     * Chooses which of the two computed bitrates createEnvironment copies into videoBitrate.
     */
    public static boolean isHighBitrate = false;
    // 视频码率
    private int videoBitrate = LowBirate;

    /**
     * FrameRate sets the encoder frame rate, the capture rate, the repeat-frame delay and the
     * Streamer config; SampleRate is used only by Streamer.Config.
     */
    public static int FrameRate = 10;
    public static int SampleRate = 8000;

    // 屏幕像素密度
    private int screenDensity;
    public static final String ACTION_STARTRECORD = "action_startrecord";
    public static final String ACTION_STOPRECORD = "action_stoprecord";
    public static final String ACTION_SWITCHRECORD = "action_switchrecord";
    public static final String ACTION_EXITRECORD = "action_exitrecord";
    /**
     * Static so exit() can read it without an instance; it reflects the last recording started or
     * ended in the process.
     */
    public static boolean isRecordOn = false;

    // 流媒体服务
    private Streamer mStreamer = null;
    // 屏幕虚拟显示
    private MediaProjectionManager mMpmngr;
    private MediaProjection mMpj;
    // 编码与渲染
    private Surface mSurface = null;
    private MediaCodec mMediaCodec = null;
    private WindowManager wm;
    // 虚拟显示
    private VirtualDisplay mVirtualDisplay;
    // 编码输出缓冲信息
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    // 录制退出原子锁
    private AtomicBoolean mIsQuit = new AtomicBoolean(false);
    // 录制线程
    private Thread mEncodeThread = null;
    // 媒体投影回调（同一个对象，重复注册只记一次）
    private final MediaProjection.Callback mMpjCallback = new MediaProjection.Callback() {
    };
    /**
     * Kept so streamswitch can reconfigure Streamer with the url from the last start broadcast.
     */
    private String mUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化屏幕参数与码率
        createEnvironment();
        // The receiver is registered only after createEnvironment, so screen density and bitrate
        // are set before any start broadcast can arrive; onDestroy unregisters it.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ACTION_STARTRECORD);
        intentfilter.addAction(ACTION_STOPRECORD);
        intentfilter.addAction(ACTION_EXITRECORD);
        intentfilter.addAction(ACTION_SWITCHRECORD);
        // From API 33 the RECEIVER_NOT_EXPORTED flag limits the receiver to broadcasts from this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(broadcastReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 a receiver is exported; the signature permission keeps other apps' broadcasts out.
            this.registerReceiver(broadcastReceiver, intentfilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 初始化编码器
     */
    private void configureMedia() {
        // 初始化编码器
        if (mMediaCodec == null) {
            // The encoder is built only when none exists; release() nulls it after every
            // recording, so each start gets a new codec configured with the current width, height
            // and bitrate.
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    videoWidth,
                    videoHeight);
            format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
            // COLOR_FormatSurface means input comes from the Surface created below rather than
            // from queued buffers, which lets the virtual display render straight into the
            // encoder.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // I帧间隔
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            // 音频参数
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            // A capture rate equal to FrameRate tells the encoder that frames arrive at the same
            // rate they are encoded.
            format.setInteger(MediaFormat.KEY_CAPTURE_RATE, FrameRate);
            Log.d(TAG, "configureMedia: " + Build.MODEL);
            // Devices whose model string contains this text skip the repeat setting; on others,
            // with FrameRate 10, 1000000 / 10 = 100000 microseconds, so an unchanged screen still
            // yields a frame every 100 ms.
            if (!Build.MODEL.contains("PE-UL00")) {
                // 画面无变化时重复上一帧
                format.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 1000000 / FrameRate);
            }

            try {
                mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                MediaCodecInfo codecInfo = mMediaCodec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                MediaCodecInfo.EncoderCapabilities capabilities = codecCapabilities.getEncoderCapabilities();
                // CBR is requested only when the encoder reports support for it, otherwise the
                // codec keeps its default rate control; the codec is created before configure so
                // its capabilities can be queried while the format can still be changed.
                if (capabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
                    format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaCodec.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        // The input surface has to be created after configure and before start;
        // recordVirtualDisplay calls start later, and virtualDisplay hands this surface to the
        // projection as its target.
        if (mSurface == null)
            mSurface = mMediaCodec.createInputSurface();
    }

    /**
     * 初始化流媒体服务
     */
    private void configureStreamer(String url) {
        // The Streamer is created once and reused across recordings, while Config and setUrl run
        // on every call so a restart or switch picks up the new size and url.
        if (mStreamer == null) {
            mStreamer = new Streamer();
            mStreamer.setProjection(true);
        }
        mStreamer.Config(videoWidth, videoHeight, FrameRate, SampleRate);
        mStreamer.setUrl(url);
    }

    /**
     * 获取屏幕参数并计算码率
     */
    private void createEnvironment() {
        // Bitrates scale with the real display pixels, not with the requested video size: a 1080 x
        // 2340 screen gives HighBirate 1080*2340*2 = 5054400 and LowBirate 1080*2340*1.2 = 3032640
        // bits per second.
        mMpmngr = AppContext.getMpmngr();

        // 获取需要录屏的密度
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Passed to createVirtualDisplay so mirrored content is laid out at the device's own dpi.
        screenDensity = metrics.densityDpi;
        HighBirate = metrics.widthPixels * metrics.heightPixels * 2;
        LowBirate = (int) (metrics.widthPixels * metrics.heightPixels * 1.2);
        if(isHighBitrate){
            this.videoBitrate = HighBirate;
            Log.i(TAG, "ishigh:" +metrics.widthPixels + " x " + metrics.heightPixels );
        }else {
            this.videoBitrate = LowBirate;
            Log.i(TAG, "islow");
        }
    }

    /**
     * 停止录屏
     */
    private void recordStop() {
        // 通知线程，录制退出
        mIsQuit.set(true);
        // 编码线程退出
        Thread encodeThread = mEncodeThread;
        // Joining waits for recordVirtualDisplay to see mIsQuit, leave its loop and release the
        // codec, so Streamer.stop runs only after the last frame has been pushed; clearing
        // mEncodeThread first makes a second call skip the join. The projection is not stopped
        // here, so a later start reuses it.
        if (encodeThread != null) {
            mEncodeThread = null;
            try {
                encodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 工作线程退出
        mStreamer.stop();
    }

    /**
     * 开始录屏
     *
     * @param myurl url for server
     * @return 0 for success
     */
    private int recordStart(String myurl) {
        // Order matters: the codec surface must exist before startVirtual uses it as the display
        // target, and the streamer must be configured before it is started. If mStreamer.start
        // fails, -1 is returned before any projection or thread is set up and isRecordOn stays
        // false.
        createEnvironment();
        configureMedia();
        configureStreamer(myurl);
        // Cleared before the thread starts so the encode loop does not exit on its first check.
        mIsQuit.set(false);
        int ret = mStreamer.start();
        if (ret != 0) {
            return -1;
        }

        // 获取录屏画面
        startVirtual();
        // 开始编码线程
        mEncodeThread = new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "start startRecord");
                recordVirtualDisplay();
            }
        };
        mEncodeThread.start();
        // 设置录屏标记
        isRecordOn = true;
        return 0;
    }

    /**
     * 重新初始化流媒体服务，达到服务器切换目的
     *
     * @return 0 for success
     */
    private int streamswitch() {
        // 通知录制线程退出，但不释放媒体投影
        mIsQuit.set(true);
        // Same shutdown of the encode thread as recordStop but the Streamer is left running; the
        // thread's release() frees codec, surface and virtual display, and the steps below rebuild
        // them for mUrl on the existing projection. Always returns 0, and Streamer.start is not
        // called here.
        Thread encodeThread = mEncodeThread;
        if (encodeThread != null) {
            mEncodeThread = null;
            try {
                encodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        createEnvironment();
        configureMedia();
        configureStreamer(mUrl);
        mIsQuit.set(false);

        // 复用录屏画面
        startVirtual();
        // 启动编码线程
        mEncodeThread = new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "start startRecord");
                recordVirtualDisplay();
            }
        };
        mEncodeThread.start();
        // 设置录屏标记
        isRecordOn = true;
        return 0;
    }

    /**
     * 开启录屏服务
     */
    private void startVirtual() {
        // Reuses a projection obtained earlier, such as in onStartCommand on API 29 and above, and
        // builds one from the saved permission result only when none exists yet.
        if (mMpj != null) {
            virtualDisplay();
        } else {
            setUpMediaProjection();
            virtualDisplay();
        }
    }

    /**
     * 初始化录屏服务
     */
    private void setUpMediaProjection() {
        // The result code and intent are the screen-capture permission result stored in
        // AppContext; if getMediaProjection throws, mMpj keeps its previous value and the error is
        // only printed.
        int resultcode = AppContext.getResultCode();
        Intent intent = AppContext.getResultIntent();
        try {
            mMpmngr = AppContext.getMpmngr();
            // 获取媒体投影
            mMpj = mMpmngr.getMediaProjection(resultcode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 29 the service must be in the foreground before it obtains a projection, so
        // createNotificationChannel, which calls startForeground, runs before getMediaProjection;
        // below API 29 the projection is obtained later in startVirtual.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            createNotificationChannel();

            int resultcode = AppContext.getResultCode();
            Intent projectionintent = AppContext.getResultIntent();

            try {
                mMpmngr = AppContext.getMpmngr();
                // 获取媒体投影
                mMpj = mMpmngr.getMediaProjection(resultcode, projectionintent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createNotificationChannel() {
        //app 在后台时，使用startForeground方法让service前台服务，通知取值为NotificationChannel的id
        final String CHANNELID = "1001";
        //创建notification builder
        Notification.Builder builder = new Notification.Builder(this);
        // The channel id is set on the builder only from API 26, the level where notification
        // channels exist.
        builder.setSmallIcon(R.drawable.main_projection)
                .setContentTitle(getString(R.string.app_mob_name))
                .setContentText(getString(R.string.background_keep));
        //针对Android 8.0需要设置NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNELID);
        }
        //创建personal channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //id需要和创建notification builder中的setChannelId方法取值一样
            NotificationChannel channel = new NotificationChannel(
                    CHANNELID,
                    "notification_name",
                    NotificationManager.IMPORTANCE_LOW
            );
            // Creating a channel whose id already exists does not add a second one, so repeated
            // onStartCommand calls reuse the same channel.
            notificationManager.createNotificationChannel(channel);
        }
        //发送通知
        //builder.build()是API16之后就有的!
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        final int NOTIFICATIONID = 110;
        // Using the fixed id 110 each time means a repeated call replaces the same notification
        // instead of posting another.
        startForeground(NOTIFICATIONID, notification);
    }

    /**
     * 初始化虚拟屏幕
     */
    private void virtualDisplay() {
        // 以 Android 14 为目标时，开始录屏前必须注册回调
        mMpj.registerCallback(mMpjCallback, null);
        // AUTO_MIRROR makes the virtual display mirror the default display into mSurface at
        // videoWidth x videoHeight, so frames land directly in the encoder input; both mMpj and
        // mSurface must be non-null when this runs.
        mVirtualDisplay = mMpj.createVirtualDisplay("capture_screen", videoWidth, videoHeight, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mSurface, null, null);
    }


    /**
     * 启动虚拟屏幕，开始编码，并推流到服务器
     */
    private void recordVirtualDisplay() {
        // Runs only on the encode thread; the codec is started here, after the virtual display is
        // already feeding its input surface.
        mMediaCodec.start();

        while (!mIsQuit.get()) {
            // Waits up to 10000 microseconds (10 ms) for output; on timeout it rechecks the quit
            // flag and sleeps 5 ms, while other negative codes such as a format change are
            // skipped.
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (mIsQuit.get()) {
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            } else if (index >= 0) {
                ByteBuffer mbuffer = mMediaCodec.getOutputBuffer(index);
                byte[] outData = new byte[mBufferInfo.size];
                mbuffer.get(outData);

                // NAL单元类型，7/8为SPS/PPS
                int type = (outData[4] & 0x1f);
                if (type != 7 && type != 8) {
                    int isSyncFrame = (type == 5 ? 1 : 0);
                    mStreamer.pushencodedvideo(outData, isSyncFrame);
                    mMediaCodec.releaseOutputBuffer(index, false);
                } else {
                    // Codec configuration data goes to setVideoInfo instead of being pushed as a
                    // frame; both branches return the buffer to the codec so it can be reused.
                    mStreamer.setVideoInfo(outData);
                    mMediaCodec.releaseOutputBuffer(index, false);
                }
            }
        }
        //结束编码过程
        release();
        // 设置录屏标记
        isRecordOn = false;
    }

    /**
     * 释放编码器
     */
    private void release() {
        // Clears mIsQuit so the next start finds it reset; the codec is stopped before it is
        // released, and surface and virtual display are nulled so configureMedia and
        // virtualDisplay build new ones next time. It runs both from the encode thread and from
        // onDestroy, and the null checks make a second call skip the work.
        mIsQuit.set(false);
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    /**
     * 停止服务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        this.unregisterReceiver(broadcastReceiver);
        // The projection is stopped only here, so it lives across stop and start cycles for as
        // long as the service exists.
        if (mMpj != null) {
            mMpj.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lets callers stop recording with only a Context; the broadcast is sent only while a
     * recording is on and is handled by the receiver registered in onCreate.
     */
    public static void exit(Context mInstance) {
        if (ScreenBroadcastService.isRecordOn) {
            Intent stopRecordIntent = new Intent();
            stopRecordIntent.setAction(ACTION_STOPRECORD);
            mInstance.sendBroadcast(stopRecordIntent);
        }
    }

    /**
     * onReceive runs on the main thread, so recordStop and streamswitch hold it while they join
     * the encode thread.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(ACTION_STARTRECORD)) {
                if (ScreenBroadcastService.isRecordOn == false) {
                    // Width and height default to 1280 x 720 when the extras are missing; they
                    // take effect because the codec is rebuilt for each start.
                    videoWidth = intent.getIntExtra("width", 1280);
                    videoHeight = intent.getIntExtra("height", 720);
                    mUrl = intent.getStringExtra("url");
                    Log.i(TAG, "onReceive: " + mUrl);
                    Log.i(TAG, "w:" + videoWidth + "x h:" + videoHeight);
                    if (TextUtils.isEmpty(mUrl)) {
                        Toast.makeText(context, R.string.url_is_null, Toast.LENGTH_LONG).show();
                    } else {
                        int ret = recordStart(mUrl);
                        Log.i(TAG, "onReceive: ret=" + ret);
                        // The toast, the EventProjection(true) event and the ProjectionActivity260
                        // view change happen only after a successful start; a failed start is only
                        // logged.
                        if (ret == 0) {
                            Toast.makeText(context, R.string.projection_start, Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new EventProjection(true));
                            if (ProjectionActivity260.mContext != null) {
                                ((ProjectionActivity260)ProjectionActivity260.mContext).changeView();
                            }
                        }
                    }
                }
            } else if (action.equals(ACTION_STOPRECORD)) {
                if (ScreenBroadcastService.isRecordOn) {
                    recordStop();
                    Toast.makeText(context, R.string.projection_stop, Toast.LENGTH_LONG).show();
                }
            } else if (action.equals(ACTION_EXITRECORD)) {
                if (ScreenBroadcastService.isRecordOn) {
                    recordStop();
                }
                // Exit stops any running recording first and then stops the service, which leads
                // to onDestroy.
                stopSelf();

            } else if (action.equals(ACTION_SWITCHRECORD)) {
                // A switch is ignored while nothing is recording.
                if (ScreenBroadcastService.isRecordOn) {
                    streamswitch();
                }
            }
        }

    };
}
