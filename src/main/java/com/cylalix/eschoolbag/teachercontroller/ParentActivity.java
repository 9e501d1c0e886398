/*
 * Base activity that keeps the screen on for its whole lifetime. It reports each resume and pause
 * to Umeng analytics as a page start and end under a fixed page name. setMonitorHighLight also
 * holds a full wake lock when a subclass calls it.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;

public class ParentActivity extends FragmentActivity {

    private final String mPageName = "MainActivity";

    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设备保持高亮，不锁屏
    }

    /**
     * The lock is not reference counted, so one release() frees it however many times acquire()
     * ran on it; mPageName serves as its tag.
     */
    public void setMonitorHighLight() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, mPageName);
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        LogUtil.lsw("ParentActivity onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtil.lsw(mPageName + " onPause");
        super.onPause();

        // onPageEnd and onPause here pair with onPageStart and onResume in onResume on the same
        // instance.
        MobclickAgent.onPageEnd(mPageName); // 统计页面
        MobclickAgent.onPause(this); // 保证 onPause 和 onResume 在同一个Activity实例中成对使用
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 保证 onPause 和 onResume 在同一个Activity实例中成对使用
    }
}
