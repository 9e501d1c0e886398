/*
 * Checks the main command socket's wire format by accepting the app's connection on a loopback
 * ServerSocket and reading and writing raw frames. Each frame is a 4-byte little-endian length
 * followed by that many bytes of JSON, and a zero length carries no payload. The JSON is plain for
 * version 1.6.0 and DES-encrypted for 2.8.6. exchange() points the current class at the local port
 * so MainSocket connects there, checks the connect and page commands, then sends a student frame
 * back. tearDown() releases the singleton socket between and after runs.
 */
package com.cylalix.eschoolbag.mobclass.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.PPTCommand;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The main command socket at the byte level: the test plays the classroom PC on a plain loopback
 * socket, the app connects through MainSocket/SocketClient as after a scan.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    /**
     * The listening socket of the current exchange; tearDown closes it.
     */
    private ServerSocket server;
    /**
     * The accepted connection of the current exchange; tearDown closes it.
     */
    private Socket pc;

    @After
    public void tearDown() throws IOException {
        // MainSocket is a process-wide singleton. It is released here and awaited until
        // disconnected before the next exchange reuses it.
        MainSocket.getSocket().release();
        waitFor(() -> SocketClient.getClient().isDisconnected(), 5000);
        if (pc != null) pc.close();
        if (server != null) server.close();
    }

    /**
     * A PC of version 1.6.0 talks plain JSON, one of 2.8.6 DES/CBC/PKCS5: in both the phone sends
     * the connect packet {"command":0} and Gson commands {"command","params"} behind an int32 LE
     * length, and a frame from the PC (header 5) fills AppData's student list.
     */
    @Test
    public void framesArePlainForAnOldPcAndDesWhenItsVersionAsks() throws Exception {
        exchange("1.6.0", false, CommandProtocol.SwitchPPTPage);
        // Called between the two runs so the second connect starts from a released socket and a
        // new server.
        tearDown();
        exchange("2.8.6", true, CommandProtocol.SwitchPPTPageNew);
    }

    private void exchange(String version, boolean des, int pageCommand) throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 1 for the single phone. The
        // timeout makes accept fail after 10 s rather than hang.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        ClassSuperBean cls = new ClassSuperBean();
        cls.setClassIp("127.0.0.1");
        cls.setTeacherSoftwareVersion(version);
        cls.setRemoteControlCommandListenPort(server.getLocalPort());
        // The class's IP, version and port decide where MainSocket connects and whether it
        // encrypts. The empty student list gives header 5 something to fill.
        AppData.getData().setCurrentClass(cls);
        AppData.getData().setCurrentClassStudents(new ArrayList<>());

        MainSocket.getSocket().startConnect();
        pc = server.accept();
        DataInputStream in = new DataInputStream(pc.getInputStream());
        // The connect packet comes first: 13 bytes for {"command":0}, or 16 after DES with PKCS5
        // padding.
        assertEquals("{\"command\":0}", readCommand(in, des).toString());

        // Asks for page 3. The old PC expects SwitchPPTPage and the new one SwitchPPTPageNew, both
        // with PageIndex 3.
        new PPTCommand().indexPage(3);
        JsonObject cmd = readCommand(in, des);
        assertEquals(pageCommand, cmd.get("command").getAsInt());
        assertEquals("{\"PageIndex\":3}", cmd.get("params").toString());

        String students = "{\"commandHeader\":5,\"commandContent\":{\"ClassDetailedInfo\":{\"interactiveId\":\"i1\","
                + "\"maxClientCount\":60,\"StudentInfoList\":["
                + "{\"sId\":\"s1\",\"sName\":\"张三\",\"gId\":\"g1\",\"gName\":\"一组\",\"online\":true},"
                + "{\"sId\":\"s2\",\"sName\":\"李四\",\"gId\":\"g2\",\"gName\":\"二组\",\"online\":true},"
                + "{\"sId\":\"s3\",\"sName\":\"王五\",\"gId\":\"g1\",\"gName\":\"一组\",\"online\":false}]}}}";
        byte[] payload = students.getBytes(StandardCharsets.UTF_8);
        if (des) payload = des(Cipher.ENCRYPT_MODE, payload);
        OutputStream out = pc.getOutputStream();
        // Sends the length first, then the payload, the same framing readCommand undoes: 300 bytes
        // go out as 0x2c 0x01 0x00 0x00.
        out.write(le32(payload.length));
        out.write(payload);
        out.flush();
        // All three students, including the offline one, must land in AppData while the main
        // looper runs.
        assertTrue("header 5 fills the student list",
                waitFor(() -> AppData.getData().getCurrentClassStudents().size() == 3, 5000));
        List<ClassHeartBeatStudentBean> list = AppData.getData().getCurrentClassStudents();
        assertEquals("李四", list.get(1).getsName());
        assertEquals("王五", AppData.getData().getSNameById("s3"));
    }

    /** The next non-empty frame (heartbeats are bare zero lengths), decoded as the PC reads it. */
    private JsonObject readCommand(DataInputStream in, boolean des) throws IOException {
        while (true) {
            // Each pass needs 4 readable bytes within 5 s, so the blocking reads below never wait
            // on a silent phone.
            assertTrue("a frame from the phone", waitFor(() -> available(in) >= 4, 5000));
            byte[] b = new byte[4];
            in.readFully(b);
            // Assembles the length little-endian: bytes 0x0d 0x00 0x00 0x00 give 13.
            int len = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
            // Zero-length frames are heartbeats and are skipped, so the loop returns the next real
            // command.
            if (len == 0) continue;
            byte[] payload = new byte[len];
            in.readFully(payload);
            // A wrong key or bad padding surfaces as des()'s AssertionError.
            if (des) payload = des(Cipher.DECRYPT_MODE, payload);
            return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static int available(DataInputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            // Returning -1 on an I/O error keeps the readiness check false, so waitFor runs to its
            // timeout instead of throwing.
            return -1;
        }
    }

    private static byte[] des(int mode, byte[] data) {
        try {
            // DES in CBC mode with PKCS5 padding, using fixed 8-byte key and IV strings, the same
            // pair in both directions.
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("whtyjykj".getBytes())),
                    new IvParameterSpec("hdktydjt".getBytes()));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new AssertionError("not DES with the socket's key: " + e, e);
        }
    }

    private static byte[] le32(int v) {
        // Low byte first: 13 gives 0x0d 0x00 0x00 0x00.
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }

    /** Runs the main looper (where SocketClient posts onConnected and its heartbeat timer) until true. */
    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock 50 ms per pass, then sleeps 20 ms of real time for
            // the socket threads. The deadline counts real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }
}
