/*
 * Robolectric UI tests that drive the phone controller against a Classroom's PC, covering the tool
 * grid editor, the settings popup (About, FAQ, disconnect), the privacy dialog and the blackboard
 * controller. Each test builds its own Classroom, connects or starts the login screen through it,
 * then presses views directly and checks the resulting activities, toasts, dialogs or lines the PC
 * logs. The helpers read the visible grid page, turn OptType values into their label strings and
 * synthesise a long-press drag. tearDown releases the shared main socket, stops the room and any
 * web server, and resets the event bus so the next test starts clean.
 */
package com.cylalix.eschoolbag.mobclass.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.AboutActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.FAQActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WkActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.Privacy_Dialog;
import com.cylalix.eschoolbag.mobclass.view.gridviewpager.DraggableGridViewPager;
import com.cylalix.eschoolbag.teachercontroller.AppActivity;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.web.WebServices;

/** The tool grid's editor, the settings menu (About, FAQ, exit), the privacy dialog and blackboard mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ControllerSettingsTest {
    /**
     * JUnit builds a new test instance per test method, so every test gets its own Classroom.
     */
    private final Classroom room = new Classroom();
    /**
     * Only the About test starts a web server, so this stays null elsewhere and tearDown skips
     * stopping it.
     */
    private WebServices web;

    /**
     * The socket is released before the room stops, and the event bus is renewed last, so no
     * connection or subscriber carries over into the next test.
     */
    @After
    public void tearDown() {
        MainSocket.getSocket().release();
        room.stop();
        if (web != null) {
            web.stop();
            // System properties are JVM-wide; leaving count.server set would point later tests at
            // a server that has already stopped.
            System.clearProperty("count.server");
        }
        Classroom.freshEventBus();
    }

    /** The labels of the first page of a controller's tool grid, in the order shown. */
    private static List<String> firstPage(Activity controller) {
        // A non-smooth jump to page 0 followed by a layout pass gives the pages their final
        // positions before they are read.
        ViewPager pager = controller.findViewById(R.id.vp_main);
        pager.setCurrentItem(0, false);
        Controller.layout(controller);
        List<String> labels = new ArrayList<>();
        // The pager also holds neighbouring pages as children; only the GridView whose left edge
        // equals the pager's scroll offset is the page on screen, so labels come from that page
        // alone, in child order.
        for (int p = 0; p < pager.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(p);
            if (page instanceof GridView && page.getLeft() == pager.getScrollX()) {
                for (int i = 0; i < page.getChildCount(); i++) {
                    labels.add(((TextView) page.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
                }
            }
        }
        return labels;
    }

    /**
     * Keeps the order of the arguments, so the result can be compared directly with firstPage; no
     * types give an empty list.
     */
    private static List<String> labels(Activity a, OptType... types) {
        List<String> labels = new ArrayList<>();
        for (OptType t : types) {
            labels.add(a.getString(t.getTxtId()));
        }
        return labels;
    }

    /** Presses the tool in cell `from`, holds it until it is picked up and drops it on cell `to`. */
    private static void drag(DraggableGridViewPager grid, int from, int to) {
        // The grid is treated as 4 columns by 2 rows, and a cell index maps to column index % 4
        // and row index / 4; cell 6, for example, is column 2, row 1, touched at 2.5 cell widths
        // and 1.5 cell heights.
        float cellW = grid.getWidth() / 4f, cellH = grid.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (from % 4 + .5f) * cellW, (from / 4 + .5f) * cellH, 0));
        // Idling the main looper past the long-press delay lets the grid pick up the pressed tool
        // before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the long press
        float x = (to % 4 + .5f) * cellW, y = (to / 4 + .5f) * cellH;
        // One move jumps straight to the target centre, and the up at the same point drops the
        // tool there; both reuse the down time so they belong to one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The settings button opens a PopupWindow rather than an activity, so its items are found
     * through the latest popup Robolectric has recorded.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void toolOrderEditedByALongPressIsKeptForTheNextLesson() throws Exception {
        room.options.authorityCode = "268435455"; // a PC granting every tool (the editor reads the grid by this code)
        TeacherControllerActivity tc = Controller.connect(room);
        // Before editing, the first three cells read PIC, LIVE, VIDEO.
        assertEquals(labels(tc, OptType.PIC, OptType.LIVE, OptType.VIDEO), firstPage(tc).subList(0, 3));
        AppRun.screenshot(tc, "controller");
        // A long press on any tile, here TIMER, opens the tool editor.
        Controller.tile(tc, OptType.TIMER).performLongClick();
        EditConfigActivity edit = Controller.opened(room.run, EditConfigActivity.class);
        Controller.layout(edit);
        AppRun.screenshot(edit, "controller-edit-tools");
        // Moving cell 0 to cell 2 shifts PIC behind LIVE and VIDEO, which gives the order asserted
        // below.
        drag(edit.findViewById(R.id.drag_pager), 0, 2);
        // The right-hand title button saves the order and closes the editor.
        edit.findViewById(R.id.tv_right).performClick();
        assertTrue("saved", edit.isFinishing());
        List<String> edited = labels(tc, OptType.LIVE, OptType.VIDEO, OptType.PIC);
        assertEquals("the controller shows the new order", edited, firstPage(tc).subList(0, 3));

        tc.onBackPressed(); // twice: the teacher leaves the lesson
        tc.onBackPressed();
        assertTrue(tc.isFinishing());
        // Scanning the same PC QR text again starts a second lesson in the same process.
        room.login.handleDecode(room.pc.qrText());
        // The finished controller stays in the run's activity list, so a count of two means the
        // new one has been created.
        assertTrue("connected again", room.run.waitFor(() -> room.run.activities.stream()
                .filter(a -> a instanceof TeacherControllerActivity).count() == 2, 20000));
        TeacherControllerActivity next = room.run.waitForActivity(TeacherControllerActivity.class, 1000);
        // The new controller shows the edited order, so the order outlives the first controller.
        assertEquals(edited, firstPage(next).subList(0, 3));
    }

    @Test
    public void aboutShowsTheVersionAndItsLogoTurnsOnTheLaunchersTestMenu() throws Exception {
        WebServices.Options webOptions = new WebServices.Options();
        webOptions.port = 0;
        web = new WebServices(webOptions).start(); // the update check the About screen makes goes there
        // Set before connecting, so the About screen's update check reaches this server.
        System.setProperty("count.server", web.url());
        TeacherControllerActivity tc = Controller.connect(room);
        tc.findViewById(R.id.iv_right).performClick();
        popup().findViewById(R.id.layout_about).performClick();
        AboutActivity about = Controller.opened(room.run, AboutActivity.class);
        // The version line is the library name, two spaces, then the version.
        assertEquals(about.getString(R.string.lib_name) + "  2.8.7.231127",
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        View logo = about.findViewById(R.id.iv_logo);
        for (int i = 0; i < 6; i++) { // the first tap starts the count
            logo.performClick();
        }
        String on = about.getString(R.string.developer_mode_on);
        // Six taps on the logo must end in the developer-mode-on toast within two seconds.
        assertTrue(room.run.waitFor(() -> on.equals(ShadowToast.getTextOfLatestToast()), 2000));
        // Launching the launcher activity the way the home screen does; with developer mode on it
        // keeps itself open and lists 10 test entries.
        AppActivity launcher = room.run.launch(AppActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse("the launcher stays on its test menu", launcher.isFinishing());
        ListView menu = launcher.findViewById(com.cylalix.eschoolbag.teachercontroller.R.id.lv_logic);
        assertEquals(10, menu.getAdapter().getCount());
    }

    @Test
    public void settingsMenuOpensTheFaqAndEndsTheLesson() throws Exception {
        TeacherControllerActivity tc = Controller.connect(room);
        tc.findViewById(R.id.iv_right).performClick();
        popup().findViewById(R.id.layout_faq).performClick();
        FAQActivity faq = Controller.opened(room.run, FAQActivity.class);
        assertEquals(faq.getString(R.string.faq_title1), ((TextView) faq.findViewById(R.id.tv_title1)).getText().toString());
        faq.findViewById(R.id.view_back).performClick();
        assertTrue(faq.isFinishing());
        // The controller is resumed by hand after the FAQ closes so its settings menu is used from
        // a resumed state.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tc);

        tc.findViewById(R.id.iv_right).performClick();
        // Disconnecting from the menu must both close the controller and reach the PC, which logs
        // the phone leaving.
        popup().findViewById(R.id.layout_disconnect).performClick();
        assertTrue("the controller closes", tc.isFinishing());
        assertNotNull("the PC sees the phone leave", room.awaitLine(l -> l.equals("phone disconnected"), 5000));
    }

    @Test
    public void privacyPolicyIsAskedAtTheFirstStartAndDecliningItLeaves() throws Exception {
        // A first start of the login screen shows the privacy dialog at once.
        LoginActivity login = room.start();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue("asked at the first start", first instanceof Privacy_Dialog && first.isShowing());
        // Accepting only closes the dialog; the login screen stays.
        first.findViewById(R.id.dialog_tv_ok).performClick();
        assertFalse(first.isShowing());

        login.findViewById(R.id.service_agreement_tv).performClick(); // the link under the scanner
        Dialog again = ShadowDialog.getLatestDialog();
        // The link opens a new Privacy_Dialog instance, not the one dismissed above.
        assertTrue(again instanceof Privacy_Dialog && again != first && again.isShowing());
        // Declining the policy finishes the login screen.
        again.findViewById(R.id.dialog_tv_cancle).performClick();
        assertTrue("declined: the app closes", login.isFinishing());
    }

    @Test
    public void blackboardOpensItsOwnGridOnTheProbedPorts() throws Exception {
        // objectType 2 makes the scan open WkActivity instead of the teacher controller.
        room.options.objectType = 2;
        LoginActivity login = room.start();
        login.handleDecode(room.pc.qrText());
        WkActivity wk = room.run.waitForActivity(WkActivity.class, 20000);
        assertNotNull("blackboard controller", wk);
        assertNotNull("on the probe's command port", room.awaitLine(l -> l.startsWith("phone connected"), 10000));
        // The whole first page is compared, not a prefix, so the blackboard grid must hold exactly
        // these four tools.
        assertEquals(labels(wk, OptType.PIC, OptType.VIDEO, OptType.PROJECTION, OptType.UPLOADFILE), firstPage(wk));
    }
}
