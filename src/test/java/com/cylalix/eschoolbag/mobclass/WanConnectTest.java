package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.activity.ChooseModelActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Predicate;

import stubs.relay.ForwardServer;

/**
 * Connect over WAN (connect type 1): the QR code names the forward server and its room; the stand-in
 * relay (stubs.relay) joins the phone to the room whose anchor is the stand-in PC and relays between
 * the two.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WanConnectTest {
    private static final int ROOM = 1001;
    private final Classroom room = new Classroom();
    private ForwardServer relay;

    @After
    public void tearDown() {
        MainSocket.getSocket().release();
        room.run.waitFor(() -> SocketClient.getClient().isDisconnected(), 5000);
        // the next test's screens alone get the app's events, on a bus whose main-thread poster
        // isn't stuck on a delivery Robolectric dropped with this test's looper queue
        Classroom.freshEventBus();
        if (relay != null) relay.stop();
        room.stop();
        // each test starts the app afresh: no socket client left from the last one
        ReflectionHelpers.setStaticField(SocketClient.class, "client", null);
    }

    /** The relay on a free port, its anchor the stand-in PC, and the PC's QR code naming both. */
    private void startRelayAndApp() throws Exception {
        ForwardServer.Options o = new ForwardServer.Options();
        o.port = 0;
        o.roomId = ROOM;
        relay = new ForwardServer(o);
        // the scan came from the scanner, which runs once the privacy terms are accepted and these granted
        PreferencesUtil.setBooleanData(RuntimeEnvironment.getApplication(), "agreement", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        room.options.roomId = ROOM;
        room.start();
        o.pcProbePort = room.pc.getProbePort();
        relay.start();
        room.options.forwardSvrPort = relay.getPort();
    }

    private String awaitRelay(Predicate<String> match, long ms) {
        return room.run.awaitLine(relay.lines(), match, ms);
    }

    /**
     * Off the classroom's LAN (the QR's LAN address doesn't answer) the app offers the mode chooser;
     * cut mode joins the relay's room and opens the controller with the PC's class, and the board's
     * "next" goes through the relay to the PC, whose module answer comes back the same way.
     */
    @Test
    public void cutModeJoinsTheRoomAndRelaysCommands() throws Exception {
        room.options.qrIp = "127.0.0.2"; // the PC listens on 127.0.0.1 only
        startRelayAndApp();
        room.login.handleDecode(room.pc.qrText());
        ChooseModelActivity chooser = room.run.waitForActivity(ChooseModelActivity.class, 10000);
        assertNotNull("LAN failed: the mode chooser opens", chooser);
        View cut = chooser.findViewById(R.id.cut_model_tv);
        assertTrue("cut mode is offered for a code with a room", cut.isEnabled());
        cut.performClick();
        shadowOf(room.login).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());

        assertNotNull(awaitRelay(l -> l.startsWith("join room " + ROOM + " "), 10000));
        TeacherControllerActivity tc = room.run.waitForActivity(TeacherControllerActivity.class, 10000);
        assertNotNull("the controller opens over WAN", tc);
        assertEquals(room.options.className, AppData.getData().getCurrentClass().getClassName());
        assertEquals(tc.getString(R.string.cut_model), text(tc, R.id.current_model));

        tc.findViewById(R.id.control_board_view).findViewById(R.id.btn_nextpage).performClick();
        assertTrue(room.awaitCommand(601, 15000).contains("Request"));
        assertTrue("the PC's module answer came back through the relay", room.awaitCommand(601, 15000).contains("Response"));
    }

    /**
     * On mobile data the scan goes straight to the relay. When the relay stops answering heartbeats
     * the controller shows the reconnecting tip, and after the app's 20 s without a frame it
     * reconnects and joins the room again, each time it drops.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void heartbeatTimeoutReconnectsToTheRoom() throws Exception {
        startRelayAndApp();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) room.login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        TeacherControllerActivity tc = room.connectByQr();
        assertNotNull("the controller opens over WAN", tc);
        assertNotNull(awaitRelay(l -> l.startsWith("join room " + ROOM + " audience-1 "), 1000));
        // a healthy link first: no tip up (one shown while the first heartbeat awaits its answer goes)
        TextView tcTips = tc.findViewById(R.id.tv_tips);
        assertTrue(room.run.waitFor(() -> tcTips.getVisibility() != View.VISIBLE, 10000));

        relay.setAnswerHeartbeats(false);
        assertTrue("reconnecting tip", room.run.waitFor(() -> {
            for (android.app.Activity a : room.run.activities) {
                TextView tips = a.findViewById(R.id.tv_tips);
                if (a instanceof TeacherControllerActivity && tips.getVisibility() == View.VISIBLE
                        && a.getString(R.string.connect_error3).contentEquals(tips.getText())) {
                    return true;
                }
            }
            return false;
        }, 20000));
        assertNotNull("joined again", awaitRelay(l -> l.startsWith("join room " + ROOM + " audience-2 "), 30000));
        assertTrue(SocketClient.getClient().isConnected());
        // the link stays hung: each drop reconnects, also past three reconnects in all
        assertNotNull("joined a fifth time", awaitRelay(l -> l.startsWith("join room " + ROOM + " audience-5 "), 100000));
    }

    /**
     * The controller's LAN/WAN switch moves the open connection: from the LAN command socket to the
     * relay's room and back, commands reaching the PC each way.
     */
    @Test
    public void switchMovesTheConnectionBetweenLanAndWan() throws Exception {
        startRelayAndApp();
        TeacherControllerActivity tc = room.connectByQr();
        assertNotNull(tc);
        assertEquals(0, AppData.getData().getConnectType());
        assertEquals(View.VISIBLE, tc.findViewById(R.id.model_lyt).getVisibility());
        room.run.waitFor(() -> false, 1000);
        room.pc.lines().clear(); // "phone connected" below is the relay's link, not the LAN one

        tc.findViewById(R.id.changemodel_lyt).performClick();
        assertNotNull(awaitRelay(l -> l.startsWith("join room " + ROOM + " "), 10000));
        assertNotNull("the PC has the phone through the relay", room.awaitLine(l -> l.startsWith("phone connected"), 8000));
        assertTrue(room.run.waitFor(() -> tc.getString(R.string.cut_model).equals(text(tc, R.id.current_model)), 5000));
        tc.findViewById(R.id.control_board_view).findViewById(R.id.btn_nextpage).performClick();
        assertNotNull(awaitRelay(l -> l.startsWith("uplink 1/0 "), 15000));
        assertNotNull(room.awaitCommand(601, 15000));

        tc.findViewById(R.id.changemodel_lyt).performClick();
        assertNotNull("the phone left the room", awaitRelay(l -> l.startsWith("left "), 5000));
        assertTrue(room.run.waitFor(() -> tc.getString(R.string.interact_model).equals(text(tc, R.id.current_model)), 10000));
        assertNotNull("back on the LAN socket", room.awaitLine(l -> l.startsWith("command 0 "), 5000));
    }

    private static String text(TeacherControllerActivity tc, int id) {
        return ((TextView) tc.findViewById(id)).getText().toString();
    }
}
