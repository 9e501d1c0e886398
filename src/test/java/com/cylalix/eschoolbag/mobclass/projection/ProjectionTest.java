/*
 * Drives three projection paths end to end against room.pc: the phone's screen sent through the
 * encoder, the PC's screen shown in the remote player with touches sent back, and the camera
 * streamed live. Before each test, devices() installs a microphone that returns silence at
 * real-time pace and an H.264 encoder whose first output is a fixed codec-config packet and whose
 * later outputs are each input deflated behind a prefix. tearDown() removes both. Each test taps
 * from a controller tile to its screen and then waits on lines room.pc prints. seen(), line(),
 * command() and videoTagsAtClose() drain those lines into one shared list, so earlier lines stay
 * matchable for the rest of the test.
 */
package com.cylalix.eschoolbag.mobclass.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.controller.Controller;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.activity.ProjectionActivity260;
import com.cylalix.eschoolbag.mobclass.ui.activity.SyncScreenActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.Classroom;
import com.cylalix.rtmpstreamer.CameraPreview;
import com.cylalix.rtmpstreamer.Streamer;
import com.cylalix.rtmpstreamer.StreamerTcpActivity;
import com.cylalix.xplayer.SDLActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.Deflater;

/** Projection of the phone's screen, the PC remote view and live camera streaming, to the stand-in PC. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProjectionTest {
    /**
     * One classroom per test: room.run, room.pc and the controller screen all come from it, and
     * tearDown leaves it.
     */
    private final Classroom room = new Classroom();
    /** Every line the stand-in PC printed so far: the stream and the commands run on their own threads. */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void devices() {
        // The microphone: silence at the pace of 8000 Hz 16-bit mono, as a real read blocks.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                try {
                    // 8000 samples of 2 bytes is 16000 bytes a second, or 16 per millisecond, so
                    // size / 16 is the read's duration: 3200 bytes sleep 200 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still reports a full read.
                    Thread.currentThread().interrupt();
                }
                // Reports every requested byte as read, so the recorder never sees a short or
                // failed read.
                return size;
            }
        });
        // The phone's H.264 encoder: codec config (SPS, PPS) first, then each picture deflated as a frame.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        // Registers a surface-input AVC encoder named "avc.encoder" in the codec list, so code
        // that looks up an encoder for this 1280x720 format finds one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // 4 << 20 is 4,194,304 bytes for both input and output buffers. That is room for one
        // 720x1280 ARGB screenshot of 3,686,400 bytes, as fed below.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    // False until the first process call, which then emits the config instead of a
                    // picture.
                    private boolean configSent;

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        if (!configSent) {
                            configSent = true;
                            out.put(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80});
                            // Consumes the first input without encoding it, so the first of the
                            // three screenshots queued in the test comes out as the config packet,
                            // not as a picture.
                            in.position(in.limit());
                            return;
                        }
                        byte[] picture = new byte[in.remaining()];
                        in.get(picture);
                        Deflater d = new Deflater();
                        d.setInput(picture);
                        d.finish();
                        // Sized at the picture length plus 64 bytes. deflate returns in n how many
                        // bytes it wrote, and only those n are appended.
                        byte[] frame = new byte[picture.length + 64];
                        int n = d.deflate(frame);
                        out.put(new byte[]{0, 0, 0, 1, 0x65}).put(frame, 0, n);
                    }
                }));
    }

    @After
    public void tearDown() {
        room.leave();
        // The shadow audio source and codec registrations are static, so they are cleared here;
        // otherwise the next test would find this test's encoder and microphone.
        ShadowAudioRecord.clearSource();
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    private TeacherControllerActivity connect() throws Exception {
        // Starts the room and connects the phone through the QR path, failing at once if no
        // controller screen comes up.
        room.start();
        TeacherControllerActivity tc = room.connectByQr();
        assertNotNull("controller", tc);
        return tc;
    }

    /** The first line the stand-in PC printed that matches, waiting for it; null on timeout. */
    private String line(Predicate<String> match, long timeoutMs) {
        // The one-element array lets the lambda hand the match back out. Each poll of the wait
        // drains room.pc's queue again.
        String[] found = new String[1];
        room.run.waitFor(() -> (found[0] = seen(match).stream().findFirst().orElse(null)) != null, timeoutMs);
        return found[0];
    }

    /** The lines the stand-in PC printed so far that match. */
    private List<String> seen(Predicate<String> match) {
        // Moves every queued line into seen and empties room.pc.lines(). Because the queue is
        // polled, lines taken once can only be found in seen afterwards.
        for (String l; (l = room.pc.lines().poll()) != null; ) {
            seen.add(l);
        }
        // Filters the whole history, so a line matched by an earlier wait still matches, and a
        // repeated pattern always yields its oldest line first.
        return seen.stream().filter(match).collect(Collectors.toList());
    }

    /** The params of the command with this code the stand-in PC received; null on timeout. */
    private String command(int code, long timeoutMs) {
        String l = line(s -> s.startsWith("command " + code + " "), timeoutMs);
        // Strips the prefix: "command 701 null" gives "null".
        return l == null ? null : l.substring(("command " + code + " ").length());
    }

    /** Video tags the stand-in PC got on the live port once the phone closed the stream. */
    private int videoTagsAtClose() {
        // Allows up to 8 s for room.pc to report the live stream closed.
        String closed = line(l -> l.startsWith("live ") && l.contains("(closed)"), 8000);
        assertNotNull("stream closed", closed);
        // Takes the digits between " video " and " audio": a line containing "(closed) video 3
        // audio 40" gives 3.
        return Integer.parseInt(closed.replaceAll(".* video (\\d+) audio.*", "$1"));
    }

    @Test
    public void phoneScreenIsProjectedToThePc() throws Exception {
        TeacherControllerActivity tc = connect();
        // Taps the projection tile, then the phone option on the sync screen, then Start.
        Controller.tile(tc, OptType.PROJECTION).performClick();
        SyncScreenActivity sync = Controller.opened(room.run, SyncScreenActivity.class);
        sync.findViewById(R.id.layout_phone).performClick();
        ProjectionActivity260 projection = Controller.opened(room.run, ProjectionActivity260.class);
        projection.findViewById(R.id.tv_start).performClick();

        // The system's consent dialog: the teacher allows capturing the screen.
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Binder grant = new Binder();
        // The projection token is a dynamic proxy: asBinder returns grant, boolean methods return
        // true, int methods return 0, and any other method returns null.
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    Class<?> t = m.getReturnType();
                    return m.getName().equals("asBinder") ? grant : t == boolean.class ? Boolean.TRUE : t == int.class ? 0 : null;
                });
        // Attaching the proxy under the interface's descriptor makes grant.queryLocalInterface
        // return it, so IMediaProjection.Stub.asInterface on this binder yields the proxy rather
        // than a remote stub.
        grant.attachInterface(token, IMediaProjection.class.getName());
        Intent data = new Intent();
        android.os.Bundle extras = new android.os.Bundle();
        // The grant binder travels in the result under EXTRA_MEDIA_PROJECTION, the key
        // MediaProjectionManager reads.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, grant);
        data.putExtras(extras);
        // Delivers RESULT_OK with this data to the activity's onActivityResult, as if the teacher
        // had accepted the dialog.
        shadowOf(projection).receiveResult(consent, Activity.RESULT_OK, data);

        // Command 700 opens the projection on the PC. Source type 2 here contrasts with type 1 in
        // the camera test.
        assertEquals("{\"pixelWidth\":1440,\"pixelHeight\":900,\"replyPort\":1,\"sourceType\":2}", command(700, 5000));
        assertNotNull("phone pushes to the port of header 703", line(l -> l.startsWith("live connection"), 5000));
        // Polls the service's static flag for up to 5 s.
        assertTrue("recording", room.run.waitFor(() -> ScreenBroadcastService.isRecordOn, 5000));
        assertEquals(projection.getString(R.string.end_projection), ((android.widget.TextView) projection.findViewById(R.id.tv_start)).getText().toString());

        // The virtual display draws the phone's screen into the encoder's input surface.
        ScreenBroadcastService service = (ScreenBroadcastService) room.run.services.stream()
                .filter(s -> s instanceof ScreenBroadcastService).findFirst().get();
        // The service's encoder is private. Reflection reaches it so the test can queue pixels
        // into the encoder's input itself.
        Field f = ScreenBroadcastService.class.getDeclaredField("mMediaCodec");
        f.setAccessible(true);
        MediaCodec encoder = (MediaCodec) f.get(service);
        Controller.layout(projection);
        // 720x1280 matches the 360x640 dp xhdpi screen set on the class, at 2 px per dp, giving
        // 3,686,400 ARGB bytes.
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        projection.getWindow().getDecorView().draw(new Canvas(shot));
        ByteBuffer pixels = ByteBuffer.allocate(shot.getByteCount());
        shot.copyPixelsToBuffer(pixels);
        byte[] screen = pixels.array();
        // Queues three inputs at 0, 100 and 200 ms. The first becomes the codec config and the
        // other two become pictures, which is where the final count of 3 comes from.
        for (int frame = 0; frame < 3; frame++) {
            // Waits up to 1,000,000 µs, one second, for a free input buffer.
            int index = encoder.dequeueInputBuffer(1000000);
            encoder.getInputBuffer(index).put(screen, 0, screen.length);
            encoder.queueInputBuffer(index, 0, screen.length, frame * 100000L, 0);
        }
        // A condition that is never true makes the wait run for the full 500 ms, giving the
        // outputs time to reach room.pc.
        room.run.waitFor(() -> false, 500);

        Controller.pause(room.run);
        // Tapping Start again ends the projection, and the PC gets 701 with null params.
        projection.findViewById(R.id.tv_start).performClick(); // end the projection
        assertEquals("null", command(701, 5000));
        assertEquals("codec config and two pictures arrived", 3, videoTagsAtClose());
    }

    @Test
    public void pcScreenIsViewedAndTouchedFromThePhone() throws Exception {
        TeacherControllerActivity tc = connect();
        Controller.tile(tc, OptType.PROJECTION).performClick();
        SyncScreenActivity sync = Controller.opened(room.run, SyncScreenActivity.class);
        sync.findViewById(R.id.layout_pc).performClick();
        // Choosing the PC sends 1700. The PC's answer (header 300) then opens the player.
        assertEquals("null", command(1700, 5000));
        SDLActivity player = Controller.opened(room.run, SDLActivity.class);
        assertNotNull("remote view opened by header 300", player);
        Controller.layout(player);

        ViewGroup picture = player.findViewById(R.id.xplayer_layout);
        Controller.pause(room.run); // touches count from 500 ms after the picture is shown
        // The down event is at t and the up event 50 ms later, both at (200, 300) in the picture's
        // coordinates.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        // Waits for exactly three remote events: a down (0) and an up (1), with the up arriving
        // twice.
        room.run.waitFor(() -> seen(l -> l.startsWith("remote event")).size() == 3, 5000);
        assertEquals("a tap, and the lift sent again as the layout does", List.of("remote event touch 0 200.0 300.0 200.0 300.0",
                "remote event touch 1 200.0 300.0 200.0 300.0", "remote event touch 1 200.0 300.0 200.0 300.0"),
                seen(l -> l.startsWith("remote event")));

        // Finishing alone does not run onDestroy under Robolectric. The test calls it and resumes
        // the sync screen, as returning to it would.
        player.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(player);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(sync);
        assertEquals("null", command(1701, 5000));
        String video = line(l -> l.startsWith("remote video"), 5000);
        assertNotNull(video);
        // The third word of the "remote video" line must be a number above zero: "remote video
        // 5120" gives 5120.
        assertTrue("the PC's screen was sent to the player", Long.parseLong(video.split(" ")[2]) > 0);
    }

    @Test
    public void cameraIsStreamedLiveToThePc() throws Exception {
        // Camera and microphone are granted up front so the live screen can open both without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TeacherControllerActivity tc = connect();
        Controller.tile(tc, OptType.LIVE).performClick();
        StreamerTcpActivity live = Controller.opened(room.run, StreamerTcpActivity.class);
        CameraPreview preview = (CameraPreview) ((ViewGroup) live.findViewById(R.id.camera_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder); // the display made the preview's surface: the camera opens
        }

        View panel = live.findViewById(R.id.operation_layout);
        live.findViewById(R.id.quality_text).performClick();
        // The first tap hides the quality panel (INVISIBLE once its slide ends) and the second
        // shows it again. Each waits up to 3 s for the animation.
        assertTrue("the quality panel slides out", room.run.waitFor(() -> panel.getVisibility() == View.INVISIBLE, 3000));
        live.findViewById(R.id.quality_text).performClick();
        assertTrue("and back in, in portrait", room.run.waitFor(() -> panel.getVisibility() == View.VISIBLE, 3000));

        live.findViewById(R.id.record).performClick();
        // Record sends 700 with source type 1 and the streamer's own frame size, then 702 with
        // setting 0.
        String start = command(700, 5000);
        assertEquals("{\"pixelWidth\":" + Streamer.screenwidth + ",\"pixelHeight\":" + Streamer.screenheight
                + ",\"replyPort\":1,\"sourceType\":1}", start);
        assertEquals("{\"setting\":0}", command(702, 5000));
        assertTrue("streaming to the port of header 703", Streamer.isStarted());

        // NV21 holds a full-size luma plane plus a half-size chroma plane, so width × height × 3/2
        // bytes; 640x480 gives 460,800. The zeroed array simply has that size.
        byte[] picture = new byte[Streamer.screenwidth * Streamer.screenheight * 3 / 2]; // NV21
        for (int i = 0; i < 3; i++) {
            // Three frames handed to the preview account for the three video tags expected at
            // close.
            preview.onPreviewFrame(picture, null); // the camera delivers a picture
        }
        // A second Record tap pauses the stream, which sends 704.
        live.findViewById(R.id.record).performClick(); // pause
        assertEquals("null", command(704, 5000));

        live.findViewById(R.id.quit_text).performClick();
        // Quit only finishes the activity. Destroying it by hand ends the stream and sends 701.
        room.run.waitFor(live::isFinishing, 3000);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(live);
        assertEquals("null", command(701, 5000));
        assertEquals("three pictures arrived", 3, videoTagsAtClose());
    }
}
