/*
 * Robolectric tests for connecting through a scanned QR text to the Classroom's PC over loopback,
 * from the probe step to the main socket. One test connects to a 1.6.0 PC and checks that the
 * socket stays unencrypted and that AppData holds the class, teacher and students the PC sent. The
 * other makes the PC report its remote side as not started and checks that only a restart toast
 * follows, with no socket and no controller.
 */
package com.cylalix.eschoolbag.mobclass.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Connecting to the stand-in PC from a scanned QR text: QrcodeHandler → ScanHandler → probe
 * (ScanConnectThread) → main socket (MainSocket/SocketClient), on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanHandlerTest {
    /**
     * A fresh Classroom per test; tearDown releases the shared main socket before stopping it.
     */
    private final Classroom room = new Classroom();

    @After
    public void tearDown() {
        MainSocket.getSocket().release();
        room.stop();
    }

    /** A PC of version 1.6.0 (the DES path is ConnectTest's): the socket stays plain on both sides. */
    @Test
    public void scanConnectsToAnOldPcAndAppDataHoldsTheClassAndItsStudents() throws Exception {
        room.options.teacherSoftwareVersion = "1.6.0";
        room.options.className = "旧版软件班"; // not left in AppData by another test
        room.start();
        // The student list is emptied before connecting, so reaching six below can only come from
        // this connection.
        AppData.getData().setCurrentClassStudents(new ArrayList<>());
        assertFalse(room.pc.desMode());
        // Connecting through the QR path returns the opened controller, or null if none opened.
        TeacherControllerActivity controller = room.connectByQr();
        assertNotNull("the controller opens", controller);
        assertFalse(SocketClient.getClient().isEncrypt());
        assertEquals(room.options.className, AppData.getData().getCurrentClass().getClassName());
        assertEquals(room.options.teacherName, AppData.getData().getCurrentClass().getTeacherName());
        assertTrue("the stand-in's six students arrive",
                room.run.waitFor(() -> AppData.getData().getCurrentClassStudents().size() == 6, 5000));
        // Student s4 must belong to the class's second group.
        assertEquals("第2组", AppData.getData().getGNameByStuId("s4"));
    }

    @Test
    public void probeAnswerWithRemoteNotStartedAsksForRestart() throws Exception {
        // The probe answer then says the PC's remote side is not running.
        room.options.remoteStarted = false;
        room.start();
        // The scan is made directly on the login screen because no controller is expected to open.
        room.login.handleDecode(room.pc.qrText());
        String restart = room.login.getString(R.string.scanqrcode_pc_offline_need_restart);
        assertTrue("the restart toast", room.run.waitFor(() -> restart.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Neither a main socket on the PC nor a controller activity on the phone may exist after
        // the refusal.
        assertFalse("no main socket is opened", room.pc.isPhoneConnected());
        assertTrue(room.run.activities.stream().noneMatch(a -> a instanceof TeacherControllerActivity));
    }
}
