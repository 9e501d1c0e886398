/*
 * Runs each path by which a file reaches the PC, end to end: a camera photo, a photo edited with
 * the pen, album photos, a recorded video, a document picked in the file selector, and files and
 * URLs pushed by the host app, plus cases where nothing should be sent. Before each test, a
 * Classroom is started with a temporary folder for received files, and the controller is connected
 * by QR. After each test, every recorded screen is destroyed, the socket is released, the event
 * bus is renewed and the classroom is stopped. Checks read the classroom's line log. awaitSaved
 * waits for file lines and loads the named files so they can be compared byte for byte.
 */
package com.cylalix.eschoolbag.mobclass.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.controller.Controller;
import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.StorageUtils;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.CameraActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditPicActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadImagePreviewActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadVideoActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallNewActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.VideoCaptureActivity;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadMainActivity;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Uploads to the PC, each from the controller connected to the stand-in PC and ending
 * with the file the stand-in saved, compared with the phone's bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UploadTest {
    /**
     * Gives each test a new folder and deletes it afterwards, so files saved by one test cannot
     * satisfy another's wait.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Exposes the running method's name so connect() can change the classroom's options before
     * start().
     */
    @Rule
    public TestName test = new TestName();
    /**
     * A new Classroom for each test, because JUnit creates a new test instance for each method.
     */
    private final Classroom room = new Classroom();
    private TeacherControllerActivity controller;

    @Before
    public void connect() throws Exception {
        // The folder where the classroom writes received files. awaitSaved reads them back from
        // here.
        room.options.files = tmp.newFolder("pc");
        // A test named with the BeforePc24 suffix runs against a PC that reports teacher software
        // 2.3.5. This must be set before start() to take effect on the connection.
        if (test.getMethodName().endsWith("BeforePc24")) room.options.teacherSoftwareVersion = "2.3.5";
        room.start();
        controller = room.connectByQr();
        assertNotNull("controller", controller);
    }

    @After
    public void stop() {
        // The screens and the connection end with the test, as when Android ends the app.
        for (int i = room.run.activities.size() - 1; i >= 0; i--) {
            if (!room.run.activities.get(i).isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room.run.activities.get(i));
            }
        }
        // Releases the main socket before the room stops, so the next test's connect() starts from
        // a released socket.
        MainSocket.getSocket().release();
        Classroom.freshEventBus();
        room.stop();
    }

    @Test
    public void photoFromCameraIsSavedByThePc() throws Exception {
        byte[] jpeg = jpeg(0);
        takePhoto(jpeg).findViewById(R.id.upload_tv).performClick();
        // Exactly one file is expected. Equality with the captured bytes shows the photo was sent
        // unchanged.
        assertArrayEquals(jpeg, awaitSaved(1, 20000).values().iterator().next());
    }

    @Test
    public void strokeDrawnWithThePenReachesThePc() throws Exception {
        byte[] jpeg = jpeg(7);
        UploadImagePreviewActivity preview = takePhoto(jpeg);

        preview.findViewById(R.id.img_pen).performClick();
        EditPicActivity edit = room.run.waitForActivity(EditPicActivity.class, 5000);
        assertNotNull("edit screen", edit);
        View canvas = edit.findViewById(R.id.canvasViewlib);
        // Width and height stay 0 until layout, and the stroke coordinates below are computed from
        // them.
        assertTrue("the photo is laid out", room.run.waitFor(() -> canvas.getWidth() > 0 && canvas.getHeight() > 0, 5000));
        // The stroke runs from 10% to 90% of the width along the middle, drifting down by up to 9
        // px. Events are 20 ms apart, and the finger lifts at 220 ms.
        float w = canvas.getWidth(), y = canvas.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * .1f, y, 0));
        for (int i = 2; i <= 9; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, w * i / 10f, y + i, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, w * .9f, y + 9, 0));
        edit.findViewById(R.id.tv_right).performClick();
        assertTrue("the edit is saved", room.run.waitFor(edit::isFinishing, 5000));
        // Robolectric does not route an activity result back on its own, so the edit screen's
        // result is handed to the preview by hand.
        shadowOf(preview).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        preview.findViewById(R.id.upload_tv).performClick();
        byte[] saved = awaitSaved(1, 20000).values().iterator().next();
        assertFalse("the PC got the edited photo", Arrays.equals(jpeg, saved));
        Bitmap image = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertNotNull("an image", image);
        // The edited file keeps the 160×120 size of the JPEG built by jpeg(), so the pixel bands
        // in red() line up with the canvas middle.
        assertEquals(160, image.getWidth());
        assertEquals(120, image.getHeight());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int drawn = red(image), before = red(photo);
        // Random noise already holds some red-looking pixels, so the count from the unedited photo
        // serves as the baseline. The stroke must add more than 100 such pixels.
        assertTrue("the red stroke is in the photo: " + before + " -> " + drawn, drawn > before + 100);
    }

    /** Pixels of the pen's red (#ff1100) across the middle band, where the stroke runs. */
    private static int red(Bitmap b) {
        int n = 0;
        // Rows 45 to 74 are a 30-row band around the image's middle at row 60, which covers the
        // stroke's up-to-9 px drift.
        for (int y = 45; y < 75; y++) {
            for (int x = 0; x < 160; x++) {
                int c = b.getPixel(x, y);
                // The test takes the red, green and blue bytes of the ARGB int. For #ff1100 these
                // are 255, 17 and 0, which passes the >200, <70, <70 test.
                if ((c >> 16 & 0xff) > 200 && (c >> 8 & 0xff) < 70 && (c & 0xff) < 70) n++;
            }
        }
        return n;
    }

    @Test
    public void photosFromTheAlbumAreSavedByThePc() throws Exception {
        // Two photos in the same Camera bucket, built from different seeds, so their bytes differ.
        File a = mediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", "IMG_1.jpg", "image/jpeg", jpeg(1));
        File b = mediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", "IMG_2.jpg", "image/jpeg", jpeg(2));
        ImageWallNewActivity wall = openAlbum();
        assertNotNull("album screen", wall);
        GridView grid = wall.findViewById(R.id.gv_photo);
        // Waits for two child views, because the album loads its grid asynchronously.
        assertTrue("the album lists both photos", room.run.waitFor(() -> grid.getChildCount() == 2, 10000));
        grid.getChildAt(0).findViewById(R.id.iv_check).performClick();
        grid.getChildAt(1).findViewById(R.id.iv_check).performClick();
        wall.findViewById(R.id.upload_tv).performClick();

        Map<String, byte[]> saved = awaitSaved(2, 20000);
        // Files are matched by name, so the order in which the PC saves them does not matter.
        assertArrayEquals(Files.readAllBytes(a.toPath()), saved.get(a.getName()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), saved.get(b.getName()));
    }

    @Test
    public void recordedVideoIsSavedByThePc() throws Exception {
        byte[] video = recordAndUpload();
        assertArrayEquals(video, awaitSaved(1, 20000).values().iterator().next());
    }

    @Test
    public void recordedVideoGoesByTheOldVideoTransferBeforePc24() throws Exception {
        byte[] video = recordAndUpload();
        // On the 2.3.5 PC, a line starting with command 560 must come before the file arrives.
        assertNotNull("the video header", room.awaitLine(l -> l.startsWith("command 560 "), 10000));
        assertArrayEquals(video, awaitSaved(1, 20000).values().iterator().next());
    }

    /** Records a video from the VIDEO tile (a file stands in for the recorder's output) and taps upload. */
    private byte[] recordAndUpload() throws Exception {
        // Grants camera permission and registers a back camera 0 with a high-quality camcorder
        // profile, so the capture screen finds a camera and a profile to record with.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(60, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 1280, 720, 3, 96000, 44100, 1));
        Controller.tapTile(room.run, controller, OptType.VIDEO);
        VideoCaptureActivity capture = room.run.waitForActivity(VideoCaptureActivity.class, 5000);
        assertNotNull("recording screen", capture);
        SurfaceView preview = capture.findViewById(R.id.sv_capture);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates a surface, so each registered callback is told by hand that
        // one exists.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
        AppRun.screenshot(capture, "video-capture");
        capture.findViewById(R.id.iv_record).performClick();
        AppRun.screenshot(capture, "video-capture-recording");
        // The recorder is a private field, read by reflection only to learn the output path it was
        // given.
        MediaRecorder recorder = ReflectionHelpers.getField(capture, "recorder");
        // Seed 3 makes the 40000 bytes the same on every run, and they are written where the
        // recorder would write.
        byte[] video = random(40000, 3); // what the recorder wrote
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), video);
        // The second tap on the record button stops recording, which leads to the upload screen.
        capture.findViewById(R.id.iv_record).performClick();

        UploadVideoActivity upload = room.run.waitForActivity(UploadVideoActivity.class, 5000);
        assertNotNull("video upload screen", upload);
        upload.findViewById(R.id.upload_btn).performClick();
        return video;
    }

    @Test
    public void documentChosenInTheFileSelectorIsSavedByThePc() throws Exception {
        File doc = mediaFile(MediaStore.Files.getContentUri("external"), "Documents/", "lesson.docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", random(30000, 4));
        Controller.tapTile(room.run, controller, OptType.UPLOADFILE);
        FileSelectorActivity selector = room.run.waitForActivity(FileSelectorActivity.class, 5000);
        assertNotNull("file selector", selector);
        ListView list = listedOn(selector, R.string.file_tab_doc, "the documents page lists the file");
        list.getChildAt(0).findViewById(R.id.layout_file).performClick();
        // A condition that never holds, so this is simply a 200 ms pause that lets the selection
        // take effect before upload is tapped.
        room.run.waitFor(() -> false, 200);
        list.getChildAt(0).findViewById(R.id.btn_upload).performClick();
        assertArrayEquals(Files.readAllBytes(doc.toPath()), awaitSaved(1, 20000).get(doc.getName()));
    }

    @Test
    public void fileSelectorShowsTheSizeOfA3GbRecordingAndNamesTheBuiltInStorage() throws Exception {
        File recording = mediaFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Recordings/", "lecture.mp3",
                "audio/mpeg", random(1000, 6));
        try (java.io.RandomAccessFile grown = new java.io.RandomAccessFile(recording, "rw")) {
            // 3L keeps the product in long: 3 × 1024³ = 3221225472, which is larger than int's
            // maximum of 2147483647. setLength grows the 1000-byte file without writing the bytes.
            grown.setLength(3L * 1024 * 1024 * 1024); // sparse, as a long recording
        }
        Controller.tapTile(room.run, controller, OptType.UPLOADFILE);
        FileSelectorActivity selector = room.run.waitForActivity(FileSelectorActivity.class, 5000);
        assertNotNull("file selector", selector);
        ListView list = listedOn(selector, R.string.file_tab_audio, "the music page lists the file");
        String detail = ((TextView) list.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString();
        // The size column must show 3 GiB as 3.0G, with spaces on both sides.
        assertTrue(detail, detail.contains(" 3.0G "));
        // A one-second pause so the list settles before the screenshot.
        room.run.waitFor(() -> false, 1000);
        AppRun.screenshot(selector, "file-selector-large-recording");
        // The path of the external storage directory must be named with the internal-flash string.
        assertEquals(selector.getString(R.string.internal_flash),
                StorageUtils.getUtils(selector).getRootPathName(Environment.getExternalStorageDirectory().getPath()));
    }

    @Test
    public void filePushedByTheHostAppIsSavedByThePc() throws Exception {
        // 300 KiB is 307200 bytes, and 255 KiB is 261120, so the file needs a full chunk and a
        // 46080-byte remainder.
        File file = deviceFile("Download/notes.pdf", random(300 * 1024, 5)); // more than one 255 KiB chunk
        grantPushPermissions();
        // The last three arguments are null, null and false, unlike the URL pushes below, which
        // pass a name and true.
        MobClass.push(controller, file.getPath(), null, null, false);
        assertNotNull("push screen", room.run.waitForActivity(UploadMainActivity.class, 5000));
        // The PC saves the file under its base name, notes.pdf.
        assertArrayEquals(Files.readAllBytes(file.toPath()), awaitSaved(1, 20000).get("notes.pdf"));
    }

    @Test
    public void urlPushedByTheHostAppReachesThePcAndStopPushFileClosesThePush() throws Exception {
        grantPushPermissions();
        MobClass.push(controller, "http://classroom.example/lesson.pptx", "第一课", "pptx", true);
        UploadMainActivity push = room.run.waitForActivity(UploadMainActivity.class, 5000);
        assertNotNull("push screen", push);
        // Waits for command 901 and returns its parameters, which the test checks as JSON text for
        // the url and fileName fields.
        String params = room.awaitCommand(901, 10000);
        assertNotNull("the PC got the URL", params);
        assertTrue(params, params.contains("\"url\":\"http://classroom.example/lesson.pptx\"")
                && params.contains("\"fileName\":\"第一课\""));
        MobClass.stopPushFile();
        assertTrue("the push screen closes", room.run.waitFor(push::isFinishing, 5000));
    }

    @Test
    public void urlWithoutAnExtensionAndANameWithoutADotReachesThePc() throws Exception {
        grantPushPermissions();
        // The URL has no extension, the name has no dot, and no type is passed. The test checks
        // only that command 901 still goes out.
        MobClass.push(controller, "http://classroom.example/lesson", "第一课", null, true);
        assertNotNull("push screen", room.run.waitForActivity(UploadMainActivity.class, 5000));
        assertNotNull("the PC got the URL", room.awaitCommand(901, 10000));
    }

    @Test
    public void emptyAlbumSelectionAndMissingFileSendNothing() throws Exception {
        ImageWallNewActivity wall = openAlbum();
        // Upload is tapped with no photo checked.
        wall.findViewById(R.id.upload_tv).performClick();
        assertTrue("the album asks for a choice", room.run.waitFor(() -> "请选择图片再上传".equals(ShadowToast.getTextOfLatestToast()), 2000));

        grantPushPermissions();
        // A path in the temporary root that is never created.
        MobClass.push(controller, new File(tmp.getRoot(), "gone.pdf").getPath(), null, null, false);
        UploadMainActivity push = room.run.waitForActivity(UploadMainActivity.class, 5000);
        TextView progress = push.findViewById(R.id.tv_progress);
        assertTrue("the push reports its failure", room.run.waitFor(
                () -> push.getString(R.string.push_error2).contentEquals(progress.getText()), 10000));
        // The prefix command 90 covers 901 and any other id starting with 90. Waiting 1 s with no
        // such line means no push command was sent.
        assertNull("nothing reached the PC", room.awaitLine(l -> l.startsWith("command 90"), 1000));
    }

    /** Opens the album from the PIC tile's camera screen. */
    private ImageWallNewActivity openAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Controller.tapTile(room.run, controller, OptType.PIC);
        // The album is reached only through the camera screen's album button.
        room.run.waitForActivity(CameraActivity.class, 5000).findViewById(R.id.btn_album).performClick();
        return room.run.waitForActivity(ImageWallNewActivity.class, 5000);
    }

    /** Takes this picture from the PIC tile's camera, as its shutter hands it over; returns the preview screen. */
    private UploadImagePreviewActivity takePhoto(byte[] jpeg) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Controller.tapTile(room.run, controller, OptType.PIC);
        CameraActivity camera = room.run.waitForActivity(CameraActivity.class, 5000);
        assertNotNull("camera screen", camera);
        // Calls the shutter callback directly with the given bytes and a null camera, as if a
        // picture had just been taken.
        camera.onPictureTaken(jpeg, null);
        UploadImagePreviewActivity preview = room.run.waitForActivity(UploadImagePreviewActivity.class, 5000);
        assertNotNull("preview screen", preview);
        return preview;
    }

    /** Taps the selector's tab and waits until its list shows one file; returns that list. */
    private ListView listedOn(FileSelectorActivity selector, int tab, String page) {
        Controller.tap(selector, selector.getString(tab));
        // A one-slot array lets the lambda hand the list it found back out. A lambda cannot assign
        // to a local variable.
        ListView[] list = new ListView[1];
        assertTrue(page, room.run.waitFor(() -> {
            list[0] = visibleList(selector.getWindow().getDecorView());
            // The list counts only when it shows exactly one row, the single file each caller
            // added.
            return list[0] != null && list[0].getChildCount() == 1;
        }, 10000));
        return list[0];
    }

    private static ListView visibleList(View v) {
        // Depth-first search for the first ListView that is shown and whose adapter has rows.
        // Hidden or empty lists on other tabs are skipped.
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null
                && ((ListView) v).getAdapter().getCount() > 0) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = visibleList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next count files the stand-in saved, by name. */
    private Map<String, byte[]> awaitSaved(int count, long ms) throws Exception {
        Map<String, byte[]> saved = new HashMap<>();
        while (saved.size() < count) {
            // Each call waits up to ms for the next file line, so the total wait can reach count ×
            // ms.
            String line = room.awaitLine(l -> l.startsWith("file "), ms);
            assertNotNull("the PC saved " + count + " files, got " + saved.keySet(), line);
            // The name runs from after "file " up to the last space, so names with spaces stay
            // whole: "file a b.jpg X" gives "a b.jpg". Two lines with the same name overwrite one
            // entry, and the loop keeps waiting.
            String name = line.substring(5, line.lastIndexOf(' '));
            saved.put(name, Files.readAllBytes(new File(room.options.files, name).toPath()));
        }
        return saved;
    }

    private void grantPushPermissions() {
        // Camera, Wi-Fi state and fine location are granted together before every push.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A file on the phone's storage. */
    private static File deviceFile(String path, byte[] data) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the parent folders, such as Download, which the write needs to exist.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    /** A file the device's media store holds (as an app or the camera adds one); returns its path. */
    private static File mediaFile(android.net.Uri table, String folder, String name, String mime, byte[] data) throws Exception {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.SIZE, data.length);
        // The bucket id is the folder string's hash, and the bucket name is its last segment:
        // DCIM/Camera/ gives Camera, so photos in one folder share a bucket.
        v.put(MediaStore.MediaColumns.BUCKET_ID, folder.hashCode());
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, new File(folder).getName());
        android.net.Uri uri = resolver.insert(table, v);
        // The bytes are written through the resolver into the file that backs the new row.
        try (java.io.OutputStream out = resolver.openOutputStream(uri)) {
            out.write(data);
        }
        // Reads the row back to get the DATA column, the path on disk that the upload is later
        // compared against.
        try (android.database.Cursor c = resolver.query(uri, null, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
    }

    private static byte[] random(int n, long seed) {
        byte[] b = new byte[n];
        // A fixed seed makes the same bytes on each run, so a failure repeats.
        new Random(seed).nextBytes(b);
        return b;
    }

    /** A camera-like JPEG (noise, so it is some tens of KB as photos are). */
    private static byte[] jpeg(long seed) {
        Random r = new Random(seed);
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            // Each pixel is fully opaque with a random RGB value from 0 to 0xfffffe. The noise
            // stops JPEG from shrinking the image.
            for (int x = 0; x < 160; x++) b.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps most of the noise, so the file stays some tens of KB.
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
