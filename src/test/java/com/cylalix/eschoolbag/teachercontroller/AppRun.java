package com.cylalix.eschoolbag.teachercontroller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the app as Android would under Robolectric: starts the activities and services the app asks
 * for, lets the main looper run while background threads work, and saves screenshots of screens.
 */
public class AppRun {
    public static final File SHOTS = new File("target/screenshots");
    public final List<Activity> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    /** Implicit intents the app started, for other apps' screens: kept, not started. */
    public final List<Intent> others = new ArrayList<>();

    /** The phone is on the classroom's Wi-Fi. */
    @SuppressWarnings("deprecation")
    public AppRun() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        activities.add(activity);
        // The network state, as Android hands its sticky broadcast to newly registered receivers
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    /** Starts what the app asked to start since the last call; returns the last activity started, or null. */
    @SuppressWarnings("unchecked")
    public Activity follow() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Activity last = null;
        try {
            for (Intent i; (i = app.getNextStartedService()) != null; ) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                if (services.stream().noneMatch(cls::isInstance)) {
                    services.add(Robolectric.buildService(cls, i).create().startCommand(0, 1).get());
                }
            }
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
                if (i.getComponent() == null) { // another app's screen (installer, browser ...)
                    others.add(i);
                    continue;
                }
                last = launch((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return last;
    }

    /**
     * Runs the main looper (and the app's clock), starting what the app asks for, until the
     * condition holds; false on timeout.
     */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // 50 ms of the app's clock, one message at a time: a service the app asks for is created
            // before the next message (such as a network reply) runs, as on Android
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            long until = SystemClock.uptimeMillis() + 50;
            for (Duration next; !(next = main.getNextScheduledTaskTime()).isZero() && next.toMillis() <= until; ) {
                main.runOneTask();
                follow();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(until - SystemClock.uptimeMillis()));
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Takes lines from the queue (a stand-in's output) until one matches; null on timeout. */
    public String awaitLine(Queue<String> lines, Predicate<String> match, long timeoutMs) {
        String[] found = new String[1];
        waitFor(() -> {
            for (String l; (l = lines.poll()) != null; ) {
                if (match.test(l)) {
                    found[0] = l;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** Waits until the app starts an activity of the given class, starts it and returns it. */
    public <T extends Activity> T waitForActivity(Class<T> cls, long timeoutMs) {
        Activity[] found = new Activity[1];
        waitFor(() -> {
            for (Activity a : activities) {
                if (cls.isInstance(a)) found[0] = a;
            }
            return found[0] != null;
        }, timeoutMs);
        return cls.cast(found[0]);
    }

    /**
     * Saves the activity's window as target/screenshots/NAME.png, once it shows its data: fails
     * when a named view that holds text is laid out 0 px wide or high, or shows the placeholder title.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow(), name);
    }

    public static File screenshot(Window window, String name) throws IOException {
        View root = window.getDecorView();
        // as the next frame lays it out, with what changed since the last
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        List<String> hidden = new ArrayList<>();
        hiddenData(root, hidden);
        assertTrue(name + " hides " + hidden, hidden.isEmpty());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SHOTS.mkdirs();
        File file = new File(SHOTS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void hiddenData(View v, List<String> hidden) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && v.getId() != View.NO_ID && ((TextView) v).getText().length() > 0
                && (v.getWidth() == 0 || v.getHeight() == 0 || "标题".contentEquals(((TextView) v).getText()))) {
            hidden.add(v.getResources().getResourceEntryName(v.getId()) + " " + v.getWidth() + "x" + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                hiddenData(((ViewGroup) v).getChildAt(i), hidden);
            }
        }
    }
}
