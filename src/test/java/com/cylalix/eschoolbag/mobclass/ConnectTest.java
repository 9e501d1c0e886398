/*
 * Robolectric tests that start the app, connect it to a ClassroomPc on loopback and check the
 * screens it reaches. Each test uses the shared Classroom: room.start returns the LoginActivity,
 * room.connectByQr connects through a QR text, room.run waits for activities and conditions, and
 * tearDown calls room.leave. Helpers tap the LAN list or the menu and check that a
 * TeacherControllerActivity shows the PC's class, its students and the tool grid. What the PC
 * received is checked through room.pc.
 */
package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.controller.Controller;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.model.protobuf.RemoteControlNetParams;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PinCodeDialog;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.AppActivity;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import stubs.pc.ClassroomPc;

/**
 * Connecting to the classroom from the app's start, against the stand-in PC on loopback: the LAN
 * list, QR codes the app refuses, the PIN code, reconnect and quit, and MobClass.login for a host app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectTest {
    /**
     * JUnit builds a new instance for each test, so options set on this Classroom in one test do
     * not reach the next.
     */
    private final Classroom room = new Classroom();

    @Before
    public void setUp() {
        Classroom.freshEventBus(); // an earlier test class may have left a stuck one
    }

    @After
    public void tearDown() {
        // Runs after each test, passed or failed.
        room.leave();
    }

    /** A class name no other test's stand-in uses, as heartbeats of other runs may reach the list. */
    private void uniqueClass(String name) {
        // Base-36 of the nano time, e.g. 1295 becomes "zz"; it makes the class name and
        // interactiveId differ on each call.
        String tag = Long.toString(System.nanoTime(), 36);
        room.options.className = name + "-" + tag;
        room.options.interactiveId = "connect-" + tag;
    }

    @Test
    public void tappingTheClassInTheLanListOpensTheController() throws Exception {
        // The unique name comes first, so the tap below finds this run's class and not one heard
        // from elsewhere.
        uniqueClass("LAN班");
        LoginActivity login = room.start();
        tapClassInList(login);
        TeacherControllerActivity controller = room.run.waitForActivity(TeacherControllerActivity.class, 20000);
        assertShowsTheClass(controller);
    }

    @Test
    public void qrTextWithoutModeOrWithPortZeroIsRefused() throws Exception {
        LoginActivity login = room.start();
        String invalid = login.getString(R.string.scanqrcode_invalid);

        // Text without the expected prefix: a dialog holding the invalid-code message must show.
        login.handleDecode("CLASSROOM-PC");
        assertTrue("the invalid-code dialog", room.run.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && Controller.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(invalid), 5000));

        // Takes the PC's own QR text, strips the "x?1?" prefix and parses the Base64 protobuf, so
        // the next code differs only in its port.
        RemoteControlNetParams.ScanCode code = RemoteControlNetParams.ScanCode.parseFrom(
                Base64.getDecoder().decode(room.pc.qrText().substring("x?1?".length())));
        String portZero = "x?1?" + Base64.getEncoder().encodeToString(code.toBuilder().setServerPort(0).build().toByteArray());
        login.handleDecode(portZero);
        // For this code the app answers with a toast rather than the dialog.
        assertTrue("the invalid-code toast", room.run.waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Waits 1.5 s on a condition that never holds, giving a late probe or connection time to
        // show.
        room.run.waitFor(() -> false, 1500);
        assertFalse("no probe and no connection", room.pc.isPhoneConnected());
        // No line the PC logged starts with "probe", so the app did not reach out at all.
        assertFalse(room.pc.lines().stream().anyMatch(l -> l.startsWith("probe")));
        assertTrue(room.run.activities.stream().noneMatch(a -> a instanceof TeacherControllerActivity));
    }

    @Test
    public void pinCodeDialogRefusesAWrongPinAndConnectsWithTheRightOne() throws Exception {
        uniqueClass("PIN班");
        // With a PIN in the PC options, tapping the class opens PinCodeDialog instead of
        // connecting.
        room.options.remoteControlPinCode = "4821";
        LoginActivity login = room.start();
        tapClassInList(login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the class it is asking for.
        assertTrue("the PIN dialog asks", dialog instanceof PinCodeDialog && dialog.isShowing());
        assertEquals(room.options.className, ((TextView) dialog.findViewById(R.id.classname)).getText().toString());
        Controller.pause(room.run);
        AppRun.screenshot(dialog.getWindow(), "connect-pin");

        EditText pin = dialog.findViewById(R.id.editText_code);
        pin.setText("1111");
        dialog.findViewById(R.id.textview_connect).performClick();
        String error = login.getString(R.string.pincode_error);
        // A wrong PIN brings the pincode_error toast within 5 s.
        assertTrue("the wrong-PIN toast", room.run.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The dialog stays for another try and the PC sees no phone.
        assertTrue("the dialog stays", dialog.isShowing());
        assertFalse(room.pc.isPhoneConnected());

        pin.setText("4821");
        dialog.findViewById(R.id.textview_connect).performClick();
        TeacherControllerActivity controller = room.run.waitForActivity(TeacherControllerActivity.class, 20000);
        // The right PIN closes the dialog and opens the controller.
        assertFalse("the dialog closes", dialog.isShowing());
        assertShowsTheClass(controller);
    }

    @Test
    public void quitHeaderReturnsToLoginAndAStoppedPcShowsTheReconnectTip() throws Exception {
        room.start();
        TeacherControllerActivity controller = room.connectByQr();
        assertShowsTheClass(controller);

        // Frame 901 with an empty JSON body; after it the controller must finish while login
        // stays, with the class_over toast.
        room.pc.sendFrame(901, "{}");
        assertTrue("the controller closes", room.run.waitFor(controller::isFinishing, 15000));
        assertFalse("the login screen is left", room.login.isFinishing());
        String over = room.login.getString(R.string.class_over);
        assertTrue("the class-over toast", room.run.waitFor(() -> over.equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Drops the finished controller from the tracked list so the next wait does not find it.
        room.run.activities.remove(controller);
        controller = room.connectByQr();
        assertNotNull("connects again after the quit", controller);
        // An effectively final copy for the lambda below, since controller is reassigned.
        TeacherControllerActivity again = controller;
        TextView tips = controller.findViewById(R.id.tv_tips);
        // With the PC stopped the controller must show connect_error3 in tv_tips and stay open.
        room.pc.stop();
        String reconnecting = controller.getString(R.string.connect_error3);
        assertTrue("the reconnect tip", room.run.waitFor(() -> tips.getVisibility() == View.VISIBLE
                && reconnecting.contentEquals(tips.getText()) && !again.isFinishing(), 15000));
    }

    @Test
    public void mobClassLoginOpensLoginThenTheConnectedClassDirectly() throws Exception {
        // This test starts the PC itself and enters through the launcher menu instead of
        // room.start.
        room.pc = new ClassroomPc(room.options).start();
        PreferencesUtil.setBooleanData(org.robolectric.RuntimeEnvironment.getApplication(), "DEBUG", true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        AppActivity menu = room.run.launch(AppActivity.class, launcher);
        // Position 1 of the menu; while not connected it leads to LoginActivity.
        tapMenu(menu, 1);
        room.login = room.run.waitForActivity(LoginActivity.class, 15000);
        assertNotNull("not connected: the login screen", room.login);
        TeacherControllerActivity first = room.connectByQr();
        assertNotNull(first);

        menu = room.run.launch(AppActivity.class, launcher);
        // Same as above: the first controller must not satisfy the next wait.
        room.run.activities.remove(first);
        tapMenu(menu, 1);
        TeacherControllerActivity direct = room.run.waitForActivity(TeacherControllerActivity.class, 15000);
        assertNotNull("connected: the controller opens directly", direct);
        // Still exactly one LoginActivity: the second entry went straight to the controller.
        assertEquals(1, room.run.activities.stream().filter(a -> a instanceof LoginActivity).count());
        // In the host app's mode the controller shows a back button in place of the class name
        assertEquals(View.VISIBLE, direct.findViewById(R.id.backview).getVisibility());
        assertShowsTheClass(direct);
    }

    private void tapMenu(AppActivity menu, int position) {
        ListView list = menu.findViewById(com.cylalix.eschoolbag.teachercontroller.R.id.lv_logic);
        // Clicks with a null view; the position also serves as the item id.
        list.performItemClick(null, position, position);
    }

    /** Waits until the stand-in's class is in the LAN list and taps it. */
    private void tapClassInList(LoginActivity login) {
        ListView list = login.findViewById(R.id.lv_class);
        // A one-element array so the lambda can write the found position.
        int[] pos = {-1};
        // Class names seen so far, in order and without repeats, for the failure message.
        java.util.Set<String> heard = new java.util.LinkedHashSet<>();
        // Polls up to 30 s while heartbeats fill the list.
        boolean listed = room.run.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof ClassSuperBean) {
                    heard.add(((ClassSuperBean) item).getClassName());
                }
                // Matches on the exact unique name set by uniqueClass, not on a prefix.
                if (item instanceof ClassSuperBean && room.options.className.equals(((ClassSuperBean) item).getClassName())) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        }, 30000);
        assertTrue("the class is listed; heard " + heard, listed);
        // Clicks with the adapter's own id for that row.
        list.performItemClick(null, pos[0], list.getAdapter().getItemId(pos[0]));
    }

    /** The controller shows the stand-in's class name, the tool grid and holds its students. */
    private void assertShowsTheClass(TeacherControllerActivity controller) {
        assertNotNull("the controller opens", controller);
        // The title check depends on an AppContext flag; the current-class check below runs in
        // every mode.
        if (!AppContext.isDiandi()) {
            assertEquals(room.options.className, ((TextView) controller.findViewById(R.id.tv_class_name)).getText().toString());
        }
        assertEquals(room.options.className, AppData.getData().getCurrentClass().getClassName());
        // Students arrive after connecting, so this waits up to 10 s for all six.
        assertTrue("the stand-in's students arrive", room.run.waitFor(() -> AppData.getData().getCurrentClassStudents().size() == 6, 10000));
        List<String> names = AppData.getData().getCurrentClassStudents().stream().map(ClassHeartBeatStudentBean::getsName).collect(Collectors.toList());
        assertTrue(names.contains("张三") && names.contains("孙八"));
        List<String> tools = new ArrayList<>();
        // The expected labels come from the same OptConfig list built for the current class.
        for (OptType t : OptConfig.initConfig(AppData.getData().getCurrentClass())) {
            tools.add(controller.getString(t.getTxtId()));
        }
        // Lays out first so the ViewPager has built its page before its texts are read.
        Controller.layout(controller);
        List<String> shown = Controller.texts(controller.findViewById(R.id.vp_main));
        // Compares at most the first 8 labels of each side; with 11 tools and 8 shown texts both
        // sides are 8 long.
        assertEquals("the first page of the tool grid", tools.subList(0, Math.min(8, tools.size())), shown.subList(0, Math.min(8, shown.size())));
    }
}
