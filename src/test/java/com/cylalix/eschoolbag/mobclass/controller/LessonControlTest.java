/*
 * Robolectric tests that use the teacher controller to drive lesson features on the Classroom's PC
 * and check the command codes and payloads the PC receives. Each test connects a fresh Classroom,
 * taps a tile or view, awaits the expected command, then waits for the UI to reflect the PC's
 * answer. The PC's replies arrive asynchronously, so every UI check polls through room.run.waitFor
 * with a timeout, and Controller.pause separates clicks that would otherwise come too close
 * together.
 */
package com.cylalix.eschoolbag.mobclass.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.activity.RecordLessonActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Board resources, share text, lock, screencast, record lesson and shut down, from the controller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LessonControlTest {
    /**
     * A fresh Classroom for each test instance; tearDown ends it through leave.
     */
    private final Classroom room = new Classroom();

    @After
    public void tearDown() {
        room.leave();
    }

    /**
     * Returns null rather than failing when the grid has no tile for the type, so the polling
     * checks below simply keep waiting.
     */
    private static String tileLabel(TeacherControllerActivity tc, OptType type) {
        View tile = Controller.tile(tc, type);
        return tile == null ? null : ((TextView) tile.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void resourcesOfTheBoardAreListedFromThePc() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        View board = tc.findViewById(R.id.control_board_view);
        View res = board.findViewById(R.id.tv_res);
        board.findViewById(R.id.btn_nextpage).performClick(); // board 2 holds a text
        // The resource button only becomes usable after the PC's answer for board 2 arrives, hence
        // the poll rather than an immediate check.
        assertTrue("resource button enabled by header 7", room.run.waitFor(res::isEnabled, 8000));
        res.performClick();
        ResourceActivity resources = Controller.opened(room.run, ResourceActivity.class);
        // Opening the resource screen makes the phone ask the PC with command 411.
        assertNotNull(room.awaitCommand(411, 3000));
        RecyclerView list = resources.findViewById(R.id.recycler_view);
        assertTrue(room.run.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        // A layout pass is needed before the list has child views to read.
        Controller.layout(resources);
        assertEquals("课堂笔记.txt", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        Controller.tap(list, "课堂笔记.txt");
        Controller.pause(room.run);
        AppRun.screenshot(resources, "resources-operations");
    }

    @Test
    public void sharedTextGoesToThePcAfterConfirming() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        // The intent has the same extras a share from another app would carry, with share type 1.
        Intent share = new Intent(tc, TeacherControllerActivity.class).putExtra("open", "share_text")
                .putExtra("SHARE_TEXT", "今天的作业：练习册第12页").putExtra("SHARE_TYPE", 1);
        // Delivered as a new intent to the running controller, as happens when a share arrives
        // while a lesson is open.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tc, share);
        // The shared text is shown in a confirmation dialog, and nothing is sent until it is
        // confirmed.
        assertTrue(room.run.waitFor(() -> "今天的作业：练习册第12页".equals(Controller.latestDialogText(R.id.dialog_hint)), 3000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_ok).performClick();
        // The payload is checked byte for byte: JSON with shareText then shareType.
        assertEquals("{\"shareText\":\"今天的作业：练习册第12页\",\"shareType\":1}", room.awaitCommand(780, 3000));
    }

    @Test
    public void lockAndScreencastTilesFollowThePc() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        Controller.tile(tc, OptType.LOCK).performClick();
        // Locking sends command 130 with the literal payload "null", then the tile's label
        // switches to the unlock text.
        assertEquals("null", room.awaitCommand(130, 3000));
        assertTrue("tile offers unlocking", room.run.waitFor(() -> tc.getString(R.string.main_lock_end).equals(tileLabel(tc, OptType.LOCK)), 5000));
        Controller.pause(room.run);
        Controller.tile(tc, OptType.LOCK).performClick();
        // A second press sends 131 and the label goes back to the lock text.
        assertEquals("null", room.awaitCommand(131, 3000));
        assertTrue(room.run.waitFor(() -> tc.getString(R.string.main_lock).equals(tileLabel(tc, OptType.LOCK)), 5000));

        Controller.tile(tc, OptType.SCREENCAST).performClick();
        // Screencast sends two command-100 messages: a request, then a second one after the PC's
        // module answer carrying OpenModule 6.
        assertTrue(room.awaitCommand(100, 3000).contains("Request"));
        assertTrue(room.awaitCommand(100, 3000).contains("\"OpenModule\":6"));
        assertTrue("screencast marked on", room.run.waitFor(() -> OptType.SCREENCAST.isSelect(), 5000));
        Controller.tile(tc, OptType.SCREENCAST).performClick();
        // Stopping sends 101, and the tile's selected flag clears.
        assertNotNull(room.awaitCommand(101, 3000));
        assertTrue(room.run.waitFor(() -> !OptType.SCREENCAST.isSelect(), 5000));
    }

    @Test
    public void recordLessonStartsPausesAndSaves() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        Controller.tile(tc, OptType.RECORDLESSON).performClick();
        RecordLessonActivity rec = Controller.opened(room.run, RecordLessonActivity.class);
        TextView status = rec.findViewById(R.id.status_title);
        rec.findViewById(R.id.btn_start).performClick();
        // Start sends 1470, the pause that follows sends 1472 and save sends 1473, each matched by
        // a status title change.
        assertNotNull(room.awaitCommand(1470, 3000));
        assertTrue(room.run.waitFor(() -> rec.getString(R.string.recordlesson_ing).contentEquals(status.getText()), 3000));
        AppRun.screenshot(rec, "record-lesson");
        Controller.pause(room.run);
        rec.findViewById(R.id.btn_start).performClick();
        assertNotNull(room.awaitCommand(1472, 3000));
        assertTrue(room.run.waitFor(() -> rec.getString(R.string.recordlesson_continue).contentEquals(status.getText()), 3000));
        rec.findViewById(R.id.tv_save).performClick();
        assertNotNull(room.awaitCommand(1473, 3000));
        // After saving, both the app-wide recording flag and the status title must show that no
        // recording is running.
        assertTrue("PC's state back to none", room.run.waitFor(() -> !com.cylalix.eschoolbag.mobclass.AppData.getData().isRecordLesson()
                && rec.getString(R.string.recordlesson_start).contentEquals(status.getText()), 3000));
    }

    @Test
    public void shutDownAsksFirst() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        Controller.tile(tc, OptType.SHUTDOWN).performClick();
        // Shutting down first asks for confirmation; command 141 is only expected after OK.
        assertEquals(tc.getString(R.string.make_sure_shutdown_all_student_device), Controller.latestDialogText(R.id.dialog_hint));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_ok).performClick();
        assertEquals("null", room.awaitCommand(141, 3000));
    }
}
