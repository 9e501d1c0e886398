/*
 * Every two seconds, asks the listener for a snapshot of known classes, keeps those whose last
 * heartbeat is within 10 seconds and passes them back through onUpdate. The loop runs until
 * stopThread clears the volatile flag, which is checked once per round.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassOffLineListenThread extends Thread {
    private String TAG = "ClassOffLineListenThread";
    /**
     * 10 * 1000 = 10000 ms of silence, after which a class counts as offline.
     */
    private int TEACHERHEARTBEAT_TIMEOUT = 10 * 1000;
    private int SLEEP_TIME = 2 * 1000;
    private OnClassOffLineThreadListener listener;

    // 退出标记
    private volatile boolean isRunning = true;


    public void setOnClassOffLineThreadListener(OnClassOffLineThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.i(TAG, "教师是否在线线程成功启动，正在监控 isRunning=" + isRunning);
        while (isRunning) {
            try {
                if (listener != null) {
                    List<ClassSuperBean> resultClassSuperList = new ArrayList<>();
                    Map<String, ClassSuperBean> superMap = listener.onGetClass();
                    for (ClassSuperBean bean : superMap.values()) {
                        // Time left before timeout. Example: a last live time 12000 ms ago gives
                        // 10000 - 12000 = -2000, so the class is left out of the list.
                        long hearTime = TEACHERHEARTBEAT_TIMEOUT - (System.currentTimeMillis() - bean.getLastLiveTime());
                        if (hearTime < 0L) {
                            Log.i("ddd", "教师心跳超时 " + bean.getClassIp());
                            superMap.remove(bean.getClassId());
                        } else {
                            resultClassSuperList.add(bean);
                        }
                    }
                    // Called every round, even with an empty list, so the receiver also sees
                    // classes disappear.
                    listener.onUpdate(resultClassSuperList);

                }
            } catch (Exception e) {
                // A failing round is logged and skipped; the sleep below still runs, so the loop
                // never spins.
                e.printStackTrace();
            }
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "ClassOffLineListenThread is over!");
    }


    public void startThread() {
        setRunning(true);
        // start() is called only when the thread isn't alive; otherwise only the flag is reset.
        if (!this.isAlive()) {
            this.start();
        }
    }

    public void stopThread() {
        setRunning(false);
    }

    private void setRunning(boolean flag) {
        this.isRunning = flag;
    }

    public interface OnClassOffLineThreadListener {
        Map<String, ClassSuperBean> onGetClass();

        void onUpdate(List<ClassSuperBean> classSuperList);
    }
}
