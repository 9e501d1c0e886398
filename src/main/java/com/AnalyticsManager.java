/*
 * Wraps the Sensors Analytics SDK so the rest of the app can start it once and then record events,
 * sign users in and out, and attach login state to events. init must run first: it starts the SDK,
 * and every other static method goes through SensorsDataAPI.sharedInstance(). init also registers
 * a fixed "project" property that the SDK sends with each event. The singleton from getInstance
 * holds no state, and all the working methods are static.
 */
package com;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cylalix.count.http.HttpUrl;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;

import org.json.JSONObject;

/**
 * @ClassName: AnalyticsManager
 * @Description: 数据埋点
 */
public class AnalyticsManager {

    static final String SA_SERVER_URL_RELEASE = "https://data.example/dataAcceptance/actOfAcc?project=jxb&systemCode=10&standard=eapi";

    static final String SA_SERVER_URL_DEBUG = "https://data.example/dataAcceptance/actOfAcc?project=jxb&systemCode=10&standard=eapi";

    static final String SA_PROJECT = "jxb";

    /**
     * Declared volatile so that, with the double-checked lock in getInstance, no thread can see a
     * half-built instance.
     */
    private static volatile AnalyticsManager manager = null;

    private AnalyticsManager() {
    }

    /**
     * 单例
     *
     * @return instance
     */
    public static AnalyticsManager getInstance() {
        // The first null check skips the lock once the instance exists, and the second check
        // inside the lock stops two threads from both creating one.
        if (manager == null) {
            synchronized (AnalyticsManager.class) {
                if (manager == null) {
                    manager = new AnalyticsManager();
                }
            }
        }
        return manager;
    }

    /**
     * 初始化
     *
     * @param context contex
     */
    public static void init(Context context) {
        try {
            boolean isDebugMode = isDebugMode(context);
            // init passes only the release address to the SDK, whatever the build type.
            SensorsDataAPI.startWithConfigOptions(
                    context,
                    new SAConfigOptions(HttpUrl.url(SA_SERVER_URL_RELEASE)));

            JSONObject properties = new JSONObject();
            properties.put("project", SA_PROJECT);
            // Super properties are merged into every later event, so each event carries project =
            // "jxb".
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
            // SDK logging follows the build type: debuggable builds get logs and release builds do
            // not.
            SensorsDataAPI.sharedInstance().enableLog(isDebugMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param event        eventName
     * @param eventJsonObj eventData
     */
    public static void track(final String event, final JSONObject eventJsonObj) {
        SensorsDataAPI.sharedInstance().track(event, eventJsonObj);
    }

    public static void track(final String event) {
        // Sends the event with no custom properties.
        SensorsDataAPI.sharedInstance().track(event, null);
    }

    /**
     * @param identityId unique
     */
    public static void login(String identityId) {
        SensorsDataAPI.sharedInstance().login(identityId);
    }

    public static void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    public static void registerDynamicSuperProperties(Callback callback) {
        // The SDK calls this provider each time it records an event, so the login flag is read at
        // that moment, not when the provider is registered.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    boolean isLogin = false;
                    // If no callback is given, events are marked as not logged in.
                    if (callback != null) {
                        isLogin = callback.isLogin();
                    }
                    return new JSONObject().put("$is_login_id", isLogin);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached only when building the JSON fails; the SDK then gets null and no login
                // flag is added.
                return null;
            }
        });
    }

    public interface Callback {
        boolean isLogin();
    }


    private static boolean isDebugMode(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Masks the application flags with FLAG_DEBUGGABLE (0x2); for example, flags 0x3 gives
            // 0x2, which is nonzero, so this returns true.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
