/*
 * Opens each classroom tool from its tile on the controller connected to room.pc. Each test checks
 * the command codes and params room.pc receives, and what the screens show once the PC answers.
 * connect() waits until the class's students have arrived and the PC reports the phone connected;
 * open() then taps a tile and waits for the expected activity. Helpers lay out lists, fragments
 * and popups so their rows exist before they are clicked or read. Tests that need an older teacher
 * version or an empty class change room.options before connecting.
 */
package com.cylalix.eschoolbag.mobclass.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.fragment.app.FragmentActivity;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.controller.Controller;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomActivity255;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomGroupActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ScoringActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TimerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VieActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorCommentFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorGroupFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.fragment.HonorStudentFragment;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The classroom tools, each opened from its tile on the controller connected to the stand-in PC,
 * checked by the commands the stand-in received and by what the screens show of its answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassroomToolsTest {
    /** The stand-in's online students (the third of each group is offline). */
    private static final List<String> ONLINE = Arrays.asList("张三", "李四", "赵六", "钱七");
    /**
     * One classroom per test, left in tearDown. tc is the controller screen that connect()
     * obtains.
     */
    private final Classroom room = new Classroom();
    private TeacherControllerActivity tc;

    @Before
    public void setUp() {
        Classroom.freshEventBus();
        // Frames come as the clock moves, so the screens' endless animations let the looper idle.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        room.leave();
    }

    @Test
    public void scoringSendsGroupAwardsAndShowsThePcsAwardsOnReopening() throws Exception {
        ScoringActivity scoring = connectAndOpen(OptType.SCORE, ScoringActivity.class);
        // Opening the scoring screen sends 500.
        assertNotNull(room.awaitCommand(500, 3000));
        ListView list = scoring.findViewById(R.id.lv_score);
        // Plus on the first row sends 503 for group 1, so GroupIndex counts from 1 while rows
        // count from 0.
        row(scoring, list, 0).findViewById(R.id.iv_group_add_score).performClick();
        assertEquals("{\"GroupIndex\":1,\"CurrentGroupScore\":1}", room.awaitCommand(503, 3000));
        row(scoring, list, 1).findViewById(R.id.iv_group_add_score).performClick();
        // Plus then minus on the second row leaves group 2 at 1 - 1 = 0, and 504 carries that
        // score.
        row(scoring, list, 1).findViewById(R.id.iv_group_minus_score).performClick();
        assertEquals("{\"GroupIndex\":2,\"CurrentGroupScore\":0}", room.awaitCommand(504, 3000));
        scoring.findViewById(R.id.view_back).performClick();
        // Back sends 505 as the screen closes.
        assertNotNull(room.awaitCommand(505, 3000));

        // Opened again, the screen shows the awards the PC kept (header 100).
        room.run.activities.remove(scoring);
        ScoringActivity again = open(OptType.SCORE, ScoringActivity.class);
        ListView list2 = again.findViewById(R.id.lv_score);
        // Waits for the reopened screen to show the scores the PC kept: 1 for the first group and
        // 0 for the second.
        assertTrue(room.run.waitFor(() -> list2.getAdapter().getCount() == 3 // two groups + the footer
                && "1".contentEquals(((TextView) row(again, list2, 0).findViewById(R.id.tv_group_score)).getText())
                && "0".contentEquals(((TextView) row(again, list2, 1).findViewById(R.id.tv_group_score)).getText()), 5000));
        AppRun.screenshot(again, "tools-scoring");
    }

    @Test
    public void honorBoardCommentsStudentsAndGroupsAndSortsThePcsScores() throws Exception {
        HonorActivity honor = connectAndOpen(OptType.HONOR, HonorActivity.class);
        // Opening sends 506, then 513 with index 0.
        assertNotNull(room.awaitCommand(506, 3000));
        assertEquals("{\"index\":0}", room.awaitCommand(513, 3000));
        GridView students = fragment(honor, HonorStudentFragment.class).getView().findViewById(R.id.rv_honor);
        // Seven entries: the all-students row that names() skips, plus six students.
        assertTrue("the PC's board (header 101)", room.run.waitFor(() -> students.getAdapter().getCount() == 7, 5000));
        honor.findViewById(R.id.tv_student).performClick();
        // The student tab sends 513 again, this time with index 1.
        assertEquals("{\"index\":1}", room.awaitCommand(513, 4000));

        // Praise 赵六, tell 王五 what is wanted, praise group 2.
        comment(honor, students, "s4", false, 0);
        // Praise for a student sends 507 with type 1. A wanted comment sends 508 with type 7, and
        // group praise sends 509 with type 2 and groupIds.
        assertEquals("{\"type\":1,\"studentIds\":[\"s4\"]}", room.awaitCommand(507, 3000));
        comment(honor, students, "s3", true, 0);
        assertEquals("{\"type\":7,\"studentIds\":[\"s3\"]}", room.awaitCommand(508, 3000));
        honor.findViewById(R.id.tv_group).performClick();
        // The group tab swaps in the group fragment, whose grid has the same id.
        GridView groups = fragment(honor, HonorGroupFragment.class).getView().findViewById(R.id.rv_honor);
        comment(honor, groups, "g2", false, 1);
        assertEquals("{\"type\":2,\"groupIds\":[\"g2\"]}", room.awaitCommand(509, 3000));

        // The PC's new scores, best total first, then sorted by name, added, subtracted and total score.
        assertTrue(names(students).toString(), room.run.waitFor(() -> names(students).get(0).equals("赵六")
                && names(students).get(5).equals("王五"), 5000));
        sortBy(honor, 1);
        // Sorting by name fixes the whole order. The added and subtracted sorts below only pin the
        // first entry.
        assertEquals(Arrays.asList("李四", "钱七", "孙八", "王五", "张三", "赵六"), names(students));
        sortBy(honor, 2);
        assertEquals("赵六", names(students).get(0));
        sortBy(honor, 3);
        assertEquals("王五", names(students).get(0));
        sortBy(honor, 0);
        // Sorting by total again restores the order awaited before the other sorts.
        assertEquals(Arrays.asList("赵六", "李四", "钱七", "孙八", "张三", "王五"), names(students));
        honor.findViewById(R.id.tv_student).performClick();
        Controller.pause(room.run); // the page slides in
        AppRun.screenshot(honor, "tools-honor");
    }

    @Test
    public void randomPickShowsTheStudentThePcPicks() throws Exception {
        RandomActivity255 random = connectAndOpen(OptType.RANDOM, RandomActivity255.class);
        // Sets the range to online and the stop to manual, confirmed with btn_close. Starting then
        // sends Range 1, Number 1, StopModel 1.
        random.findViewById(R.id.tv_setting).performClick();
        random.findViewById(R.id.tv_range_online).performClick();
        random.findViewById(R.id.tv_manual_stop).performClick();
        random.findViewById(R.id.btn_close).performClick(); // confirm
        random.findViewById(R.id.tv_start).performClick();
        assertNotNull(room.awaitCommand(550, 3000));
        assertEquals("{\"Range\":1,\"Number\":1,\"StopModel\":1}", room.awaitCommand(551, 3000));
        // With manual stop, the same btn_close stops the pick and sends 558.
        random.findViewById(R.id.btn_close).performClick(); // stop
        assertNotNull(room.awaitCommand(558, 3000));
        TextView name = random.findViewById(R.id.tv_name);
        assertTrue(room.run.waitFor(() -> name.getVisibility() == View.VISIBLE, 5000));
        // The range was online, so the name must be one of the online students.
        assertTrue(name.getText().toString(), ONLINE.contains(name.getText().toString()));
    }

    @Test
    public void randomPickOfAPcBefore255PicksOnOpeningAndShowsTheName() throws Exception {
        // Version 2.5.0 gets RandomActivity rather than RandomActivity255, and the pick is
        // requested as the screen opens.
        room.options.teacherSoftwareVersion = "2.5.0";
        RandomActivity random = connectAndOpen(OptType.RANDOM, RandomActivity.class);
        assertNotNull(room.awaitCommand(550, 3000));
        assertEquals("{\"Online\":0}", room.awaitCommand(551, 3000));
        TextView name = random.findViewById(R.id.tv_name);
        assertTrue(room.run.waitFor(() -> name.getVisibility() == View.VISIBLE, 5000));
        // Online 0 allows any student, so the name is checked against the whole class list.
        assertTrue(name.getText().toString(), AppData.getData().getCurrentClassStudents().stream()
                .anyMatch(s -> s.getsName().contentEquals(name.getText())));
        random.onBackPressed(); // the system back key ends the pick on the PC too
        assertNotNull(room.awaitCommand(552, 3000));
    }

    @Test
    public void randomGroupsShowOneStudentOfEachGroup() throws Exception {
        RandomGroupActivity random = connectAndOpen(OptType.RANDOM_GROUP, RandomGroupActivity.class);
        // Opening sends 554, and the random button sends 555.
        assertNotNull(room.awaitCommand(554, 3000));
        random.findViewById(R.id.tv_random).performClick();
        assertNotNull(room.awaitCommand(555, 3000));
        GridView grid = random.findViewById(R.id.gv_random);
        // The pick is done when the button is enabled again and the second group's status is 3.
        assertTrue(room.run.waitFor(() -> random.findViewById(R.id.tv_random).isEnabled()
                && ((GroupBean) grid.getAdapter().getItem(1)).getStatus() == 3, 5000)); // shown
        // Each shown student must belong to the group of its own cell.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            GroupBean g = (GroupBean) grid.getAdapter().getItem(i);
            String name = g.getStudentName();
            assertTrue(g.getGroupId() + " " + name, AppData.getData().getCurrentClassStudents().stream()
                    .anyMatch(s -> s.getgId().equals(g.getGroupId()) && s.getsName().equals(name)));
        }
        row(random, grid, 1).findViewById(R.id.layout_group).performClick();
        AppRun.screenshot(random, "tools-random-groups");
        // Tapping the second cell sends 556 for group g2.
        assertEquals("{\"GroupID\":\"g2\"}", room.awaitCommand(556, 3000));
    }

    @Test
    public void vieStartsAfterThePcsModuleAnswerAndShowsTheFastestStudents() throws Exception {
        connect();
        Controller.tapTile(room.run, tc, OptType.VIE);
        // Two 153 commands arrive in turn: first the request, then one with Response 1,
        // CloseModule 0 and OpenModule 2.
        assertEquals("{\"Request\":\"1\"}", room.awaitCommand(153, 3000));
        assertEquals("{\"Response\":\"1\",\"CloseModule\":0,\"OpenModule\":2}", room.awaitCommand(153, 3000));
        // Waits for the activity, since the screen opens only after that exchange.
        VieActivity vie = room.run.waitForActivity(VieActivity.class, 3000);
        assertNotNull(vie);
        TextView first = vie.findViewById(R.id.tv_value1);
        // Allows up to 10 s for the PC's result to show the value layout. The first name shown
        // must be an online student.
        assertTrue("result (header 30)", room.run.waitFor(() -> vie.findViewById(R.id.layout_value).getVisibility() == View.VISIBLE, 10000));
        assertTrue(first.getText().toString(), ONLINE.contains(first.getText().toString()));
        AppRun.screenshot(vie, "tools-vie");
    }

    @Test
    public void timerCountsUpAndDownAndStopsWhenThePcsCountdownEnds() throws Exception {
        TimerActivity timer = connectAndOpen(OptType.TIMER, TimerActivity.class);
        // Opening sends 525. Count-up plus start sends 526.
        assertNotNull(room.awaitCommand(525, 3000));
        View start = timer.findViewById(R.id.view_timer_start);
        timer.findViewById(R.id.tv_timer_countup).performClick();
        start.performClick();
        assertNotNull(room.awaitCommand(526, 3000));
        View seconds = timer.findViewById(R.id.view_timer_sec);
        // Rotation can exceed one turn, so % 360 folds it: 690 becomes 330, above 315, which is
        // the last eighth of the dial.
        room.run.waitFor(() -> seconds.getRotation() % 360 > 315, 5000); // the hands turn, seconds near the top
        AppRun.screenshot(timer, "tools-timer");
        // Max sends 528, a second start sends 527, and reset sends 523.
        timer.findViewById(R.id.view_timer_max).performClick();
        assertNotNull(room.awaitCommand(528, 3000));
        start.performClick();
        assertNotNull(room.awaitCommand(527, 3000));
        timer.findViewById(R.id.view_timer_reset).performClick();
        assertNotNull(room.awaitCommand(523, 3000));

        timer.findViewById(R.id.tv_timer_countdown).performClick();
        assertNotNull("the PC leaves full screen", room.awaitCommand(529, 3000));
        ViewGroup wheels = timer.findViewById(R.id.time_view);
        List<NumberPicker> pickers = new ArrayList<>();
        for (int i = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) pickers.add((NumberPicker) wheels.getChildAt(i));
        }
        // Sets the first two wheels to 0 and 1, which the 520 params read as 10 s.
        pickers.get(0).setValue(0);
        pickers.get(1).setValue(1); // 10 s
        start.performClick();
        assertEquals("{\"Hour\":0,\"Min\":0,\"Sec\":10}", room.awaitCommand(520, 3000));
        assertNotNull(room.awaitCommand(521, 3000));
        // Start toggles: the second tap sends 522 and the third sends 521 again.
        start.performClick();
        assertNotNull(room.awaitCommand(522, 3000));
        start.performClick();
        assertNotNull(room.awaitCommand(521, 3000));
        // The wheels stay hidden while the countdown runs.
        assertEquals(View.INVISIBLE, wheels.getVisibility());
        // The PC's end of the countdown (header 60) brings the time wheels back.
        assertTrue(room.run.waitFor(() -> wheels.getVisibility() == View.VISIBLE, 15000));
    }

    @Test
    public void toolsOnStudentsRefuseAnEmptyClass() throws Exception {
        // With zero students, connect() waits for an empty list.
        room.options.studentCount = 0;
        connect();
        Controller.tapTile(room.run, tc, OptType.RANDOM);
        // Random pick and random groups refuse with a toast, each with its own text.
        assertEquals(tc.getString(R.string.class_no_student), ShadowToast.getTextOfLatestToast());
        Controller.tapTile(room.run, tc, OptType.RANDOM_GROUP);
        assertEquals(tc.getString(R.string.no_students), ShadowToast.getTextOfLatestToast());
        // Cleared so the count below sees only the toast raised by the vie tile.
        ShadowToast.reset();
        Controller.tapTile(room.run, tc, OptType.VIE);
        // Vie still asks the PC first with 153, and refuses only afterwards.
        assertNotNull(room.awaitCommand(153, 3000));
        assertTrue(room.run.waitFor(() -> ShadowToast.shownToastCount() > 0, 3000));
        assertEquals(tc.getString(R.string.class_no_student), ShadowToast.getTextOfLatestToast());
        // Allows 300 ms for any late launch before checking that none of the three screens opened.
        room.run.waitFor(() -> false, 300);
        assertFalse(room.run.activities.stream().anyMatch(a -> a instanceof RandomActivity255
                || a instanceof RandomGroupActivity || a instanceof VieActivity));
    }

    // ------------------------------------------------------------------ as the teacher does

    private void connect() throws Exception {
        room.start();
        tc = room.connectByQr();
        assertNotNull("controller", tc);
        // The wait needs both the full student list and the PC seeing the phone as connected, for
        // up to 10 s.
        int expected = room.options.studentCount;
        assertTrue("the class's students (header 5)", room.run.waitFor(() -> AppData.getData().getCurrentClassStudents() != null
                && AppData.getData().getCurrentClassStudents().size() == expected && room.pc.isPhoneConnected(), 10000));
    }

    private <T extends Activity> T connectAndOpen(OptType type, Class<T> screen) throws Exception {
        connect();
        return open(type, screen);
    }

    private <T extends Activity> T open(OptType type, Class<T> screen) {
        Controller.tapTile(room.run, tc, type);
        // Allows up to 5 s for the screen to open.
        T a = room.run.waitForActivity(screen, 5000);
        assertNotNull(screen.getSimpleName(), a);
        return a;
    }

    /** The list's row at this position as the screen shows it. */
    private static View row(Activity a, AbsListView list, int position) {
        Controller.layout(a);
        // setSelection scrolls the row into view, and the second layout creates its child. The
        // child index is relative to the first visible row: position 5 with row 3 first visible
        // gives child 2.
        list.setSelection(position);
        Controller.layout(a);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the class, or throws AssertionError if there is none.
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the student's or group's row, then a comment of the praise (0) or desired (1) tab. */
    private void comment(HonorActivity honor, GridView list, String id, boolean desired, int position) throws IOException {
        // Students are HonorBean rows and groups are HonorGroupBean rows. An unknown id clicks
        // nothing, and the wait below then fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String itemId = item instanceof HonorBean ? ((HonorBean) item).getId()
                    : ((com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean) item).getId();
            if (id.equals(itemId)) {
                row(honor, list, i).findViewById(R.id.layout_root).performClick();
                break;
            }
        }
        // The comment screen of the last comment finished; Android ends it as it does.
        for (Activity a : room.run.activities) {
            // Any earlier comment screen that finished but was not destroyed is destroyed now. All
            // are then dropped from the list so the wait finds the new one.
            if (a instanceof HonorCommentActivity && a.isFinishing() && !a.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
        room.run.activities.removeIf(a -> a instanceof HonorCommentActivity);
        HonorCommentActivity comments = room.run.waitForActivity(HonorCommentActivity.class, 3000);
        assertNotNull("comment screen for " + id, comments);
        // A wanted comment uses the negative tab, praise the positive tab.
        comments.findViewById(desired ? R.id.tv_negative : R.id.tv_positive).performClick();
        Fragment[] tab = new Fragment[1];
        // Lays out each pass until the tab's fragment has a view and an index argument of 1 for
        // wanted or 0 for praise.
        room.run.waitFor(() -> {
            Controller.layout(comments);
            for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
                if (f instanceof HonorCommentFragment && f.getView() != null && f.getArguments().getInt("index") == (desired ? 1 : 0)) {
                    tab[0] = f;
                }
            }
            return tab[0] != null;
        }, 3000);
        assertNotNull("comment tab in " + comments.getSupportFragmentManager().getFragments(), tab[0]);
        GridView grid = tab[0].getView().findViewById(R.id.rv_honor);
        AppRun.screenshot(comments, "tools-honor-comment");
        // The position serves as both position and id.
        grid.performItemClick(row(comments, grid, position), position, position);
    }

    private void sortBy(HonorActivity honor, int index) {
        honor.findViewById(R.id.iv_sort).performClick();
        // The popup's content is measured at exactly 720 px wide and up to 1280 px high, then laid
        // out, so its rows exist to click.
        View content = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 720, content.getMeasuredHeight());
        ListView sorts = content.findViewById(R.id.lv_sort);
        // The row index picks the sort key.
        sorts.getChildAt(index).findViewById(R.id.layout_root).performClick();
        // The condition is already true, so room.run.waitFor makes a single pass while the re-sort
        // settles.
        room.run.waitFor(() -> true, 100);
    }

    /** The student names the honor list shows, in order, after its "all students" row. */
    private static List<String> names(GridView students) {
        List<String> names = new ArrayList<>();
        // Starts at 1, past the all-students row.
        for (int i = 1; i < students.getAdapter().getCount(); i++) {
            names.add(((HonorBean) students.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
