package com.cylalix.eschoolbag.teachercontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.ListView;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.CameraActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ChooseModelActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditConfigActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WelcomeActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.Privacy_Dialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.VideoCaptureActivity;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.bean.StuentBean;
import com.cylalix.eschoolbag.teachercontroller.imgutils.UploadImgService;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;
import com.cylalix.eschoolbag.teachercontroller.util.ClassInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older generation (tc): AppActivity's test menu with DEBUG on opens each of its entries,
 * every tc screen opens as its caller starts it, the controller's pages follow the PC's deletions
 * and changes, test mode sends one upload at a time, and the picture upload service stops when
 * restarted empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderScreensTest {

    /**
     * Only debugMenuOpensEachEntry assigns this; JUnit builds a new instance per test, so it stays
     * null elsewhere and tearDown skips stopping a PC.
     */
    private Classroom classroom;

    @Before
    public void lanAddress() {
        System.setProperty("mobclass.lan.address", "127.0.0.1");
    }

    @After
    public void tearDown() {
        // The PC stops first; then the EventBus is reset so the next test's main-thread
        // subscribers receive events, and the app's connection is released so none carries into
        // the next test.
        if (classroom != null) classroom.stop();
        Classroom.freshEventBus();
        MainSocket.getSocket().release();
    }

    /**
     * A developer connected to a class (EditConfigActivity edits that class's tool grid), turned
     * DEBUG on and starts the launcher again: its test menu opens each entry's screen.
     */
    @Test
    public void debugMenuOpensEachEntry() throws Exception {
        classroom = new Classroom();
        // The start and the QR connection come first, so the menu's login entry finds a connected
        // class.
        assertNotNull("login", classroom.start());
        assertNotNull("connected", classroom.connectByQr());
        AppRun run = classroom.run;
        // The preference is written before the launcher activity is started again, since
        // AppActivity reads it when it is created.
        PreferencesUtil.setBooleanData(classroom.login, "DEBUG", true);
        AppActivity menu = run.launch(AppActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ListView list = menu.findViewById(R.id.lv_logic);
        AppRun.screenshot(menu, "tc-menu");
        // connected, MobClass.login goes straight back to the controller
        Class<?>[] opens = {null, com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity.class, ChooseModelActivity.class,
                null, CameraActivity.class, VideoCaptureActivity.class, HonorActivity.class,
                DraggableGridViewPagerActivity.class, EditConfigActivity.class, LevelSeekBarActivity.class};
        // Entry 0 is left for last because it finishes the menu (checked at the end), which would
        // end the loop early.
        for (int i = 1; i < opens.length; i++) {
            // Clicking through the adapter's row view passes the listener a real view, with i as
            // both position and id.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            // A null entry opens no screen; in the loop that is only entry 3, which must show the
            // privacy dialog instead.
            if (opens[i] == null) {
                assertTrue("privacy dialog", ShadowDialog.getLatestDialog() instanceof Privacy_Dialog
                        && ShadowDialog.getLatestDialog().isShowing());
                continue;
            }
            // follow starts every activity queued by the click and returns the last, so each entry
            // is judged by the final screen it opened.
            Activity opened = run.follow();
            assertNotNull(i + " opens", opened);
            assertEquals(opens[i], opened.getClass());
            if (opened instanceof LevelSeekBarActivity || opened instanceof DraggableGridViewPagerActivity
                    || opened instanceof CameraActivity) {
                AppRun.screenshot(opened, "tc-menu-" + opened.getClass().getSimpleName());
            }
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(WelcomeActivity.class, run.follow().getClass());
        assertTrue(menu.isFinishing());
    }

    /** Each other tc screen started as its caller starts it, with the extras it passes. */
    @Test
    public void everyTcScreenOpensAsItsCallerStartsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bound before any screen is launched, so screens that bind NetManagerService receive this
        // instance's binder.
        NetManagerService service = bindOlderService(app);

        // An 8x8 PNG on disk serves as the picture for every preview and show screen that takes a
        // path.
        File pic = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle preview = new Bundle();
        preview.putString("data", pic.getPath());
        preview.putInt("position", 0);
        preview.putBoolean("isvideo", false);
        ArrayList<StuentBean> writings = new ArrayList<>();
        writings.add(new StuentBean());
        Bundle writing = new Bundle();
        writing.putInt("index", 0);
        writing.putSerializable("arrayList", writings);

        // Insertion order fixes the launch order; a null value means the screen starts with an
        // empty intent.
        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        screens.put(LoginActivity.class, null);
        screens.put(MainActivity.class, null);
        // MainActivity hands on the class it heard (address, port); a socket listens there
        ServerSocket pcSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        ClassInfo heard = new ClassInfo();
        heard.setClassIp("127.0.0.1");
        service.setCurrentClassInfo(heard);
        // These statics must hold the listening address before the controller launches, alongside
        // its own extras.
        GlobalApplication.ip = "127.0.0.1";
        GlobalApplication.port = pcSocket.getLocalPort();
        screens.put(TeacherControllerActivity.class, new Intent().putExtra("teacherIp", "127.0.0.1").putExtra("teacherPort", pcSocket.getLocalPort()));
        screens.put(ChoosePersonActivity.class, null);
        screens.put(TimerActivity.class, null);
        screens.put(ScoringActivity.class, null);
        screens.put(AllStudentMonitoringActivity.class, null);
        screens.put(AllStuMonitoringDetailsActivity.class, new Intent().putExtra("stuName", "张三").putExtra("stuId", "1"));
        screens.put(StudentMonitoringactivity.class, null);
        screens.put(RandomMonitoringActivity.class, null);
        screens.put(StudentDemonstrateActivity.class, null);
        screens.put(StudentDemonDetailsActivity.class, new Intent().putExtra("stuName", "张三").putExtra("stuId", "1"));
        screens.put(InteractAnswerActivity.class, null);
        screens.put(SettingAnswerActivty.class, new Intent().putExtra("type", 0));
        screens.put(QuickAnswerActivity.class, null);
        screens.put(WrittingGetActivity.class, null);
        screens.put(WrittingViewActivity.class, new Intent().putExtras(writing));
        screens.put(ShowPicActivity.class, new Intent().putExtra("flag", 3).putExtra("data", pic.getPath()));
        screens.put(PreviewPhotoActivity.class, new Intent().putExtra("path", pic.getPath()).putExtra("position", 0));
        screens.put(TestModeActivity.class, new Intent().putExtra("flag", 1));
        screens.put(TestPreviewActivity.class, new Intent().putExtras(preview));
        screens.put(TestShowPicActivity.class, null);
        screens.put(OffLineShowPicActivity.class, null);
        screens.put(OffLineModeActivity.class, null);
        screens.put(OfflinePreviewActivity.class, new Intent().putExtras(preview));
        screens.put(OffLineUploadActivity.class, null);
        screens.put(ConnectionActivity.class, null);

        // Failures are gathered rather than thrown, so one broken screen doesn't hide the rest;
        // they are all asserted at the end.
        List<String> failed = new ArrayList<>();
        AppRun run = new AppRun();
        for (Map.Entry<Class<? extends Activity>, Intent> e : screens.entrySet()) {
            Intent intent = e.getValue() == null ? new Intent() : e.getValue();
            // An explicit component makes the intent match what a caller inside the app would
            // send.
            intent.setComponent(new ComponentName(app, e.getKey()));
            try {
                Activity a = run.launch(e.getKey(), intent);
                // 200 ms of looper time lets each screen's posted work run before its screenshot
                // checks for empty or zero-sized text views.
                run.waitFor(() -> false, 200);
                AppRun.screenshot(a, "tc-" + e.getKey().getSimpleName());
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(e.getKey().getSimpleName() + ": " + t);
            }
        }
        // The judge answer: one, two, two again (none chosen), confirm the type change.
        SettingAnswerActivty answer = run.waitForActivity(SettingAnswerActivty.class, 3000);
        ((ViewPager) answer.findViewById(R.id.setting_answer_pagers)).setCurrentItem(2, false);
        run.waitFor(() -> answer.findViewById(R.id.jugde_one) != null, 3000);
        // Tapping two a second time clears the choice, so the vote that is sent carries an empty
        // CorrectAnswer.
        for (int id : new int[]{R.id.jugde_one, R.id.jugde_two, R.id.jugde_two, R.id.setting_jugde_confirm}) {
            answer.findViewById(id).performClick();
        }
        // The dialog's OK confirms the answer-type change.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_ok).performClick();
        // Two photos of /tianyu/ listed the other way round to the folder; the preview removes the second.
        File tianyu = new File(Environment.getExternalStorageDirectory(), "tianyu");
        tianyu.mkdirs();
        Files.copy(pic.toPath(), new File(tianyu, "a.png").toPath());
        Files.copy(pic.toPath(), new File(tianyu, "b.png").toPath());
        // The test relies on listFiles order, not on file names. List entry 0 is listed[1] and
        // entry 1 is listed[0], so removing index 1 must delete listed[0]'s file and keep
        // listed[1]'s.
        File[] listed = tianyu.listFiles();
        OffLineShowPicActivity offline = run.waitForActivity(OffLineShowPicActivity.class, 3000);
        offline.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("data", listed[1].getPath()));
        offline.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("data", listed[0].getPath()));
        offline.onActivityResult(200, 300, new Intent().putExtra("index", 1));
        assertTrue("the removed photo's own file goes", !listed[0].exists() && listed[1].exists());
        service.CutCommunication();
        pcSocket.setSoTimeout(3000);
        try (Socket pc = pcSocket.accept()) {
            // Removing every byte outside printable ASCII drops the binary framing, leaving the
            // JSON bodies for substring checks.
            String sent = new String(pc.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("[^ -~]", "");
            assertTrue("the controller's join is sent: " + sent, sent.contains("{\"command\":0}"));
            // The vote command must carry the empty answer and the type the confirmed change
            // produced.
            assertTrue(sent, sent.contains("{\"command\":" + CommandProtocol.SetVoteAnswer
                    + ",\"params\":{\"CorrectAnswer\":\"\",\"AnswerType\":5}}"));
        }
        pcSocket.close();
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * The older controller shows the PC's boards (header 10 on its socket). After the PC deletes
     * the first two of three pages, a change to the third page's old index leaves the one
     * remaining page on screen.
     */
    @Test
    public void tcBoardChangedAfterEarlierPagesWereDeletedKeepsTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetManagerService service = bindOlderService(app);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap board = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        board.eraseColor(0xFF2E7D32); // a green board
        board.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // NO_WRAP keeps the Base64 on one line so it can sit inside a JSON string unescaped.
        String page = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        try (ServerSocket pcSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            GlobalApplication.ip = "127.0.0.1";
            GlobalApplication.port = pcSocket.getLocalPort();
            ClassInfo heard = new ClassInfo();
            heard.setClassIp("127.0.0.1");
            service.setCurrentClassInfo(heard);
            AppRun run = new AppRun();
            TeacherControllerActivity tc = run.launch(TeacherControllerActivity.class, new Intent()
                    .putExtra("teacherIp", "127.0.0.1").putExtra("teacherPort", pcSocket.getLocalPort()));
            ViewPager pager = tc.findViewById(R.id.teacher_controll_vewpager);
            // Half a second lets the controller bind, read the class info and connect before the
            // accept.
            run.waitFor(() -> false, 500);
            pcSocket.setSoTimeout(5000);
            try (Socket pc = pcSocket.accept()) {
                // Pages 0, 1 and 2 get ids b1, b2 and b3.
                String item = "{\"index\":%d,\"boardId\":\"b%d\",\"jpegData\":\"" + page + "\"}";
                sendBoard(pc, String.format(item, 0, 1) + "," + String.format(item, 1, 2) + "," + String.format(item, 2, 3), "", "");
                assertTrue("three pages", run.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
                // Deleting b1 and b2 leaves b3 as the only page, now at index 0.
                sendBoard(pc, "", "", "\"b1\",\"b2\"");
                assertTrue("one page left", run.waitFor(() -> pager.getAdapter().getCount() == 1, 10000));
                // A modification that still names b3's old index 2; the page count must stay 1.
                sendBoard(pc, "", String.format(item, 2, 3), "");
                sendBoard(pc, "", "", ""); // then the current page alone, which ends the loading
                run.waitFor(() -> false, 1000);
                assertEquals(1, pager.getAdapter().getCount());
                AppRun.screenshot(tc, "tc-boards-after-deletion");
                assertTrue(!tc.isFinishing());
            }
            // Cutting the link stops the service's socket before the server socket closes at the
            // end of the try.
            service.CutCommunication();
        }
    }

    /** Android binds the old NetManagerService for the screens that ask for it. */
    private static NetManagerService bindOlderService(Application app) {
        Intent bind = new Intent(app, NetManagerService.class);
        // Only created, not started; the binder is registered for this intent so Robolectric
        // returns it to the screens' bindService.
        NetManagerService service = Robolectric.buildService(NetManagerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, NetManagerService.class), service.onBind(bind));
        return service;
    }

    /** One header-10 frame to the older controller: 4 bytes of length (low byte first), then the JSON. */
    private static void sendBoard(Socket pc, String added, String modified, String deleted) throws Exception {
        // Every frame carries the same current index, board count and current id; only the three
        // lists differ between calls.
        byte[] json = ("{\"commandHeader\":10,\"commandContent\":{\"currentBoardIndex\":0,\"previousBoardIndex\":0,"
                + "\"boardCount\":3,\"currentBoardId\":\"b1\",\"addList\":[" + added + "],\"modifyList\":[" + modified
                + "],\"deleteIdList\":[" + deleted + "]}}").getBytes(StandardCharsets.UTF_8);
        int n = json.length;
        // Little-endian length. For example, n = 300 (0x12C) is written as the bytes 44, 1, 0, 0.
        pc.getOutputStream().write(new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        pc.getOutputStream().write(json);
        pc.getOutputStream().flush();
    }

    /**
     * Test mode sends a video to the PC's big-file port. A second press of upload during the send
     * opens no second connection, and the picture list toasts no completion for a send that fails.
     */
    @Test
    public void testModeUploadsSendOnceAndToastNoCompletionForAFailedSend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The test never reads this socket, so 16 MiB can't drain into the buffers, and the first
        // send is still running when upload is pressed again.
        Files.write(video.toPath(), new byte[16 * 1024 * 1024]); // more than the socket buffers hold
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bindOlderService(app);
        GlobalApplication.ip = "127.0.0.1";
        AppRun run = new AppRun();
        try (ServerSocket bigFile = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The upload reads the big-file port from this preference, so it is written before the
            // player launches.
            PreferencesUtil.setIntData(app, "bigFileListenPort", bigFile.getLocalPort());
            Bundle preview = new Bundle();
            preview.putString("data", photo.getPath());
            preview.putBoolean("isvideo", true);
            preview.putString("srcpath", video.getPath());
            TestPreviewActivity player = run.launch(TestPreviewActivity.class, new Intent().putExtras(preview));
            // The first press must reach the port within the 5 s accept timeout.
            player.findViewById(R.id.upload_btn).performClick();
            bigFile.setSoTimeout(5000);
            try (Socket first = bigFile.accept()) {
                player.findViewById(R.id.upload_btn).performClick();
                // Any connection within 1.5 s would be a second send, which fails the test.
                bigFile.setSoTimeout(1500);
                try (Socket second = bigFile.accept()) {
                    throw new AssertionError("a second upload connected while the first ran");
                } catch (SocketTimeoutException expected) {
                    // one send at a time
                }
                // Cancel ends the stalled send before the first socket closes.
                player.findViewById(R.id.cancle).performClick();
            }

            // The picture list sends its first entry, a photo; the PC no longer listens.
            TestShowPicActivity list = run.launch(TestShowPicActivity.class, new Intent());
            // The photo becomes the list's first entry, which the next button sends.
            list.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
            // Closed before the send starts, so the connection to the big-file port fails.
            bigFile.close();
            list.findViewById(R.id.btn_next).performClick();
            run.waitFor(() -> false, 1500);
            // The latest toast is checked against the list's completion text; a failed send must
            // not produce it.
            assertTrue(ShadowToast.getTextOfLatestToast(), !"上传完成!".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Android restarts the sticky picture upload service with no intent: nothing is sent and it stops. */
    @Test
    public void pictureUploadServiceRestartedWithoutAnIntentStops() {
        UploadImgService service = Robolectric.buildService(UploadImgService.class).create().get();
        // A null intent with a nonzero startId is how the test plays a sticky restart; the service
        // must then stop itself.
        service.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
