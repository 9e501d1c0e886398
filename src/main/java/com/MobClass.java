/*
 * Static entry point for the mobile-classroom module, which a host application uses to set it up,
 * launch it, log in, push files and tear it down. Most calls hand off to shared singletons:
 * AppContext holds the context and the current mode, AppData holds class data, MainSocket holds
 * the connection and EventBus carries stop and quit signals. Several entry points change the mode
 * first, so the mode in AppContext shows which one ran last: launch sets 1, while login and push
 * set 0. login picks a screen from two facts, whether a current class exists and whether the
 * socket is connected.
 */
package com;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.NewNetManagerService;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WelcomeActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WkActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthUser;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: MobClass
 * @Description: 移动课堂工程main
 */
public class MobClass {

    /**
     * Set only by init(Application, boolean) and setAnalytics(Application, boolean);
     * init(Application, int) leaves it unchanged.
     */
    public static Application app;

    /**
     * 【多媒体课堂使用】
     *
     * @param app  app
     * @param mode 使用的模式
     */
    public static void init(Application app, int mode) {
        // This form prepares the context, the HTTP client and the mode, but does not set
        // MobClass.app or start analytics.
        AppContext.init(app);
        OkHttpUtils.init(app);
        setMode(mode);

    }

    public static void init(Application app, boolean isDebug) {
        MobClass.app = app;
        AppContext.init(app);
        EventAgent.init(app, isDebug);
    }

    /**
     * 设置当前模式
     *
     * @param mode 切换模式需发送下个模式的值
     */
    public static void setMode(int mode) {
        AppContext.setMode(mode);
    }

    /**
     * 【多媒体课堂使用】
     * 入口main()
     * 此时模式设为 1
     *
     * @param context context
     */
    public static void launch(Context context) {
        // The mode is set before WelcomeActivity starts, so that screen reads mode 1.
        setMode(1);
        context.startActivity(new Intent(context, WelcomeActivity.class));
    }

    /**
     * 模式设为 0 后登录
     * 【多媒体课堂使用】
     *
     * @param context context
     * @return 是否已连接并直接进入当前班级
     */
    public static boolean login(Context context) {
        // login can be called without any init, so it sets up AppContext from the given context
        // when it is missing.
        if (AppContext.getContext() == null) {
            AppContext.init(context);
        }
        setMode(0);
        /***   如果当前班级有值 且已连接，那么直接进入班级   ***/
        ClassSuperBean classInfo = AppData.getData().getCurrentClass();
        // A live connection with no current class is torn down: listeners get EventQuit(true), the
        // course number is cleared, the socket disconnects and screen broadcasting stops. Because
        // classInfo is null, control then falls through to the login screen.
        if (classInfo == null && MainSocket.getSocket().isConnected()) {
            EventBus.getDefault().post(new EventQuit(true));
            AppData.getData().setCourseNum("");
            MainSocket.getSocket().disconnect();
            ScreenBroadcastService.exit(context);
        }
        // A live connection with a current class skips the login screen and returns to the running
        // session.
        if (classInfo != null && MainSocket.getSocket().isConnected()) {
            Intent it;
            // Remote-control type 2 opens WkActivity with extra "type" = 2; any other type opens
            // TeacherControllerActivity with the class under the "CLASSINFO" key.
            if (AppData.getData().getRemoteControlObjetType() == 2) {
                it = new Intent(context, WkActivity.class);
                it.putExtra("type", 2);
            } else {
                it = new Intent(context, TeacherControllerActivity.class);
                it.putExtra("CLASSINFO", classInfo);
            }
            context.startActivity(it);
            return true;
        }
        // Reached when the socket is not connected, or after the teardown above; the caller gets
        // false.
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * 推送文件
     *
     * @param context    context
     * @param filePath   filePath
     * @param name       name
     * @param moduleType moduleType
     * @param fromNet    true：上传网络文件；false：上传本地文件
     */
    public static void push(Context context, String filePath, String name, String moduleType, boolean fromNet) {
        // A null or empty path returns at once, so the mode does not change and no upload starts.
        if (TextUtils.isEmpty(filePath)) return;
        setMode(0);
        if (fromNet) {
            UploadEngine.uploadNetFile(context, filePath, name, moduleType);
        } else {
            UploadEngine.uploadLocalFile(context, filePath, name, moduleType);
        }
    }

    /**
     * 【多媒体课堂使用】
     * 开启服务
     *
     * @param context context
     */
    public static void startService(Context context) {
        NewNetManagerService.startService(context);
    }

    /**
     * 关闭服务
     *
     * @param context context
     */
    public static void stopService(Context context) {
        NewNetManagerService.stopService(context);
    }

    public static boolean isConnect() {
        return MainSocket.getSocket().isConnected();
    }

    /**
     * @param mInstance mInstance
     */
    public static void closeConnect(Context mInstance) {
        Log.d("MobClass", "closeConnect: ");
        // This uses release(), while login's teardown uses disconnect(); both paths stop screen
        // broadcasting afterwards.
        MainSocket.getSocket().release();
        ScreenBroadcastService.exit(mInstance);
    }

    /**
     * 停止文件上传
     */
    public static void stopPushFile() {
        // Only signals over EventBus; any upload stops only if a subscriber to EventStopUpload
        // handles it.
        EventBus.getDefault().post(new EventStopUpload(true));
    }

    /**
     * 埋点初始化
     *
     * @param context context
     * @param debug   是否调试模式
     */
    public static void setAnalytics(Application context, boolean debug) {
        // Does the same as init(Application, boolean), except that AppContext is not set up.
        MobClass.app = context;
        EventAgent.init(context, debug);
    }

    /**
     * 埋点根据登录信息初始化数据
     *
     * @param userid            userid
     * @param userPlatformCode  userPlatformCode
     * @param userSessionId     userSessionId
     * @param loginPlatformCode loginPlatformCode
     */
    public static void setAnalytics(String userid,
                                    String userPlatformCode,
                                    String userSessionId,
                                    String loginPlatformCode) {
        Log.e("MobClass", "setAnalytics.......");
        // Passes the login details to the analytics agent so that later events can be tied to this
        // user.
        EventAgent.initUser(userid, userPlatformCode, userSessionId, loginPlatformCode);
    }

    /**
     * 登录后初始化用户信息
     *
     * @param account           账号
     * @param password          密码
     * @param userPlatformCode  userPlatformCode
     * @param loginPlatformCode loginPlatformCode
     * @param orgId             orgId
     * @param environment       environment
     * @param ticket            ticket
     */
    public static void setAuthUser(String account,
                                   String password,
                                   String userPlatformCode,
                                   String loginPlatformCode,
                                   String orgId,
                                   int environment,
                                   String ticket) {
        Log.e("MobClass", "setAuthUser.......");
        AuthUser.initUser(account, password, userPlatformCode, loginPlatformCode, orgId, environment, ticket);
    }

    /**
     * 清空用户信息
     */
    public static void clearUser() {
        AuthUser.clearUser();
    }

    /**
     * 清除数据
     */
    public static void releaseData() {
        AppData.getData().release();
    }
}
