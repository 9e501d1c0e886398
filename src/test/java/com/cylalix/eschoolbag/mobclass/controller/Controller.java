package com.cylalix.eschoolbag.mobclass.controller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;

import java.util.ArrayList;
import java.util.List;

/** What the controller tests do as the teacher does: connect, find a tile of the tool grid by its label. */
public final class Controller {
    private Controller() {
    }

    /** The tile of this tool on the controller's grid, turning the grid's pages until it shows; null if absent. */
    public static View tile(Activity controller, OptType type) {
        ViewPager pager = controller.findViewById(R.id.vp_main);
        String label = controller.getString(type.isSelect() && type.getSelectTxtId() != 0 ? type.getSelectTxtId() : type.getTxtId());
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            layout(controller);
            View found = find(pager, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for this tool's tile on the controller's grid and taps it, as the teacher does. */
    public static void tapTile(AppRun run, Activity controller, OptType type) {
        ViewPager pager = controller.findViewById(R.id.vp_main);
        View[] found = new View[1];
        run.waitFor(() -> pager.getAdapter() != null && (found[0] = tile(controller, type)) != null, 5000);
        assertNotNull("tile " + controller.getString(type.getTxtId()), found[0]);
        found[0].performClick();
    }

    /** Clicks the clickable view holding the text, as a user's tap on it. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the clickable view under root holding the text, as a user's tap on it. */
    public static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The visible TextView under root that shows this text, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under v, in drawing order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Starts the stand-in PC and connects by its QR code, until the controller shows the PC's boards. */
    public static TeacherControllerActivity connect(Classroom room) throws Exception {
        room.start();
        TeacherControllerActivity tc = room.connectByQr();
        assertNotNull("controller", tc);
        TextView boardPage = tc.findViewById(R.id.control_board_view).findViewById(R.id.tv_pageindex);
        assertTrue("the PC's boards shown", room.run.waitFor(() -> "1/2".contentEquals(boardPage.getText()), 5000));
        return tc;
    }

    /** Waits for the screen the app opened, pausing the ones under it as Android does. */
    public static <T extends Activity> T opened(AppRun run, Class<T> cls) {
        T a = run.waitForActivity(cls, 5000);
        for (Activity other : run.activities) {
            if (other != a && !other.isFinishing()) {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(other);
            }
        }
        return a;
    }

    /** Text of the latest dialog's message view, or null. */
    static String latestDialogText(int viewId) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView t = d.findViewById(viewId);
        return t == null ? null : t.getText().toString();
    }

    /** Lets the fast-double-click guard (500 ms of wall time) pass before the next tap. */
    public static void pause(AppRun run) {
        run.waitFor(() -> false, 550);
    }

    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static View find(View v, String label) {
        if (v instanceof android.widget.GridView) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View cell = ((ViewGroup) v).getChildAt(i);
                TextView title = cell.findViewById(R.id.tv_title);
                if (title != null && label.contentEquals(title.getText())) {
                    return cell;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
