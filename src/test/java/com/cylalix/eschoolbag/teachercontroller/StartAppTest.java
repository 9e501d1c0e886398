package com.cylalix.eschoolbag.teachercontroller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.pc.ClassroomPc;

/**
 * The start, as the README's start command runs it: the launcher opens the welcome screen, then the
 * login screen, whose LAN list shows the class of the stand-in PC. Saves a screenshot of each screen
 * under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {
    private ClassroomPc pc;

    @After
    public void tearDown() {
        if (pc != null) pc.stop();
    }

    @Test
    public void launcherReachesLoginAndListsTheStandInClass() throws Exception {
        System.setProperty("mobclass.lan.address", "127.0.0.1");
        ClassroomPc.Options options = new ClassroomPc.Options();
        options.portBase = 0;
        pc = new ClassroomPc(options).start();

        AppRun run = new AppRun();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        run.launch(AppActivity.class, launcher);
        WelcomeActivity welcome = run.waitForActivity(WelcomeActivity.class, 2000);
        assertNotNull("welcome screen", welcome);
        AppRun.screenshot(welcome, "1-welcome");
        LoginActivity login = run.waitForActivity(LoginActivity.class, 5000);
        assertNotNull("login screen", login);

        ListView classes = login.findViewById(com.cylalix.eschoolbag.mobclass.R.id.lv_class);
        assertTrue("the stand-in's class is listed", run.waitFor(() -> classes.getAdapter().getCount() > 0
                && options.className.equals(((ClassSuperBean) classes.getAdapter().getItem(0)).getClassName()), 20000));
        AppRun.screenshot(login, "2-login");
    }
}
