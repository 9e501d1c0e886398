/*
 * Checks the rules several UI parts are expected to keep: the order of each honor-board
 * comparator, the vote result rows and what tapping them opens, the vote person list, the
 * answer-card rows, the PIN dialog's wrong and right entries, and how the tool grid is chosen from
 * a heartbeat. Each test builds its input from Gson JSON or a protobuf heartbeat through small
 * helpers at the bottom. It then renders rows or screens under Robolectric and reads back their
 * texts, visibility and progress values. Several tests write the current class or its students
 * into the AppData singleton, and that state lasts beyond the test unless the test clears it.
 */
package com.cylalix.eschoolbag.mobclass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos.TeacherHeartBeat;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteOptionsInfoActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.VotePersonActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.EditConfigAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.OptionDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answercard.OptionStudentDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PinCodeDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortAddScore;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortName;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortSubScore;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortTotalScore;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.ViewPagerAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.VoteRecordAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.view.gridviewpager.DraggableGridViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Rules the UI parts hold: the honor board's sort orders, the vote and answer-card
 * result rows, the PIN dialog and the tool grid chosen by the PC's authority code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UiRulesTest {

    /**
     * A plain, fully set-up Activity that serves as the Context for adapters and dialogs. It is
     * also the launcher whose started intents the vote test reads. JUnit builds a new test
     * instance for each method, so each test gets a fresh one.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void honorSortsOrderByTheirScoreThenByPinyinNameAndGroupsByNumber() {
        // input order puts every tie the wrong way round, so a tie left at 0 shows
        List<HonorBean> board = Arrays.asList(honor("王五", 1, 0), honor("赵六", 5, -2), honor("张三", 3, -1), honor("李四", 3, -2));
        // Total is plus plus sub: 赵六 3, 张三 2, 李四 1 and 王五 1. The tie at 1 falls back to pinyin,
        // and Li comes before Wang, even though 王五 comes first in the input.
        assertEquals(Arrays.asList("赵六", "张三", "李四", "王五"), sorted(board, new SortTotalScore()));
        // Pinyin order is li, wang, zhang, zhao. Zhang sorts before zhao because n comes before o.
        assertEquals(Arrays.asList("李四", "王五", "张三", "赵六"), sorted(board, new SortName()));
        // Plus scores sorted high to low are 5, 3, 3, 1. At the tie of 3, 李四 goes ahead of 张三 by
        // pinyin, which is the reverse of their input order.
        assertEquals(Arrays.asList("赵六", "李四", "张三", "王五"), sorted(board, new SortAddScore()));
        // The largest deduction comes first: -2, -2, -1, 0. The tie at -2 puts 李四 before 赵六, which
        // reverses the input order.
        assertEquals(Arrays.asList("李四", "赵六", "张三", "王五"), sorted(board, new SortSubScore()));
        // group 3 before group 12: one-digit group numbers are padded before comparing
        List<HonorBean> groups = Arrays.asList(honor("第12组", 0, 0), honor("第3组", 0, 0), honor("第1组", 0, 0));
        // Compared as raw text, the order would be 第1组, 第12组, 第3组, because the character 1 sorts
        // before 3.
        assertEquals(Arrays.asList("第1组", "第3组", "第12组"), sorted(groups, new SortName()));
    }

    @Test
    public void voteResultsShowEachOptionsShareOfTheClassAndOpenTheTappedOption() {
        // 5 voted, 1 not; the question's last option holds the student who has not voted
        ListView rows = votePage("{'VotedNum':5,'UnvotedNum':1,'Questions':[{'Title':'题1','Options':["
                + "{'Title':'A','StudentIds':[1]},{'Title':'B','StudentIds':[2,3,4,5]},{'Title':'C','StudentIds':[]},"
                + "{'Title':'未作答','StudentIds':[6]}]}]}");
        // Each row reads name, count and bar. The class has 5 + 1 = 6 students. B's 4 of 6 is
        // 66.67%, and the bar shows 66, so the value is truncated, not rounded. A's 1 of 6 gives
        // 16. Rows run by count from high to low, and A stays ahead of 未作答 at the tie, as in the
        // question.
        assertEquals(Arrays.asList("B 4 66", "A 1 16", "未作答 1 16", "C 0 0"), resultRows(rows));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(VoteOptionsInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The extra carries B's index in the question's own option list (A=0, B=1), not its sorted
        // row position, which is 0.
        assertEquals("B's place among the question's options", 1, opened.getIntExtra("optionsIndex", -1));
        // Row 3 is C, with an empty StudentIds list.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        assertNull("an option nobody chose opens nothing", shadowOf(host).getNextStartedActivity());

        ListView empty = votePage("{'VotedNum':0,'UnvotedNum':0,'Questions':[{'Title':'题1','Options':["
                + "{'Title':'A','StudentIds':[]},{'Title':'未作答','StudentIds':[]}]}]}");
        // With 0 voted and 0 unvoted, every row shows 0 and an empty bar instead of failing on a
        // zero total.
        assertEquals("a class without students", Arrays.asList("A 0 0", "未作答 0 0"), resultRows(empty));

        VoteRecordAdapter records = new VoteRecordAdapter(host);
        records.setDatas(new Gson().fromJson("[{'ClassVoteTitle':'v1','VoteType':0,'QuestionNum':3,'VotedNum':7,'UnvotedNum':2},"
                + "{'ClassVoteTitle':'v2','VoteType':1,'VotedNum':0,'UnvotedNum':0}]", new TypeToken<List<VoteDetailInfo>>() {
        }.getType()));
        // The participation rate is 7 / (7 + 2) = 77.78%, shown with one decimal as 77.8%.
        assertEquals("题目数:3 参与率:77.8%", recordRow(records, 0));
        // For VoteType 1 the question count shows as --. A vote with 0 voted and 0 unvoted shows
        // 0.0%.
        assertEquals("-- 参与率:0.0%", recordRow(records, 1));
    }

    @Test
    public void votePersonListKeepsEveryStudentWhenOneHasNoName() {
        // The second student's name is empty, so it cannot supply an initial letter for grouping.
        AppData.getData().setCurrentClassStudents(new ArrayList<>(Arrays.asList(
                new ClassHeartBeatStudentBean("1", "张三", "g1", "一组"), new ClassHeartBeatStudentBean("2", "", "g1", "一组"))));
        VotePersonActivity persons = Robolectric.buildActivity(VotePersonActivity.class).setup().get();
        ListView list = persons.findViewById(R.id.person_listview);
        // 张三 goes under Z, and the nameless student goes under #. That gives two headers plus two
        // students.
        assertEquals("headers # and Z, each with its student", 4, list.getAdapter().getCount());
        // Empties the shared class list so later tests do not see these two students.
        AppData.getData().setCurrentClassStudents(new ArrayList<>());
    }

    @Test
    public void answerCardRowsShowTheRateBarAndPercentAndOfflineStudents() {
        // The second question has Order 12 and an empty RightPercent.
        AnswerCardDetailInfo info = new Gson().fromJson("{'Questions':[{'Order':1,'Type':0,'AnswerRate':66.7,'RightPercent':'66.7%'},"
                + "{'Order':12,'Type':1,'AnswerRate':0,'RightPercent':''}],"
                + "'Students':[{'StuId':'s1','StuName':'张三','Progress':50,'RightPercent':'50.0%'},"
                + "{'StuId':'s2','StuName':'李四','Progress':80,'RightPercent':'80.0%'}]}", AnswerCardDetailInfo.class);
        OptionDetailAdapter questions = new OptionDetailAdapter(host);
        questions.setDatas(info.getQuestions());
        View q1 = questions.getView(0, null, new FrameLayout(host));
        View q2 = questions.getView(1, null, new FrameLayout(host));
        assertEquals("1        " + host.getString(R.string.radio_type), text(q1, R.id.tv_name));
        // An AnswerRate of 66.7 becomes a bar of 66, truncated as in the vote rows.
        assertEquals(66, ((ProgressBar) q1.findViewById(R.id.progressBar)).getProgress());
        assertEquals("66.7%", text(q1, R.id.tv_result));
        assertEquals("2      " + host.getString(R.string.multi_type), text(q2, R.id.tv_name));
        // An empty RightPercent is shown as --.
        assertEquals("no percent yet", "--", text(q2, R.id.tv_result));

        // The adapter decides whether a student is offline from the class list held in AppData,
        // matching sId against the row's StuId.
        AppData.getData().setCurrentClassStudents(new Gson().fromJson("[{'sId':'s1','sName':'张三','online':true},"
                + "{'sId':'s2','sName':'李四','online':false}]", new TypeToken<List<ClassHeartBeatStudentBean>>() {
        }.getType()));
        OptionStudentDetailAdapter students = new OptionStudentDetailAdapter(host);
        students.setDatas(info.getStudents());
        View online = students.getView(0, null, new FrameLayout(host));
        assertEquals(50, ((ProgressBar) online.findViewById(R.id.progressBar)).getProgress());
        assertEquals("50.0%", text(online, R.id.tv_result));
        assertEquals(View.GONE, online.findViewById(R.id.offline_tv).getVisibility());
        View offline = students.getView(1, null, new FrameLayout(host));
        // An offline student keeps their name. Only the bar and the percent are hidden, and the
        // offline label is shown in their place.
        assertEquals("李四", text(offline, R.id.tv_name));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.offline_tv).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.tv_result).getVisibility());
    }

    @Test
    public void pinDialogRemembersOnlyTheHeartbeatsPin() {
        ClassSuperBean room = heartbeat(TeacherHeartBeat.newBuilder().setTeacherId("t1").setRemoteControlPinCode("4821"));
        PinCodeDialog dialog = new PinCodeDialog(host, room);
        List<String> heard = new ArrayList<>();
        dialog.setPinCodeListener(new PinCodeDialog.PinCodeListener() {
            @Override
            public void onPass() {
                heard.add("pass");
            }

            @Override
            public void onbackCode(String code) {
                heard.add(code);
            }
        });
        dialog.show();
        dialog.findViewById(R.id.record_lyt).performClick(); // "remember the PIN"
        EditText pin = dialog.findViewById(R.id.editText_code);
        pin.setText("1111");
        dialog.findViewById(R.id.textview_connect).performClick();
        // Lets delayed main-looper work run for 2 seconds, so the error toast has been posted
        // before the assertion reads it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the toast and the shake
        assertEquals(host.getString(R.string.pincode_error), ShadowToast.getTextOfLatestToast());
        // A wrong PIN calls neither listener method.
        assertTrue(heard.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals("a wrong PIN is not remembered", "", PreferencesUtil.getStringData(host, "t1：pincode"));
        assertEquals("the wrong PIN is cleared", "", pin.getText().toString());

        pin.setText("4821");
        dialog.findViewById(R.id.textview_connect).performClick();
        // On a correct PIN the dialog reports the code through onbackCode first, then calls
        // onPass.
        assertEquals(Arrays.asList("4821", "pass"), heard);
        assertFalse(dialog.isShowing());
        assertEquals("the next login skips the dialog", "4821", PreferencesUtil.getStringData(host, "t1：pincode"));
    }

    @Test
    public void toolGridFollowsTheAuthorityCodeOrElseTheLoginAndAuthorization() {
        String unauthorized = "1_2_3_4_5_6_7_8_9_10_12_17_21";
        // PIC 4096 | VIE 2 | ANSWERCARD 8: the tools whose bits are all in the code, in the grid's order
        assertEquals("1_11_23", ids(OptConfig.initConfig(heartbeat(TeacherHeartBeat.newBuilder().setAuthorityCode("4106")))));
        // Stores a tool order under code 4106 for this context. The next lookup for the same code
        // returns that order in place of the default one.
        OptConfig.setAuthorityCodeConfig(host, "4106", "23_1");
        assertEquals("the order kept for this code", "23_1", ids(OptConfig.initConfig(heartbeat(TeacherHeartBeat.newBuilder().setAuthorityCode("4106")))));
        assertEquals("a code granting no tool", "1_2_3_4_5_6_22_7_8_9_10_11_12_13_14_15_16_17_19_20_21",
                ids(OptConfig.initConfig(heartbeat(TeacherHeartBeat.newBuilder().setAuthorityCode("16").setIsAuthorized(false)))));
        assertEquals(unauthorized, ids(OptConfig.initConfig(heartbeat(TeacherHeartBeat.newBuilder().setIsAuthorized(false)))));
        assertEquals(21, OptConfig.initConfig(heartbeat(TeacherHeartBeat.newBuilder().setIsAuthorized(true))).size());
        // The test expects true for an empty code and for 131072, and false for 4106.
        assertTrue(OptConfig.sendBroadAuthority(""));
        assertTrue(OptConfig.sendBroadAuthority("131072"));
        assertFalse(OptConfig.sendBroadAuthority("4106"));

        // the tool editor of a class without a code edits the same grid
        AppData.getData().setCurrentClass(heartbeat(TeacherHeartBeat.newBuilder().setIsAuthorized(false)));
        EditConfigActivity edit = Robolectric.buildActivity(EditConfigActivity.class).setup().get();
        DraggableGridViewPager shown = edit.findViewById(R.id.drag_pager);
        List<OptType> spare = ((EditConfigAdapter) ((GridView) edit.findViewById(R.id.gv_bak)).getAdapter()).getData();
        // The draggable pager shows one tile per id of the unauthorized grid, which is 13.
        assertEquals(unauthorized.split("_").length, shown.getChildCount());
        assertEquals(edit.getString(OptType.PIC.getTxtId()), text(shown.getChildAt(0), R.id.tv_title));
        // The spare grid under the pager holds only VOTE.
        assertEquals(Arrays.asList(OptType.VOTE), spare);
    }

    /**
     * Builds a board entry with only its name and the two score parts set. The total the
     * comparators use comes from these two values.
     */
    private static HonorBean honor(String name, int plus, int sub) {
        HonorBean b = new HonorBean();
        b.setName(name);
        b.setPlusScore(plus);
        b.setSubScore(sub);
        return b;
    }

    /**
     * Sorts a copy, so the shared input list keeps its deliberately reversed tie order for each
     * comparator in turn. Sorting the input in place would let an earlier sort settle the ties for
     * the later ones.
     */
    private static List<String> sorted(List<HonorBean> beans, Comparator<HonorBean> order) {
        List<HonorBean> copy = new ArrayList<>(beans);
        copy.sort(order);
        List<String> names = new ArrayList<>();
        for (HonorBean b : copy) names.add(b.getName());
        return names;
    }

    /**
     * Instantiates page 0 into a throwaway FrameLayout and returns the result list inside it. The
     * test never attaches the page to a window.
     */
    private ListView votePage(String json) {
        ViewPagerAdapter pages = new ViewPagerAdapter(host);
        pages.setData(new Gson().fromJson(json, VoteDetailInfo.class));
        View page = (View) pages.instantiateItem(new FrameLayout(host), 0);
        return page.findViewById(R.id.result_listview);
    }

    /** name, count and bar of each row */
    private static List<String> resultRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each position
            // instead of reusing one.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_name) + " " + text(row, R.id.tv_result) + " "
                    + ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        }
        return rows;
    }

    private String recordRow(VoteRecordAdapter adapter, int i) {
        View row = adapter.getView(i, null, new FrameLayout(host));
        return text(row, R.id.question_num_textview) + " " + text(row, R.id.vote_rate);
    }

    /**
     * Every heartbeat built here gets the same class name before it is wrapped in a
     * ClassSuperBean.
     */
    private static ClassSuperBean heartbeat(TeacherHeartBeat.Builder b) {
        return new ClassSuperBean(b.setClassName("三年二班").build());
    }

    /**
     * Joins the ids with _, adding the separator only after the first id. An empty list gives "".
     */
    private static String ids(List<OptType> types) {
        StringBuilder s = new StringBuilder();
        for (OptType t : types) s.append(s.length() > 0 ? "_" : "").append(t.getId());
        return s.toString();
    }

    /**
     * Assumes the view found under that id is a TextView. Any other type fails with a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
