/*
 * Drives the teacher-controller app under Robolectric against the PC that a Classroom runs, with
 * one test per class-work tool. Each user action is checked by the command code and payload the PC
 * receives (awaitCommand) or by a line it logs (awaitLine). Before each test, connect starts the
 * Classroom, joins it by QR code and waits for the student list. After each test, tearDown
 * destroys every screen opened, top one first, then releases the main socket, renews the event bus
 * and stops the Classroom. Private helpers find the page a ViewPager shows, send raw MotionEvents,
 * confirm dialogs and wait until a mark canvas is ready; waitFor with a never-true condition
 * serves as a fixed pause.
 */
package com.cylalix.eschoolbag.mobclass.classwork;

import static com.cylalix.eschoolbag.mobclass.controller.Controller.findText;
import static com.cylalix.eschoolbag.mobclass.controller.Controller.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.controller.Controller;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringDetailsActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringShareActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.SpotLightActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WrittingGetActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WrittingGetDetailsActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkBoardActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.CanvasView;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Class work from the controller connected to the stand-in PC: writing collection, student
 * monitoring, spotlight, mark board, mark image. Each test checks what the stand-in received from the user's
 * input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassWorkTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own Classroom, PC and
     * AppRun.
     */
    private final Classroom c = new Classroom();
    /**
     * Set by connect before every test; the tool tiles and the board view are reached through it.
     */
    private TeacherControllerActivity controller;

    /**
     * Tests that tap students by name need the class list, so this waits up to 10 s until it is
     * non-empty, not just non-null.
     */
    @Before
    public void connect() throws Exception {
        c.start();
        controller = c.connectByQr();
        assertNotNull("controller", controller);
        assertTrue("student list", c.run.waitFor(() -> AppData.getData().getCurrentClassStudents() != null
                && !AppData.getData().getCurrentClassStudents().isEmpty(), 10000));
    }

    @After
    public void tearDown() {
        // The screens end with the test, as Android ends them, so none stays subscribed to the
        // app-wide event bus for the next test.
        for (int i = c.run.activities.size() - 1; i >= 0; i--) {
            // Walking the list backwards destroys the newest screen first, in the order a back
            // stack unwinds.
            destroy(c.run.activities.get(i));
        }
        // The socket is released before the Classroom stops, so the next test's connect starts
        // from a new connection.
        MainSocket.getSocket().release();
        Classroom.freshEventBus();
        c.stop();
    }

    @Test
    public void writingCollectionOnANewQuestionComparesAndEnlargesHandedInWorks() throws Exception {
        // The PC must answer command 7 with a payload holding "Request" before the works screen is
        // looked for.
        Controller.tapTile(c.run, controller, OptType.VIEW);
        assertTrue(c.awaitCommand(7, 5000).contains("Request"));
        WrittingGetActivity works = c.run.waitForActivity(WrittingGetActivity.class, 5000);
        assertNotNull("works screen", works);
        // The stand-in lists its works on the response: 张三 and 李四 handed in question 1.
        assertTrue(c.run.waitFor(() -> findText(works.getWindow().getDecorView(), "张三") != null, 5000));
        AppRun.screenshot(works, "classwork-1-works");

        // A new question: the four online students hand in one after another; then the teacher stops.
        works.findViewById(R.id.tv_add_receive).performClick();
        // Starting a new question sends command 2; the PC then replays hand-ins and logs one line
        // per student.
        assertNotNull(c.awaitCommand(2, 5000));
        // The final hand-in is the one from s5, so waiting for it means every online student has
        // handed in.
        assertNotNull("the last hand-in", c.awaitLine(l -> l.equals("handed in q2 s5"), 10000));
        // Stopping the collection asks for confirmation, and command 4 is sent only after OK is
        // tapped.
        works.findViewById(R.id.tv_cancel_receive).performClick();
        confirm();
        assertNotNull(c.awaitCommand(4, 5000));

        ViewPager pages = works.findViewById(R.id.pager);
        // Item 0 is question 1 and item 1 is the question just added, which the pager moves to.
        assertEquals("on the new question", 1, pages.getCurrentItem());
        // In compare mode, taps on works select them rather than opening them; the payload lists
        // ids in tap order, s1 then s4.
        works.findViewById(R.id.tv_contrast_start).performClick();
        tapOnPage(pages, "张三");
        tapOnPage(pages, "赵六");
        works.findViewById(R.id.btn_confirm).performClick();
        assertEquals("{\"studentList\":[\"s1\",\"s4\"]}", c.awaitCommand(6, 5000));
        // The never-true condition makes this a plain 600 ms pause before the next tap.
        c.run.waitFor(() -> false, 600); // the screen leaves comparing

        // Outside compare mode, the same tap opens the work, so command 3 carries the tapped
        // student's id.
        tapOnPage(pages, "李四");
        assertEquals("{\"SelectedStudentId\":\"s2\"}", c.awaitCommand(3, 5000));
        WrittingGetDetailsActivity details = c.run.waitForActivity(WrittingGetDetailsActivity.class, 5000);
        assertNotNull("work details", details);
        TextView name = details.findViewById(R.id.stu_name);
        // The name and group are joined by one or more spaces, so the pattern accepts any run of
        // them.
        assertTrue(c.run.waitFor(() -> name.getText().toString().matches("李四 +第1组"), 5000));
        // next asks the PC for the following work of the new question: 赵六 handed in after 李四
        details.findViewById(R.id.next).performClick();
        // The next work is requested with command 572, and the name view then shows the student
        // after s2 with exactly two spaces before the group.
        assertNotNull(c.awaitCommand(572, 5000));
        assertTrue(c.run.waitFor(() -> name.getText().toString().equals("赵六  第2组"), 5000));
        AppRun.screenshot(details, "classwork-2-work-details");
    }

    /** Taps the student on the page the works screen shows. */
    private void tapOnPage(ViewPager pages, String student) {
        // Null while the pager is between pages or not laid out, which fails here rather than
        // tapping the wrong page.
        View page = currentPage(pages);
        assertNotNull("page shown", page);
        tap(page, student);
        // A 100 ms pause so the tap's effects land before the caller goes on.
        c.run.waitFor(() -> false, 100);
    }

    @Test
    public void monitoringShowsAChosenStudentsScreenToTheClass() throws Exception {
        // Each step below goes through a confirmation dialog and then a command carrying the
        // chosen student id s2: 111 to view, 120 to share, 121 to stop.
        Controller.tapTile(c.run, controller, OptType.DEMO);
        assertTrue(c.awaitCommand(110, 5000).contains("Request"));
        AllStudentMonitoringActivity students = c.run.waitForActivity(AllStudentMonitoringActivity.class, 5000);
        assertNotNull("monitoring screen", students);
        assertTrue(c.run.waitFor(() -> findText(students.getWindow().getDecorView(), "李四") != null, 5000));
        AppRun.screenshot(students, "classwork-3-monitoring");

        tap(students, "李四");
        confirm();
        assertTrue(c.awaitCommand(111, 5000).contains("\"s2\""));
        AllStudentMonitoringDetailsActivity details = c.run.waitForActivity(AllStudentMonitoringDetailsActivity.class, 5000);
        assertNotNull("student's screen", details);
        details.findViewById(R.id.btn_start_demon).performClick();
        confirm();
        assertTrue(c.awaitCommand(120, 5000).contains("\"s2\""));
        AllStudentMonitoringShareActivity share = c.run.waitForActivity(AllStudentMonitoringShareActivity.class, 5000);
        assertNotNull("sharing screen", share);
        AppRun.screenshot(share, "classwork-4-sharing");
        share.findViewById(R.id.btn_stop_share).performClick();
        confirm();
        assertNotNull(c.awaitCommand(121, 5000));
    }

    @Test
    public void spotlightDragReachesThePcAsOffsets() throws Exception {
        Controller.tapTile(c.run, controller, OptType.SPOTLIGHT);
        SpotLightActivity spot = c.run.waitForActivity(SpotLightActivity.class, 5000);
        assertNotNull("spotlight screen", spot);
        // The spotlight opens with header 800 in model 3, then an 806 whose setting type 0 is the
        // rectangle.
        assertEquals("{\"version\":1,\"model\":3}", c.awaitCommand(800, 5000));
        // After the PC's header 170 the spotlight is switched on, rectangle first.
        assertEquals("{\"type\":3,\"setting\":{\"thickness\":0,\"type\":0}}", c.awaitCommand(806, 5000));

        View light = spot.findViewById(R.id.view_spotlight);
        // A drag from (100, 200) to (130, 260) must reach the PC as the offset (30.0, 60.0),
        // tagged with status 2.
        touch(light, MotionEvent.ACTION_DOWN, 100, 200);
        touch(light, MotionEvent.ACTION_MOVE, 130, 260);
        touch(light, MotionEvent.ACTION_UP, 130, 260);
        assertNotNull("the drag's offset by UDP", c.awaitLine(l -> l.startsWith("mark ")
                && l.contains("\"status\":2") && l.contains("{\"pointX\":30.0,\"pointY\":60.0}"), 5000));

        spot.findViewById(R.id.iv_circle).performClick();
        // The circle button changes only the setting's type, from 0 to 1.
        assertEquals("{\"type\":3,\"setting\":{\"thickness\":0,\"type\":1}}", c.awaitCommand(806, 5000));
        AppRun.screenshot(spot, "classwork-spotlight");
        spot.findViewById(R.id.view_back).performClick();
        assertTrue(spot.isFinishing());
        // Command 801 is awaited only after onDestroy has been run by hand on the finishing
        // screen.
        destroy(spot);
        assertNotNull("closing the spotlight", c.awaitCommand(801, 5000));
    }

    @Test
    public void markBoardStrokeReachesThePcAndPagesTurn() throws Exception {
        // Page images are saved to storage, so permission is granted and stale cached images are
        // removed before the tool opens.
        grantStorage();
        Controller.tapTile(c.run, controller, OptType.MARK);
        MarkBoardActivity mark = c.run.waitForActivity(MarkBoardActivity.class, 5000);
        assertNotNull("mark board", mark);
        assertNotNull(c.awaitCommand(800, 5000));
        // The board's page images come over TCP after 810.
        assertTrue(c.awaitCommand(810, 5000).contains("board-1"));
        ViewPager pages = mark.findViewById(R.id.vp_board);
        CanvasView canvas = awaitCanvas(pages, "page image shown");
        AppRun.screenshot(mark, "classwork-5-mark-board-tools");

        strokeWithPencil(mark, canvas);
        // The pencil draws in ff0000, and status 1 marks the stroke's last point.
        assertNotNull("the stroke's end by UDP, in red", c.awaitLine(l -> l.startsWith("mark ")
                && l.contains("\"status\":1") && l.contains("\"penColor\":\"ff0000\""), 5000));
        AppRun.screenshot(mark, "classwork-5-mark-board");

        mark.findViewById(R.id.iv_mark_cancel).performClick();
        // Undo and clear both use command 807 and differ only by type, 0 and 1, on the current
        // board.
        assertTrue(c.awaitCommand(807, 5000).startsWith("{\"type\":0,\"boardId\":\"board-1\""));
        mark.findViewById(R.id.iv_mark_clear).performClick();
        assertTrue(c.awaitCommand(807, 5000).startsWith("{\"type\":1,\"boardId\":\"board-1\""));

        ListView thumbs = mark.findViewById(R.id.lv_board);
        // Position 1 in the thumbnail list is the second board, so the PC is asked for board-2 and
        // the pager must follow to item 1.
        thumbs.performItemClick(null, 1, 1);
        assertEquals("{\"boardId\":\"board-2\"}", c.awaitCommand(803, 5000));
        assertTrue("the PC's page (171) shown", c.run.waitFor(() -> pages.getCurrentItem() == 1, 5000));
        mark.findViewById(R.id.iv_mark_spotlight).performClick();
        // A pause after the spotlight tap lets the screen settle before the screenshot, which is
        // the only check here.
        Controller.pause(c.run);
        AppRun.screenshot(mark, "classwork-5-mark-board-spotlight");
    }

    @Test
    public void markImageFromTheBoardResourcesStrokesAndRotatesOnThePc() throws Exception {
        grantStorage();
        // The resource list is enabled by the PC's header 7, sent when the board changes: to board 2
        // and back to board 1, which holds the image 课本插图 (res-1).
        View board = controller.findViewById(R.id.control_board_view);
        board.findViewById(R.id.btn_nextpage).performClick();
        // Next page sends 601 and last page sends 600; the pause between them keeps the second tap
        // from being swallowed by the double-click guard.
        assertNotNull(c.awaitCommand(601, 5000));
        Controller.pause(c.run);
        board.findViewById(R.id.btn_lastpage).performClick();
        assertNotNull(c.awaitCommand(600, 5000));
        View res = board.findViewById(R.id.tv_res);
        // Both conditions are needed: the button is enabled and the PC logged that it sent header
        // 7.
        assertTrue(c.run.waitFor(() -> res.isEnabled() && c.pc.lines().stream().anyMatch(l -> l.equals("sent 7")), 5000));
        Controller.pause(c.run);
        res.performClick();
        ResourceActivity resources = c.run.waitForActivity(ResourceActivity.class, 5000);
        assertNotNull("board resources", resources);
        assertTrue(c.run.waitFor(() -> {
            // The list rows exist only after measure and layout, so the decor view is laid out
            // again at 720x1280 on each poll.
            Controller.layout(resources);
            return findText(resources.getWindow().getDecorView(), "课本插图") != null;
        }, 5000));
        tap(resources, "课本插图");

        MarkImageActivity mark = c.run.waitForActivity(MarkImageActivity.class, 5000);
        assertNotNull("mark image", mark);
        assertEquals("{\"version\":1,\"model\":4,\"boardId\":\"board-1\",\"imageId\":\"res-1\"}", c.awaitCommand(800, 5000));
        // A single entry at index 0 makes the title read "1/1".
        assertEquals("[{\"index\":0,\"boardId\":\"res-1\"}]", c.awaitCommand(810, 5000));
        ViewPager pages = mark.findViewById(R.id.vp_board);
        CanvasView canvas = awaitCanvas(pages, "image shown");
        assertEquals("1/1", ((TextView) mark.findViewById(R.id.tv_title)).getText().toString());
        AppRun.screenshot(mark, "classwork-6-mark-image-tools");

        strokeWithPencil(mark, canvas);
        assertNotNull("the stroke's end by UDP", c.awaitLine(l -> l.startsWith("mark ") && l.contains("\"status\":1"), 5000));
        AppRun.screenshot(mark, "classwork-6-mark-image");

        mark.findViewById(R.id.iv_mark_roatae).performClick();
        assertEquals("{\"rotation\":90}", c.awaitCommand(809, 5000));
        // At 90, pixel (120,80) of the 320x180 page is (180 - 80, 120) on the rotated bitmap, where
        // toX/toY map the screen: the PC gets the page's pixel, a zero first offset, and the height
        // of the rotated picture, which fills the canvas's height.
        float dx = canvas.toX(1) - canvas.toX(0), dy = canvas.toY(1) - canvas.toY(0);
        // Inverting the mapping gives the screen point that lands on (100, 120) of the rotated
        // bitmap; at 90° that is page pixel (120, 80), because 180 - 80 = 100.
        stroke(canvas, (100 - canvas.toX(0)) / dx, (120 - canvas.toY(0)) / dy);
        String start = c.awaitLine(l -> l.startsWith("mark ") && l.contains("\"status\":0"), 5000);
        // The first five characters, "mark ", are stripped so that the rest parses as JSON.
        JsonObject pen = JsonParser.parseString(start.substring(5)).getAsJsonObject();
        // Half a pixel of tolerance absorbs float rounding in the inverted mapping.
        assertEquals(120, pen.getAsJsonObject("point1").get("pointX").getAsFloat(), 0.5);
        assertEquals(80, pen.getAsJsonObject("point1").get("pointY").getAsFloat(), 0.5);
        assertEquals("[{\"pointX\":0.0,\"pointY\":0.0}]", pen.get("points").toString());
        assertEquals(canvas.getHeight(), pen.get("height").getAsInt());
        mark.findViewById(R.id.iv_mark_roatae).performClick();
        // A second tap adds 90° again, so the rotation goes to 180.
        assertEquals("{\"rotation\":180}", c.awaitCommand(809, 5000));
    }

    /**
     * Grants storage and empties the page-image cache, which a phone keeps between mark sessions: the
     * folder is fixed once per JVM (when the mark classes load), so a test here would otherwise find
     * the images of the test before it and fetch none.
     */
    private static void grantStorage() {
        // Grants the storage permissions through the shadow of the test application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // listFiles returns null when the folder does not exist yet, which the loop's guard lets
        // through as empty.
        File[] cached = new File(MarkFileUtils.mFolderName).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
    }

    /** The current page's canvas, once its image came from the PC and the loading dialog ended. */
    private CanvasView awaitCanvas(ViewPager pages, String message) {
        // A one-element array carries the canvas out of the lambda, which can only capture
        // effectively final locals.
        CanvasView[] canvas = new CanvasView[1];
        assertTrue(message, c.run.waitFor(() -> {
            canvas[0] = currentCanvas(pages);
            // A width above zero means the canvas has been laid out; the PC's "mark image 0" line
            // means it served the first page's image.
            return canvas[0] != null && canvas[0].getWidth() > 0 && c.pc.lines().stream().anyMatch(l -> l.startsWith("mark image 0"))
                    && !ShadowDialog.getLatestDialog().isShowing(); // the loading dialog ends with the download
        }, 10000));
        return canvas[0];
    }

    /** Takes the pencil and draws one short stroke from the canvas's middle. */
    private void strokeWithPencil(Activity mark, CanvasView canvas) {
        mark.findViewById(R.id.iv_mark_pencil).performClick();
        // The pencil sends 806 with type 1; the 300 ms pause follows before drawing starts.
        assertEquals("{\"type\":1}", c.awaitCommand(806, 5000));
        c.run.waitFor(() -> false, 300);
        // Starting at the canvas's centre keeps the 40 by 30 pixel stroke inside it on any size.
        stroke(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
    }

    /** One short stroke from the screen point (x, y). */
    private void stroke(CanvasView canvas, float x, float y) {
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // A MOVE at the start point repeats the DOWN position before the stroke goes on to (x +
        // 40, y + 30).
        touch(canvas, MotionEvent.ACTION_MOVE, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 40, y + 30);
        touch(canvas, MotionEvent.ACTION_UP, x + 40, y + 30);
    }

    private static CanvasView currentCanvas(ViewPager pager) {
        // Pages without a mark_view give null, the same as no page shown.
        View page = currentPage(pager);
        return page == null ? null : page.findViewById(R.id.mark_view);
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager places pages side by side and scrolls to the current one, so the page
            // whose left edge equals scrollX is on screen.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Event and down time are the same instant, and the 0 meta state means no modifier keys.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled once dispatched, returning it to the MotionEvent pool; the 100 ms
        // pause follows.
        e.recycle();
        c.run.waitFor(() -> false, 100);
    }

    private static void destroy(Activity a) {
        // Screens already destroyed, such as one a test ended itself, are skipped, so onDestroy
        // runs at most once per screen.
        if (!a.isDestroyed()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        }
    }

    /** Confirms the dialog on top. */
    private void confirm() {
        // The result is not checked here; a missing dialog fails on the assertion below.
        c.run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("dialog", d);
        // Only the dialog's OK view is tapped; a dialog without dialog_tv_ok would make
        // findViewById return null.
        d.findViewById(R.id.dialog_tv_ok).performClick();
        // A 200 ms pause lets the click's effects happen before the caller awaits a command.
        c.run.waitFor(() -> false, 200);
    }

}
