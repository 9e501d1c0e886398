/*
 * Runs the app's quiz, answer card and vote screens under Robolectric against a Classroom that
 * plays the PC and its students. Each test checks two things: the commands the app sends, fetched
 * by number with awaitCommand, and the counts and percentages the screens show. Every test calls
 * connect() first, which starts the Classroom, scans its QR code into the controller and waits for
 * the student list; tearDown then detaches screens from EventBus, lets the connection go and stops
 * the Classroom. Fields on c.options set before connect() pick the flow the app takes: PC version,
 * answer type and authority code. The static helpers turn visible fragments and adapter rows into
 * plain strings that assertions can compare.
 */
package com.cylalix.eschoolbag.mobclass.answer;

import static com.cylalix.eschoolbag.mobclass.controller.Controller.findText;
import static com.cylalix.eschoolbag.mobclass.controller.Controller.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.controller.Controller;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerCardCreateActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerCardDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerCardPersonActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerCardSettingActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerOptionDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.AnswerPersonDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteHomeActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VotePersonInfoActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteRecordActivity;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerLetterFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerTypeFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnsweringFragment;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.AnswerNewActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.AnswerNewDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.AnswerNewHomeActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.ResultInfo;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Answer (quiz), answer card and vote from the controller connected to the stand-in PC, as the PC's
 * version and answer type choose. The stand-in's six students (four online) answer; the screens
 * show its counts and percentages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnswerTest {
    /**
     * JUnit makes a new test-class instance for each test method, so every test gets its own
     * Classroom and none carries state from the last.
     */
    private final Classroom c = new Classroom();
    /**
     * Null until connect() has run; every test reads it only after that call.
     */
    private TeacherControllerActivity controller;

    /**
     * Tests that change c.options do so before calling this, so the Classroom starts and the scan
     * happens with those settings.
     */
    private void connect() throws Exception {
        // A null from start() means the login screen had not opened within start's own wait, so
        // the test waits up to 20 s more and stores that screen in c.login before the scan.
        if (c.start() == null) { // a busy machine takes longer to pass the splash screen
            c.login = c.run.waitForActivity(LoginActivity.class, 20000);
        }
        // connectByQr may return null; the assert stops the test here rather than failing later on
        // a null controller.
        controller = c.connectByQr();
        assertNotNull("controller", controller);
        // The later counts (answered 4, not answered 2, 33.3%) are all out of the full class, so
        // the test waits until the list is present and non-empty.
        assertTrue("student list", c.run.waitFor(() -> AppData.getData().getCurrentClassStudents() != null
                && !AppData.getData().getCurrentClassStudents().isEmpty(), 10000));
    }

    /** The teacher leaves the class: the screens stop listening and the app lets the connection go. */
    @After
    public void tearDown() {
        // Any screen still subscribed would keep receiving the next test's events, so each
        // registered activity is unregistered first.
        for (Activity a : c.run.activities) {
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
        // The app drops its connection before the Classroom stops, so the app's side closes while
        // the other end is still there.
        MobClass.closeConnect(RuntimeEnvironment.getApplication());
        MobClass.releaseData();
        c.stop();
        // EventBus's main-thread poster must not be left waiting on a message the next test's
        // fresh looper drops: deliver what is queued.
        c.run.waitFor(() -> false, 300);
    }

    /** PC 2.7 and later, answer type "1": AnswerActivity → AnswerDetailActivity (1800-1805, header 131). */
    @Test
    public void answerShowsTheClassResultsPerOptionAndStudent() throws Exception {
        // Default options: a PC at 2.7 or later with answer type "1", which leads to
        // AnswerActivity.
        connect();
        tap(controller, controller.getString(R.string.main_answer));
        // The first line logged under 1800 is the app's request, so it must contain "Request".
        assertTrue(c.awaitCommand(1800, 5000).contains("Request"));
        AnswerActivity answer = c.run.waitForActivity(AnswerActivity.class, 5000);
        assertNotNull("answer screen", answer);
        // Choosing the letter type and starting sends 1801 with answerType 3 and four options, as
        // the exact string below checks.
        answer.findViewById(R.id.letter_text).performClick();
        answer.findViewById(R.id.answer_start).performClick();
        assertEquals("{\"answerType\":3,\"optionNum\":4}", c.awaitCommand(1801, 5000));

        AnswerDetailActivity detail = c.run.waitForActivity(AnswerDetailActivity.class, 5000);
        assertNotNull("results screen", detail);
        TextView answered = detail.findViewById(R.id.answered_num_textview);
        TextView rate = detail.findViewById(R.id.right_rate);
        // online students 1, 2, 4, 5 pick B, C, A, B; 王五 and 孙八 are offline
        assertTrue(c.run.waitFor(() -> answered.getText().toString().equals("已答：4"), 5000));
        // Six students with four answers leaves two unanswered.
        assertEquals("未答：2", ((TextView) detail.findViewById(R.id.noanswer_num_textview)).getText().toString());
        ListView rows = detail.findViewById(R.id.listview);
        // From the picks B, C, A, B: A 1, B 2, C 1, D 0, in option order.
        assertEquals("A1 B2 C1 D0", counts(rows));

        // the teacher marks B right: 2 of 6 students
        AdapterView<?> options = detail.findViewById(R.id.horizontalListView);
        // Position 1 in the option strip is B, counting A as 0; the click must make 1803 carry B
        // as the correct answer.
        options.performItemClick(null, 1, 1);
        assertTrue(c.awaitCommand(1803, 5000).contains("\"CorrectAnswer\":\"B\""));
        // The rate divides right answers by the whole class, not by those who answered: 2 of 6
        // gives 33.3%, where 2 of 4 would be 50%.
        assertTrue(c.run.waitFor(() -> rate.getText().toString().equals("正确率：33.3%"), 5000));

        // Row 1 of the results list is option B, so this opens the list of students who picked B.
        rows.performItemClick(null, 1, 1);
        AnswerOptionDetailActivity chose = c.run.waitForActivity(AnswerOptionDetailActivity.class, 5000);
        assertNotNull("who chose B", chose);
        ListView names = chose.findViewById(R.id.options_listview);
        // Both students who picked B must appear, and the one who picked C must not.
        assertTrue(c.run.waitFor(() -> findText(names, "张三") != null && findText(names, "钱七") != null, 5000));
        assertNull(findText(names, "李四"));

        // Stopping sends 1802; the screenshot is taken after the stop.
        detail.findViewById(R.id.vote_stop).performClick();
        assertNotNull("stop", c.awaitCommand(1802, 5000));
        AppRun.screenshot(detail, "answer-1800-results");

        // next_lyt opens the per-student screen, and answered_text limits its grid to those who
        // answered, listed in the adapter's order.
        detail.findViewById(R.id.next_lyt).performClick();
        AnswerPersonDetailActivity persons = c.run.waitForActivity(AnswerPersonDetailActivity.class, 5000);
        assertNotNull("students screen", persons);
        persons.findViewById(R.id.answered_text).performClick();
        assertEquals("张三 李四 赵六 钱七", names(persons.findViewById(R.id.gv_names)));
    }

    /** PC below 2.7: InteractAnswerActivity and its fragments (580-589, headers 163 and 130). */
    @Test
    public void answerOnAPcBelow27SetsTypeAndRightAnswerAndShowsTheComparison() throws Exception {
        // Any version below 2.7 sends the app to InteractAnswerActivity and the 580-589 commands
        // instead of 1800-1805.
        c.options.teacherSoftwareVersion = "2.6.3";
        connect();
        tap(controller, controller.getString(R.string.main_answer));
        // The same number is awaited twice: first the app's request, then, once the screen is
        // open, the PC's response logged under 580.
        assertTrue(c.awaitCommand(580, 5000).contains("Request"));
        InteractAnswerActivity answer = c.run.waitForActivity(InteractAnswerActivity.class, 5000);
        assertNotNull("answer screen", answer);
        assertTrue(c.awaitCommand(580, 5000).contains("Response"));
        // the PC's header 130 (state 1) shows the type choice
        View type = c.run.waitFor(() -> shown(answer, InteractAnswerTypeFragment.class) != null, 5000)
                ? shown(answer, InteractAnswerTypeFragment.class) : null;
        // The conditional above yields null if the type fragment never became visible within 5 s;
        // this assert reports that case.
        assertNotNull("type choice", type);
        type.findViewById(R.id.btn_letter).performClick();
        // In this older protocol the letter type is QuestionTypes 4 with OptionCount 4, unlike
        // answerType 3 in the 1801 payload.
        assertEquals("{\"QuestionTypes\":4,\"OptionCount\":4}", c.awaitCommand(581, 5000));
        // The app must take in the PC's echo of header 130 before the next click is meaningful.
        assertNotNull("the PC echoes the type", c.awaitLine(l -> l.equals("sent 130"), 5000));
        // A predicate that is never true turns waitFor into a plain 200 ms pause, letting the
        // looper handle the echo.
        c.run.waitFor(() -> false, 200);
        type.findViewById(R.id.btn_answer).performClick();
        // Starting the answer sends only the type, with no option count.
        assertEquals("{\"QuestionTypes\":4}", c.awaitCommand(582, 5000));
        // The answering fragment replaces the type choice; the stop button is taken from it only
        // once it shows.
        assertTrue(c.run.waitFor(() -> shown(answer, InteractAnsweringFragment.class) != null, 5000));
        shown(answer, InteractAnsweringFragment.class).findViewById(R.id.btn_answer).performClick();
        assertNotNull("stop", c.awaitCommand(583, 5000));

        // After the stop the letter fragment appears for choosing the right answer.
        assertTrue(c.run.waitFor(() -> shown(answer, InteractAnswerLetterFragment.class) != null, 5000));
        View letters = shown(answer, InteractAnswerLetterFragment.class);
        // The round counter reads 1 on the first round, matching CurrentAnswerTimes 1 in the 584
        // payload.
        assertEquals("1", ((TextView) letters.findViewById(R.id.tv_answer_num)).getText().toString());
        // btn_answer2 is the second letter; the 584 payload shows it sets B as the correct answer.
        letters.findViewById(R.id.btn_answer2).performClick();
        assertEquals("{\"CurrentAnswerTimes\":1,\"CorrectAnswer\":\"B\"}", c.awaitCommand(584, 5000));
        // the comparison shows on the PC: online students 1, 2, 4, 5 picked B, C, A, B
        letters.findViewById(R.id.btn_compare).performClick();
        // The PC logs the comparison it shows; 33.3% is again 2 right out of 6 students.
        assertNotNull(c.awaitLine(l -> l.equals("shows compare A:1 B:2 C:1 D:0 right 33.3%"), 5000));
        AppRun.screenshot(answer, "answer-580-right-answer");
    }

    /** Answer type other than "1": ui/newanswer (1820-1829, header 90). */
    @Test
    public void classAnswerShowsCountsAndTheRightPercent() throws Exception {
        // Any answer type other than "1" sends the app to the ui/newanswer screens and commands
        // 1820-1829.
        c.options.answertype = "2";
        connect();
        tap(controller, controller.getString(R.string.main_answer));
        assertTrue(c.awaitCommand(1820, 5000).contains("Request"));
        AnswerNewHomeActivity home = c.run.waitForActivity(AnswerNewHomeActivity.class, 5000);
        assertNotNull("answer home", home);
        home.findViewById(R.id.layout_answer).performClick();
        AnswerNewActivity create = c.run.waitForActivity(AnswerNewActivity.class, 5000);
        assertNotNull("new answer", create);
        create.findViewById(R.id.answer_start).performClick();
        // A new answer holds one question, "题1", with four options, unless the teacher adds more.
        assertTrue(c.awaitCommand(1821, 5000).contains("\"answerInfo\":[{\"id\":\"1\",\"name\":\"题1\",\"optionCount\":4}]"));

        AnswerNewDetailActivity detail = c.run.waitForActivity(AnswerNewDetailActivity.class, 5000);
        assertNotNull("results screen", detail);
        TextView answered = detail.findViewById(R.id.voted_num_textview);
        assertTrue(c.run.waitFor(() -> answered.getText().toString().equals("已答：4"), 5000));
        assertEquals("未答：2", ((TextView) detail.findViewById(R.id.novote_num_textview)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.pager);
        // Pager pages are created only after layout, so rows are read only once a child exists.
        assertTrue(c.run.waitFor(() -> pager.getChildCount() > 0, 5000));
        ListView rows = pager.getChildAt(0).findViewById(R.id.result_listview);
        // The rows appear in the adapter's order, which here is not option order, and include an
        // unanswered row counting the 2 who did not answer.
        assertEquals("B2 未作答2 A1 C1 D0", voteCounts(rows));

        // the teacher marks B right on the question's option grid
        GridView grid = pager.getChildAt(0).findViewById(R.id.gridview);
        // Waits for all four option cells, so that findText can find B.
        assertTrue(c.run.waitFor(() -> grid.getChildCount() == 4, 5000));
        findText(grid, "B").performClick();
        // RightAnswer holds the zero-based index of B, so [1].
        assertEquals("{\"QuestionId\":\"1\",\"RightAnswer\":[1]}", c.awaitCommand(1829, 5000));
        TextView rate = detail.findViewById(R.id.right_rate);
        // Same arithmetic as the older screens: 2 right of 6 students gives 33.3%.
        assertTrue(c.run.waitFor(() -> rate.getText().toString().equals("正确率：33.3%"), 5000));
        detail.findViewById(R.id.vote_stop).performClick();
        assertEquals("{\"QuestionId\":\"1\"}", c.awaitCommand(1822, 5000));
        AppRun.screenshot(detail, "answer-1820-results");
    }

    /**
     * Vote: VoteHome → Vote with an image option sent through UploadService → VoteDetail, a second
     * vote, then VoteRecord → VoteDetail of a past vote, held again (930-939, header 70).
     */
    @Test
    public void votesShowTheirResultsAndTheRecordKeepsThem() throws Exception {
        // Vote uses the default options, so no setting is changed before connecting.
        connect();
        tap(controller, controller.getString(R.string.vote));
        assertTrue(c.awaitCommand(930, 5000).contains("Request"));
        VoteHomeActivity home = c.run.waitForActivity(VoteHomeActivity.class, 5000);
        assertNotNull("vote home", home);
        home.findViewById(R.id.layout_vote).performClick();
        VoteActivity vote = c.run.waitForActivity(VoteActivity.class, 5000);
        assertNotNull("new vote", vote);

        // the add cell opens the album; the photo the teacher picks there comes back as its result
        GridView images = vote.findViewById(R.id.gv_image);
        // Cell 0 of the image grid is the add cell, which opens the album.
        images.performItemClick(null, 0, 0);
        ImageWallActivity album = c.run.waitForActivity(ImageWallActivity.class, 5000);
        assertNotNull("album", album);
        // A real 64x48 PNG file is written so the upload below has bytes to send.
        File photo = new File(vote.getExternalFilesDir(null), "option.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        // Hands the vote screen the album's result as if a photo were picked: RESULT_OK with the
        // file path under the "select" key.
        shadowOf(vote).receiveResult(album.getIntent(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select", picked));
        // Closing the album returns the activity stack to the vote screen before the vote starts.
        album.finish();
        vote.findViewById(R.id.vote_start).performClick();
        // the image goes with the vote's settings (sub command 931) to the PC's file port
        String upload = c.awaitLine(l -> l.startsWith("command 90") && l.contains("\"subCommand\":931"), 10000);
        assertNotNull("upload", upload);
        // The upload's message carries the same one-question vote settings that a vote without
        // images sends as 931.
        assertTrue(upload, upload.contains("\"voteInfo\":[{\"id\":\"1\",\"name\":\"题1\",\"optionCount\":4}]"));
        // The PC logs a "file " line once it has saved the image.
        assertNotNull("image saved", c.awaitLine(l -> l.startsWith("file "), 10000));

        VoteDetailActivity detail = c.run.waitForActivity(VoteDetailActivity.class, 10000);
        assertNotNull("results screen", detail);
        TextView voted = detail.findViewById(R.id.voted_num_textview);
        // Voted counts the four online students; the not-voted label is the remaining 2 of 6.
        assertTrue(c.run.waitFor(() -> voted.getText().toString().equals("已投：4"), 5000));
        assertEquals("未投：2", ((TextView) detail.findViewById(R.id.novote_num_textview)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.pager);
        assertTrue(c.run.waitFor(() -> pager.getChildCount() > 0, 5000));
        assertEquals("B2 未作答2 A1 C1 D0", voteCounts(pager.getChildAt(0).findViewById(R.id.result_listview)));
        detail.findViewById(R.id.vote_stop).performClick();
        // Stopping the vote sends 932.
        assertNotNull("stop", c.awaitCommand(932, 5000));
        AppRun.screenshot(detail, "vote-results");
        // The persons screen opens on top; view_back on the results screen then sends 936 to
        // return to the vote home.
        detail.findViewById(R.id.next_lyt).performClick(); // who voted
        AppRun.screenshot(Controller.opened(c.run, VotePersonInfoActivity.class), "vote-persons");
        detail.findViewById(R.id.view_back).performClick();
        assertNotNull("back to the vote home", c.awaitCommand(936, 5000));

        // a second vote, of two questions without images
        home.findViewById(R.id.layout_vote).performClick();
        VoteActivity second = c.run.waitForActivity(VoteActivity.class, 5000);
        // A second vote must open a new VoteActivity, not bring back the first one.
        assertNotSame(vote, second);
        // One press of add_item_img adds a second question, so the 931 payload lists two
        // questions.
        second.findViewById(R.id.add_item_img).performClick();
        second.findViewById(R.id.vote_start).performClick();
        assertTrue(c.awaitCommand(931, 5000).contains("\"voteInfo\":[{\"id\":\"1\",\"name\":\"题1\",\"optionCount\":4},{\"id\":\"2\",\"name\":\"题2\",\"optionCount\":4}]"));
        VoteDetailActivity running = c.run.waitForActivity(VoteDetailActivity.class, 5000);
        // The running vote's results open on a new screen, not the earlier detail.
        assertNotSame(detail, running);
        running.findViewById(R.id.vote_stop).performClick();
        assertNotNull("stop", c.awaitCommand(932, 5000));
        running.findViewById(R.id.view_back).performClick();

        // the record lists both votes (4 of 6 students voted in each)
        home.findViewById(R.id.layout_record).performClick();
        // The record request goes out with the literal payload "null".
        assertEquals("null", c.awaitCommand(937, 5000));
        VoteRecordActivity record = c.run.waitForActivity(VoteRecordActivity.class, 5000);
        assertNotNull("vote record", record);
        ListView votes = record.findViewById(R.id.record_listview);
        // List rows exist only after layout, so each poll lays out the screen before reading the
        // texts; 4 of 6 voters gives 66.7% participation for each vote.
        assertTrue(c.run.waitFor(() -> {
            Controller.layout(record);
            return String.join(" ", Controller.texts(votes)).equals("投票1 题目数:1 参与率:66.7% 投票2 题目数:2 参与率:66.7%");
        }, 5000));
        AppRun.screenshot(record, "vote-record");

        // the second vote opens with its results; its second question shows on the PC
        votes.performItemClick(null, 1, 1);
        // Row 1 is the second vote, so the request names vote-2.
        assertEquals("{\"ClassVoteId\":\"vote-2\"}", c.awaitCommand(938, 5000));
        VoteDetailActivity past = c.run.waitForActivity(VoteDetailActivity.class, 5000);
        assertNotSame(running, past);
        TextView pastVoted = past.findViewById(R.id.voted_num_textview);
        assertTrue(c.run.waitFor(() -> pastVoted.getText().toString().equals("已投：4"), 5000));
        ViewPager questions = past.findViewById(R.id.pager);
        assertTrue(c.run.waitFor(() -> questions.getChildCount() > 0, 5000));
        // The adapter holds both questions even though the pager may have created fewer child
        // views.
        assertEquals(2, questions.getAdapter().getCount());
        assertEquals("B2 未作答2 A1 C1 D0", voteCounts(questions.getChildAt(0).findViewById(R.id.result_listview)));
        past.findViewById(R.id.next_img).performClick();
        // Paging forward tells the PC to show question 2.
        assertEquals("{\"QuestionId\":\"2\"}", c.awaitCommand(939, 5000));
        // The page animation must finish before the screenshot.
        Controller.pause(c.run); // the page slides in
        AppRun.screenshot(past, "vote-record-detail");

        // held again: the PC starts the vote anew and the screen shows it running
        Controller.tap(past, past.getString(R.string.vote_reset));
        // Holding the vote again sends 934 with the same vote id.
        assertEquals("{\"ClassVoteId\":\"vote-2\"}", c.awaitCommand(934, 5000));
        // The PC answers with header 70, which puts the screen back into the running state.
        assertNotNull("the vote again", c.awaitLine(l -> l.equals("sent 70"), 5000));
        // The running state shows once the latest dialog has closed and the stop button is
        // visible.
        assertTrue(c.run.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && past.findViewById(R.id.vote_stop).getVisibility() == View.VISIBLE, 5000));
    }

    /** Answer card: Create → Setting → Detail → Person (950-955, header 80). */
    @Test
    public void answerCardShowsEachStudentsResult() throws Exception {
        // The tile appears only when the class grants it, so without this the tap below would find
        // no answer card entry.
        c.options.authorityCode = "8"; // the class grants the answer card tile
        connect();
        tap(controller, controller.getString(R.string.answercard));
        assertTrue(c.awaitCommand(950, 5000).contains("Request"));
        AnswerCardCreateActivity create = c.run.waitForActivity(AnswerCardCreateActivity.class, 5000);
        assertNotNull("new answer card", create);
        // from the default 4 single, 4 multiple and 2 true/false questions to one single-choice question
        for (int i = 0; i < 4; i++) {
            // Four rounds on all three minus buttons are enough to clear every default group;
            // add_a_img then adds a single-choice question.
            create.findViewById(R.id.sub_a_img).performClick();
            create.findViewById(R.id.sub_b_img).performClick();
            create.findViewById(R.id.sub_c_img).performClick();
        }
        create.findViewById(R.id.add_a_img).performClick();
        create.findViewById(R.id.answer_start).performClick();
        // GroupType 0 is the single-choice group: 4 options, weight 2 and one question.
        assertTrue(c.awaitCommand(951, 5000).contains("\"QuestionGroups\":[{\"GroupType\":0,\"OptionNum\":4,\"Weight\":2,\"QuestionItemCount\":1,"));

        AnswerCardSettingActivity setting = c.run.waitForActivity(AnswerCardSettingActivity.class, 5000);
        assertNotNull("right answers", setting);
        ListView questions = setting.findViewById(R.id.listview);
        assertTrue(c.run.waitFor(() -> findText(questions, "B") != null, 5000));
        // Marking B as the right answer and saving sends 952 with Answers ["B"].
        findText(questions, "B").performClick();
        setting.findViewById(R.id.answer_setting).performClick();
        assertTrue(c.awaitCommand(952, 5000).contains("\"Answers\":[\"B\"]"));

        AnswerCardDetailActivity detail = c.run.waitForActivity(AnswerCardDetailActivity.class, 5000);
        assertNotNull("results", detail);
        TextView average = detail.findViewById(R.id.avg_right_rate_textview);
        // 张三 and 钱七 chose B: 2 of the 6 students
        assertTrue(c.run.waitFor(() -> average.getText().toString().equals("33.3%"), 5000));
        // Answered counts only the four online students.
        assertEquals("已答：4", ((TextView) detail.findViewById(R.id.voted_num_textview)).getText().toString());
        ListView students = detail.findViewById(R.id.practice_listview);
        AnswerCardDetailInfo.StudentsBean first = (AnswerCardDetailInfo.StudentsBean) students.getAdapter().getItem(0);
        // The first student picked B on the card's only question, so scores 100.0%.
        assertEquals("张三 100.0%", first.getStuName() + " " + first.getRightPercent());
        AppRun.screenshot(detail, "answercard-results");

        // Row 1 is the second student, whose card shows the C they picked.
        students.performItemClick(null, 1, 1);
        AnswerCardPersonActivity person = c.run.waitForActivity(AnswerCardPersonActivity.class, 5000);
        assertNotNull("student's card", person);
        ListView answers = person.findViewById(R.id.listview);
        assertEquals("C", ((AnswerCardDetailInfo.StudentsBean.QuestionAnswersBean) answers.getAdapter().getItem(0)).getObjectiveAnswer());
        person.finish();
        detail.findViewById(R.id.answer_stop).performClick();
        // Ending the card sends 953.
        assertNotNull("end", c.awaitCommand(953, 5000));
    }

    /** The answer card needs PC 2.7.7: an older PC gets the app's message and no request. */
    @Test
    public void answerCardIsRefusedBelowPc277() throws Exception {
        // 2.7.6 is the highest version below the 2.7.7 the answer card needs.
        c.options.teacherSoftwareVersion = "2.7.6";
        c.options.authorityCode = "8"; // the class grants the answer card tile
        connect();
        tap(controller, controller.getString(R.string.answercard));
        // A short pause lets the toast be posted before it is read.
        c.run.waitFor(() -> false, 300);
        assertEquals("请将电脑端升级到2.7.7及以上版本", ShadowToast.getTextOfLatestToast());
        // A null after 1 s shows the app sent no 950 at all.
        assertNull(c.awaitCommand(950, 1000));
    }

    /**
     * Returns the view of the first fragment of the given type that is not hidden and has a view,
     * or null; callers poll it through waitFor because fragment changes land later.
     */
    private static View shown(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden() && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Joins each row's name and score, space-separated with no leading space, in adapter order; an
     * unanswered row is included like any other.
     */
    private static String voteCounts(ListView rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ResultInfo r = (ResultInfo) rows.getAdapter().getItem(i);
            sb.append(sb.length() == 0 ? "" : " ").append(r.getName()).append(r.getScore());
        }
        return sb.toString();
    }

    /**
     * Joins option name and count for each row, e.g. "A1 B2 C1 D0", in adapter order.
     */
    private static String counts(ListView rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            AnswerOptionInfo o = (AnswerOptionInfo) rows.getAdapter().getItem(i);
            sb.append(sb.length() == 0 ? "" : " ").append(o.getOptionName()).append(o.getNum());
        }
        return sb.toString();
    }

    /**
     * Relies on each grid item's string form being the student's name.
     */
    private static String names(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(sb.length() == 0 ? "" : " ").append(grid.getAdapter().getItem(i));
        }
        return sb.toString();
    }
}
