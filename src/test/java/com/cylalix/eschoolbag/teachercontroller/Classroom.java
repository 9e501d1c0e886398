package com.cylalix.eschoolbag.teachercontroller;

import android.content.Intent;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;

import java.io.File;
import java.io.IOException;
import java.util.function.Predicate;

import stubs.pc.ClassroomPc;

/**
 * A stand-in classroom PC on loopback and the app started from its launcher, ready to connect to
 * it: the tests' fixture.
 */
public class Classroom {
    public final ClassroomPc.Options options = new ClassroomPc.Options();
    public final AppRun run = new AppRun();
    public ClassroomPc pc;
    public LoginActivity login;

    public Classroom() {
        System.setProperty("mobclass.lan.address", "127.0.0.1");
        options.portBase = 0;
        options.announcePort = -1;
        options.files = new File("target/received");
    }

    /** Starts the stand-in PC, then the app from its launcher up to the login screen. */
    public LoginActivity start() throws IOException {
        pc = new ClassroomPc(options).start();
        run.launch(AppActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        login = run.waitForActivity(LoginActivity.class, 30000); // bounded: the splash waits 1.5 s of app time
        return login;
    }

    /** Connects as a scan of the stand-in's QR code does, up to the controller. */
    public TeacherControllerActivity connectByQr() {
        login.handleDecode(pc.qrText());
        return run.waitForActivity(TeacherControllerActivity.class, 20000);
    }

    /** The teacher leaves: the app lets the connection go, the stand-in stops, the event bus is fresh. */
    public void leave() {
        MainSocket.getSocket().release();
        stop();
        freshEventBus();
    }

    /** Waits for a line the stand-in printed that matches; null on timeout. */
    public String awaitLine(Predicate<String> match, long timeoutMs) {
        return run.awaitLine(pc.lines(), match, timeoutMs);
    }

    /** Waits for the command with this code; returns its params JSON, or null. */
    public String awaitCommand(int code, long timeoutMs) {
        String line = awaitLine(l -> l.startsWith("command " + code + " "), timeoutMs);
        return line == null ? null : line.substring(("command " + code + " ").length());
    }

    /**
     * Drops the app's EventBus, for the next test in this JVM: its main-thread poster is tied to a
     * looper queue that Robolectric clears between tests, and once a delivery was pending there it
     * never delivers again (every later @Subscribe(MAIN) event would be lost).
     */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        if (pc != null) pc.stop();
    }
}
