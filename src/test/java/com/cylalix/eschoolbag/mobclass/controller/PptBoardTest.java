/*
 * Robolectric tests for the controller's PPT remote and whiteboard controls, checking the command
 * codes the PC receives and the page counters it sends back. Each test connects a fresh Classroom,
 * switches mode or presses a board button, awaits the command, then polls the page text until the
 * PC's answer is shown. Two tests set the PC's software version or authorization first to pick an
 * older command set or a refusal.
 */
package com.cylalix.eschoolbag.mobclass.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.SendGroupActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PPTListDialog;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** PPT remote and boards, from the controller connected to the stand-in PC. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PptBoardTest {
    private final Classroom room = new Classroom();

    @After
    public void tearDown() {
        room.leave();
    }

    /**
     * The page counter is read from inside the PPT control view, since the board view has a view
     * with the same id.
     */
    private TextView pptPage(TeacherControllerActivity tc) {
        return tc.findViewById(R.id.control_ppt_view).findViewById(R.id.tv_pageindex);
    }

    @Test
    public void pptRemoteOpensADeckFromThePcListPagesAndEndsIt() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        tc.findViewById(R.id.tv_mode_ppt).performClick();
        // Switching to PPT mode first asks the PC for its deck list with command 1001.
        assertNotNull("list asked", room.awaitCommand(1001, 3000));
        assertTrue("PC's PPT list shown", room.run.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PPTListDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ListView decks = ShadowDialog.getLatestDialog().findViewById(R.id.lv_ppt_list);
        assertEquals(2, decks.getAdapter().getCount());
        // Picking row 1 opens the second deck, whose name must appear in command 1002.
        decks.performItemClick(decks.getAdapter().getView(1, null, decks), 1, 1);
        String open = room.awaitCommand(1002, 3000);
        assertTrue(open, open.contains("\"Name\":\"课堂练习.ppt\""));
        // The counter reads current slide over total, here 1 of 6 once the deck opens.
        assertTrue("slides of the deck", room.run.waitFor(() -> "1/6".contentEquals(pptPage(tc).getText()), 5000));

        tc.findViewById(R.id.control_ppt_view).findViewById(R.id.btn_nextpage).performClick();
        // Next page sends 1006 and last page sends 1005; the counter follows the PC's answer each
        // time.
        assertNotNull(room.awaitCommand(1006, 3000));
        assertTrue(room.run.waitFor(() -> "2/6".contentEquals(pptPage(tc).getText()), 5000));
        Controller.pause(room.run);
        tc.findViewById(R.id.control_ppt_view).findViewById(R.id.btn_lastpage).performClick();
        assertNotNull(room.awaitCommand(1005, 3000));
        assertTrue(room.run.waitFor(() -> "1/6".contentEquals(pptPage(tc).getText()), 5000));

        tc.findViewById(R.id.tv_mode_board).performClick();
        // Switching back to the board ends the slideshow with 1004 and shows the board control
        // again.
        assertNotNull("end", room.awaitCommand(1004, 3000));
        assertEquals(View.VISIBLE, tc.findViewById(R.id.control_board_view).getVisibility());
    }

    @Test
    public void pptRemoteUsesTheOldCodesBeforePc24() throws Exception {
        // A PC version below 2.4 makes the remote use 590, 594 and 592 instead of the 100x codes.
        room.options.teacherSoftwareVersion = "2.3.5";
        TeacherControllerActivity tc = Controller.connect(room);
        tc.findViewById(R.id.tv_mode_ppt).performClick();
        assertNotNull("OpenPPT", room.awaitCommand(590, 3000));
        assertTrue(room.run.waitFor(() -> "1/12".contentEquals(pptPage(tc).getText()), 5000));
        tc.findViewById(R.id.control_ppt_view).findViewById(R.id.btn_nextpage).performClick();
        assertNotNull("NextPPTStep", room.awaitCommand(594, 3000));
        assertTrue(room.run.waitFor(() -> "2/12".contentEquals(pptPage(tc).getText()), 5000));
        tc.findViewById(R.id.tv_mode_board).performClick();
        assertNotNull("ClosePPT", room.awaitCommand(592, 3000));
    }

    @Test
    public void boardPagesFollowThePc() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        View board = tc.findViewById(R.id.control_board_view);
        TextView page = board.findViewById(R.id.tv_pageindex);
        board.findViewById(R.id.btn_nextpage).performClick();
        // Next board page sends two 601 messages: the request, then a response after the PC
        // answers with OpenModule 11.
        String next = room.awaitCommand(601, 3000);
        assertTrue(next, next.contains("Request"));
        assertTrue("response after the PC's module answer", room.awaitCommand(601, 3000).contains("\"OpenModule\":11"));
        assertTrue(room.run.waitFor(() -> "2/2".contentEquals(page.getText()), 5000));
        Controller.pause(room.run);
        board.findViewById(R.id.btn_lastpage).performClick();
        // The previous page uses 600, and the counter goes back to 1 of 2.
        assertNotNull(room.awaitCommand(600, 3000));
        assertTrue(room.run.waitFor(() -> "1/2".contentEquals(page.getText()), 5000));
    }

    @Test
    public void boardIsSentToAllAfterTheHelpAndToChosenGroups() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        View send = tc.findViewById(R.id.control_board_view).findViewById(R.id.btn_send);
        send.performClick(); // the first time explains sending
        // A waitFor whose condition is never true just lets 600 ms pass, time enough for a wrongly
        // sent command to arrive.
        room.run.waitFor(() -> false, 600);
        assertNull("nothing sent with the help", room.awaitCommand(1, 100));
        send.performClick();
        // The second press really sends: a request, then the OpenModule 14 response.
        assertTrue(room.awaitCommand(1, 3000).contains("Request"));
        assertTrue(room.awaitCommand(1, 3000).contains("\"OpenModule\":14"));

        // A long press opens the group picker instead of sending to everyone.
        send.performLongClick();
        SendGroupActivity groups = Controller.opened(room.run, SendGroupActivity.class);
        GridView gv = groups.findViewById(R.id.gv_send);
        assertEquals("the class's groups", 2, gv.getAdapter().getCount());
        Controller.layout(groups);
        View second = gv.getChildAt(1);
        // Groups are shown in order, so child 1 is the class's second group.
        assertEquals("第2组", ((TextView) second.findViewById(R.id.tv_group_name)).getText().toString());
        second.findViewById(R.id.layout_group).performClick();
        groups.findViewById(R.id.tv_send).performClick();
        String req = room.awaitCommand(1, 3000);
        // Only the chosen group's id may appear in the request.
        assertTrue(req, req.contains("\"g2\"") && !req.contains("\"g1\""));
        assertTrue(room.awaitCommand(1, 3000).contains("\"OpenModule\":14"));
    }

    @Test
    public void sendingIsRefusedWhenTheClassIsNotAuthorized() throws Exception {
        // With the class unauthorized, the send button must show the no-authority dialog and send
        // nothing.
        room.options.isAuthorized = false;
        TeacherControllerActivity tc = Controller.connect(room);
        tc.findViewById(R.id.control_board_view).findViewById(R.id.btn_send).performClick();
        // This fixed delay gives the dialog time to appear before its text is read.
        room.run.waitFor(() -> false, 300);
        assertEquals(tc.getString(R.string.operate_no_auth), Controller.latestDialogText(R.id.dialog_hint));
        assertNull(room.awaitCommand(1, 500));
    }
}
