package com.cylalix.eschoolbag.mobclass.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.CameraActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditPicActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.UploadImagePreviewActivity;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** The photo preview's pen edit (EditPicActivity): a stroke drawn on the photo reaches the PC. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditPicTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Classroom room = new Classroom();
    private TeacherControllerActivity controller;

    @Before
    public void connect() throws Exception {
        room.options.files = tmp.newFolder("pc");
        room.start();
        controller = room.connectByQr();
        assertNotNull("controller", controller);
    }

    @After
    public void stop() {
        for (int i = room.run.activities.size() - 1; i >= 0; i--) {
            if (!room.run.activities.get(i).isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room.run.activities.get(i));
            }
        }
        MainSocket.getSocket().release();
        Classroom.freshEventBus();
        room.stop();
    }

    @Test
    public void strokeDrawnWithThePenReachesThePc() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapTile(OptType.PIC);
        CameraActivity camera = room.run.waitForActivity(CameraActivity.class, 5000);
        assertNotNull("camera screen", camera);
        byte[] jpeg = jpeg();
        camera.onPictureTaken(jpeg, null);
        UploadImagePreviewActivity preview = room.run.waitForActivity(UploadImagePreviewActivity.class, 5000);
        assertNotNull("preview screen", preview);

        preview.findViewById(R.id.img_pen).performClick();
        EditPicActivity edit = room.run.waitForActivity(EditPicActivity.class, 5000);
        assertNotNull("edit screen", edit);
        View canvas = edit.findViewById(R.id.canvasViewlib);
        assertTrue("the photo is laid out", room.run.waitFor(() -> canvas.getWidth() > 0 && canvas.getHeight() > 0, 5000));
        float w = canvas.getWidth(), y = canvas.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * .1f, y, 0));
        for (int i = 2; i <= 9; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, w * i / 10f, y + i, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, w * .9f, y + 9, 0));
        edit.findViewById(R.id.tv_right).performClick();
        assertTrue("the edit is saved", room.run.waitFor(edit::isFinishing, 5000));
        shadowOf(preview).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        preview.findViewById(R.id.upload_tv).performClick();
        String line = room.awaitLine(l -> l.startsWith("file "), 20000);
        assertNotNull("the PC saved a file", line);
        byte[] saved = Files.readAllBytes(new File(room.options.files, line.substring(5, line.lastIndexOf(' '))).toPath());
        assertFalse("the PC got the edited photo", Arrays.equals(jpeg, saved));
        Bitmap image = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertNotNull("an image", image);
        assertEquals(160, image.getWidth());
        assertEquals(120, image.getHeight());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int drawn = red(image), before = red(photo);
        assertTrue("the red stroke is in the photo: " + before + " -> " + drawn, drawn > before + 100);
    }

    /** Pixels of the pen's red (#ff1100) across the middle band, where the stroke runs. */
    private static int red(Bitmap b) {
        int n = 0;
        for (int y = 45; y < 75; y++) {
            for (int x = 0; x < 160; x++) {
                int c = b.getPixel(x, y);
                if ((c >> 16 & 0xff) > 200 && (c >> 8 & 0xff) < 70 && (c & 0xff) < 70) n++;
            }
        }
        return n;
    }

    private void tapTile(OptType type) {
        String title = controller.getString(type.getTxtId());
        View[] tile = new View[1];
        room.run.waitFor(() -> (tile[0] = find(controller.getWindow().getDecorView(), title)) != null, 5000);
        assertNotNull("tile " + title, tile[0]);
        tile[0].performClick();
    }

    private static View find(View v, String title) {
        if (v instanceof TextView && v.isShown() && title.contentEquals(((TextView) v).getText())) {
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A camera-like JPEG (noise). */
    private static byte[] jpeg() {
        Random r = new Random(7);
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) b.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
