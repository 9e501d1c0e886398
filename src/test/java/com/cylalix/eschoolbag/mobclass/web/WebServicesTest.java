/*
 * Drives the teacher-controller app under Robolectric against a local web service started for each
 * test, and checks what the app sends to it and how the app's screens react. Each test starts the
 * service in setUp and points the app at its address through the count.server system property.
 * Each test then drives the UI through Classroom and its AppRun, and polls web.received for the
 * request bodies of one endpoint. AppRun.waitFor runs the main looper between polls, so replies
 * reach the app. tearDown releases the shared socket, stops the room and the service, and removes
 * the property so the next test starts without them.
 */
package com.cylalix.eschoolbag.mobclass.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.AnalyticsManager;
import com.MobClass;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.controller.Controller;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.AboutActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthMainActivity;
import com.cylalix.eschoolbag.mobclass.util.MD5Utils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.AppActivity;
import com.cylalix.eschoolbag.teachercontroller.AppRun;
import com.cylalix.eschoolbag.teachercontroller.Classroom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.web.WebServices;

/**
 * The app's work with web services, against the stand-in stubs.web.WebServices on loopback (the
 * setting count.server points the app at it): web authorisation from a QR code of mode 0, the host
 * app's user, usage events, error reports and the update check on the About screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebServicesTest {
    /**
     * One classroom per test; its run (AppRun) records every activity, service and implicit intent
     * the app starts.
     */
    private final Classroom room = new Classroom();
    /**
     * Shared with the running service, so a test can read the version it serves
     * (options.versionName) or change it before the app asks.
     */
    private final WebServices.Options options = new WebServices.Options();
    private WebServices web;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port, so the real address is only known from web.url() after
        // start().
        options.port = 0;
        // Pairs teacher01 with 123456 and TK-teacher01, the values the first test signs in with;
        // the wrong-password test sends 654321, which does not match.
        options.users = "teacher01:123456:TK-teacher01";
        web = new WebServices(options).start();
        // Set after start() because the URL carries the port chosen at start.
        System.setProperty("count.server", web.url());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }

    @After
    public void tearDown() {
        // getSocket() is static, so the socket outlives the test unless released here.
        MainSocket.getSocket().release();
        room.stop();
        web.stop();
        // Cleared so a later test does not send requests to this stopped service.
        System.clearProperty("count.server");
        Classroom.freshEventBus();
    }

    @Test
    public void webAuthorisationQrSignsTheHostAppsUserInThroughTheGatewayAndAuthorisesTheClass() throws Exception {
        MobClass.setAuthUser("teacher01", "123456", "420000", "420100", "org-1", 1, "TK-teacher01");
        AuthMainActivity auth = scanInHostApp("https://auth.example/qr?0?J_term-77");
        assertNotNull("the authorisation screen opens", auth);
        AppRun.screenshot(auth, "web-authorisation");

        auth.findViewById(R.id.btn_confirm).performClick();
        // The limit is 10 s of real time; meanwhile waitFor keeps running the main looper and
        // starting what the app asks for.
        assertTrue("the gateway login arrives", room.run.waitFor(() -> !web.received(WebServices.GATEWAY_LOGIN).isEmpty(), 10000));
        JSONObject login = new JSONObject(web.received(WebServices.GATEWAY_LOGIN).get(0)); // signature checked, decrypted
        // Worked example: the QR tail J_term-77 yields loginFlag TK_HDKT_term-77, while the class
        // guid stays term-77 in the later requests.
        assertEquals("TK_HDKT_term-77", login.getString("loginFlag"));
        assertEquals("TK-teacher01", login.getString("thirdAccount"));
        assertEquals("420000", login.getString("userPlatformCode"));
        assertEquals("420100", login.getString("loginPlatformCode"));

        assertTrue("signed in: the class info is polled", room.run.waitFor(() -> !web.received(WebServices.USER_INFO).isEmpty(), 5000));
        assertEquals("term-77", new JSONObject(web.received(WebServices.USER_INFO).get(0)).getString("guid"));
        // Signing in alone does not close the screen, so the same button is clicked a second time.
        assertFalse(auth.isFinishing());
        auth.findViewById(R.id.btn_confirm).performClick(); // now confirms the class
        assertTrue("the authorisation arrives", room.run.waitFor(() -> !web.received(WebServices.ATTEND).isEmpty(), 5000));
        JSONObject attend = new JSONObject(web.received(WebServices.ATTEND).get(0));
        assertEquals("term-77", attend.getString("guid"));
        assertEquals("1", attend.getString("entry"));
        String success = auth.getString(R.string.auth_login_success);
        // The toast is polled, not read once, because it appears only after the service answers
        // the authorisation.
        assertTrue("entered: the success shows", room.run.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void accountLoginWithAWrongPasswordShowsTheLoginError() throws Exception {
        MobClass.setAuthUser("teacher01", "654321", "420000", "420100", "org-1", 0, null);
        AuthMainActivity auth = scanInHostApp("http://auth.example/qr?0?W_term-78");
        auth.findViewById(R.id.btn_confirm).performClick();

        String error = auth.getString(R.string.pc_login_error);
        assertTrue("the login error", room.run.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // With these user settings the request goes to LOGIN, not GATEWAY_LOGIN.
        JSONObject login = new JSONObject(web.received(WebServices.LOGIN).get(0));
        assertEquals("term-78", login.getString("guid"));
        assertEquals("teacher01", login.getString("account"));
        // The password travels as the uppercase MD5 hex of what was set, never as the plain
        // 654321.
        assertEquals(MD5Utils.string2MD5("654321").toUpperCase(), login.getString("password"));
        // A failed login leaves the screen open for another try.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void clearUserLeavesTheAuthorisationQrAskingForALogin() throws Exception {
        MobClass.setAuthUser("teacher01", "123456", "420000", "420100", "org-1", 1, "TK-teacher01");
        MobClass.clearUser();
        LoginActivity login = hostAppLogin();
        login.handleDecode("https://auth.example/qr?0?J_term-79");
        // After clearUser the scan stops at a toast asking for a login.
        assertTrue(room.run.waitFor(() -> login.getString(R.string.pleash_login_first).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // activities lists every screen AppRun started, so this proves no authorisation screen was
        // opened.
        assertTrue(room.run.activities.stream().noneMatch(a -> a instanceof AuthMainActivity));
    }

    @Test
    public void anInvalidAuthorisationQrIsReportedToTheErrorService() throws Exception {
        // No host-app user is set, so the invalid code is caught on the login screen itself.
        LoginActivity login = room.start();
        login.handleDecode("http://auth.example/qr?0?BADCODE");
        assertTrue("the report arrives", room.run.waitFor(() -> web.received(WebServices.ERROR_REPORT).stream()
                .anyMatch(r -> r.contains("无效的互动课堂二维码 BADCODE")), 10000));
        String report = web.received(WebServices.ERROR_REPORT).stream().filter(r -> r.contains("BADCODE")).findFirst().get();
        JSONObject json = new JSONObject(report);
        assertEquals("com.cylalix.eschoolbag.teachercontroller", json.getString("packageName"));
        // The report names the app's own version, which the About tests compare with the versions
        // the service offers.
        assertEquals("2.8.7.231127", json.getString("clientVersion"));
    }

    @Test
    public void usageOfALessonIsUploadedWhenTheControllerCloses() throws Exception {
        // install-time permissions and the phone's Wi-Fi, as the SDK reads them
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // AppRun sets only the older NetworkInfo, so the Wi-Fi transport is added to the
        // NetworkCapabilities of the active network as well.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        AnalyticsManager.init(RuntimeEnvironment.getApplication()); // as the host app does
        room.start();
        TeacherControllerActivity controller = room.connectByQr();
        Controller.tapTile(room.run, controller, OptType.LOCK);
        // Waiting for the command to reach the PC makes sure the lock is counted before the lesson
        // ends.
        assertNotNull("the lock goes to the PC", room.awaitCommand(com.cylalix.eschoolbag.mobclass.service.CommandProtocol.LockStudentScreen, 5000));

        // The right-hand icon opens a popup menu; its disconnect item ends the lesson.
        controller.findViewById(R.id.iv_right).performClick();
        popup().findViewById(R.id.layout_disconnect).performClick();
        assertTrue(room.run.waitFor(controller::isFinishing, 5000));
        // Robolectric does not destroy a finished activity by itself, and the batch upload waits
        // on this destroy.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(controller); // as Android does

        assertTrue("the lesson's batch arrives", room.run.waitFor(() -> !web.received(WebServices.EVENTS).isEmpty(), 10000));
        JSONObject batch = new JSONObject(web.received(WebServices.EVENTS).get(0));
        assertEquals(room.options.courseNum, batch.getString("courseNum"));
        // Each entry counts one kind of action, so one lock tap gives dataType 3 with num 1.
        JSONArray data = batch.getJSONArray("data");
        assertTrue(data.toString(), data.toString().contains("{\"dataType\":3,\"num\":1}")); // the lock
        assertTrue(data.toString(), data.toString().contains("{\"dataType\":13,\"num\":1}")); // the end

        SensorsDataAPI.sharedInstance().flush(); // rather than waiting out the SDK's 15-s flush interval
        assertTrue("the analytics event arrives", room.run.waitFor(() -> web.received(WebServices.ANALYTICS).stream()
                .anyMatch(e -> e.contains("\"AC_Lock\"")), 10000));
    }

    @Test
    public void aboutScreenShowsTheNewerVersionAndDownloadsIt() throws Exception {
        AboutActivity about = openAbout();
        TextView check = about.findViewById(R.id.check_version);
        // For example, with versionName 2.8.7.231127 the label reads the onlineVersion text
        // followed by ":V2.8.7.231127".
        String online = about.getString(R.string.onlineVersion) + ":V" + options.versionName;
        assertTrue("the service's version shows", room.run.waitFor(() -> online.contentEquals(check.getText()), 10000));
        // The products request carries the device model, here Robolectric's Build.MODEL.
        assertEquals(android.os.Build.MODEL, new JSONObject(web.received(WebServices.PRODUCTS).get(0)).getString("modelCode"));

        check.performClick();
        String update = "V" + options.versionName + " " + about.getString(R.string.updateVersion);
        assertTrue("a newer version: the update starts", room.run.waitFor(() -> update.contentEquals(check.getText()), 10000));
        // The installer intent has no component, so AppRun keeps it in others instead of starting
        // it; a file longer than 0 bytes shows the download completed.
        assertTrue("the package is downloaded and handed to the installer", room.run.waitFor(() -> room.run.others.stream()
                .anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction()) && new File(i.getData().getPath()).length() > 0), 10000));
        // Exactly one request for the APK proves the package was fetched once, not retried.
        assertEquals(1, web.received(WebServices.DOWNLOAD + "com.cylalix.eschoolbag.teachercontroller-" + options.versionName + ".apk").size());
    }

    @Test
    public void aboutScreenOffersNoUpdateWhenTheServiceHasNoNewerVersion() throws Exception {
        // Older than the app's 2.8.7.231127, and set before the About screen makes its first
        // request.
        options.versionName = "2.8.0.230101";
        // The code is the version's digits joined: 2, 8, 0 and 230101 give 280230101.
        options.versionCode = 280230101;
        AboutActivity about = openAbout();
        TextView check = about.findViewById(R.id.check_version);
        String online = about.getString(R.string.onlineVersion) + ":V2.8.0.230101";
        assertTrue(room.run.waitFor(() -> online.contentEquals(check.getText()), 10000));
        check.performClick();
        // Two requests: one when the screen opens and one from the tap.
        assertTrue(room.run.waitFor(() -> web.received(WebServices.PRODUCTS).size() == 2, 10000));
        // Runs the looper for a further 300 ms so a late label change or download would still show
        // up.
        room.run.waitFor(() -> false, 300);
        assertEquals(online, check.getText().toString());
        assertFalse("the waiting dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        assertTrue("the check can be tapped again", check.isClickable());
        // services records every service AppRun started, so a download service would appear here.
        assertTrue("no download", room.run.services.stream().noneMatch(
                s -> s instanceof com.cylalix.eschoolbag.mobclass.service.DownLoadServerice));
    }

    /** The host app's login entry (the launcher's test menu, "家校帮模式": MobClass.login) up to its login screen. */
    private LoginActivity hostAppLogin() {
        // Set before the launcher screen starts, so the menu is built with it.
        PreferencesUtil.setBooleanData(RuntimeEnvironment.getApplication(), "DEBUG", true);
        AppActivity menu = room.run.launch(AppActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ListView list = menu.findViewById(com.cylalix.eschoolbag.teachercontroller.R.id.lv_logic);
        // Position 1 is the second row of the list.
        list.performItemClick(null, 1, 1);
        // Null if the login screen does not start within 5 s.
        return room.run.waitForActivity(LoginActivity.class, 5000);
    }

    private AuthMainActivity scanInHostApp(String qr) {
        // Kept on the room so later Classroom calls act on this login screen.
        room.login = hostAppLogin();
        room.login.handleDecode(qr);
        // Null when the QR is not accepted within 5 s, which the first test's assertNotNull
        // reports.
        return room.run.waitForActivity(AuthMainActivity.class, 5000);
    }

    private AboutActivity openAbout() throws Exception {
        room.start();
        // The About screen is reached only from the controller's menu, so the phone first connects
        // to the class by QR.
        TeacherControllerActivity controller = room.connectByQr();
        controller.findViewById(R.id.iv_right).performClick();
        popup().findViewById(R.id.layout_about).performClick();
        return room.run.waitForActivity(AboutActivity.class, 5000);
    }

    /**
     * Returns the latest popup Robolectric recorded, so it must be called right after the menu
     * icon is clicked.
     */
    private static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
