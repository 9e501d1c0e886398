/*
 * Joins the heartbeat receiver thread and the offline watcher thread into one list of classes. The
 * heartbeat thread pushes its cache into classSuperMap under a lock. Every two seconds the watcher
 * takes a copy, drops classes whose heartbeat is stale and hands back the rest. Those are tagged
 * with last login times, sorted newest login first and posted on the default EventBus as an
 * EventAllList. Call startThread after construction, and stopThread to end both loops.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.EventAllList;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ClassHeartBeatManager {
    private static final String TAG = "ClassHeartBeatManager";
    private Context mContext;
    private List<ClassSuperBean> classSuperList;
    private Map<String, ClassSuperBean> classSuperMap;
    private Map<String, Long> loginedClassMap;
    private ClassHeartBeatThread heartBeatThread;
    private ClassHeartBeatThread.OnClassHeartBeatListener onClassHeartBeatListener = new ClassHeartBeatThread.OnClassHeartBeatListener() {
        @Override
        public void onSetClassHeartBeatMap(Map<String, ClassSuperBean> map) {
            // Runs on the heartbeat thread; replacing the contents under the map's own lock keeps
            // the watcher's copy from ever seeing a half-filled map.
            synchronized (classSuperMap) {
                classSuperMap.clear();
                classSuperMap.putAll(map);
            }
        }
    };
    private ClassOffLineListenThread offLineListenThread;
    private ClassOffLineListenThread.OnClassOffLineThreadListener onClassOffLineThreadListener = new ClassOffLineListenThread.OnClassOffLineThreadListener() {
        @Override
        public Map<String, ClassSuperBean> onGetClass() {
            // Returns a fresh map, so the watcher can iterate and remove entries without touching
            // the shared one.
            Map<String, ClassSuperBean> result = new HashMap<>();
            synchronized (classSuperMap) {
                result.putAll(classSuperMap);
            }
            return result;
        }

        @Override
        public void onUpdate(List<ClassSuperBean> list) {
            // Runs on the watcher thread, which is the only caller that rebuilds classSuperList.
            classSuperList.clear();
            classSuperList.addAll(list);
            updateClassList();
        }


    };

    public ClassHeartBeatManager(Context context) {
        mContext = context;
        classSuperList = new ArrayList<>();
        classSuperMap = new HashMap<>();
        loginedClassMap = new HashMap<>();
        heartBeatThread = new ClassHeartBeatThread(mContext);
        heartBeatThread.setListener(onClassHeartBeatListener);

        offLineListenThread = new ClassOffLineListenThread();
        offLineListenThread.setOnClassOffLineThreadListener(onClassOffLineThreadListener);
    }

    public void startThread() {
        Log.d(TAG, "startThread: ");
        // Runs before both threads start, so whatever NetUtil enables is in place when the
        // heartbeat socket opens.
        NetUtil.setMulticastEnable(mContext);
        heartBeatThread.startThread();
        offLineListenThread.startThread();
    }


    public void stopThread() {
        heartBeatThread.stopThread();
        offLineListenThread.stopThread();
    }


    /**
     * Login time comes from loginedClassMap keyed by class IP, falling back to the stored
     * preference when it is absent or zero; only a positive time overwrites the bean's value. The
     * sort is descending, so login times 500, 0 and 900 end up ordered 900, 500, 0.
     */
    private void updateClassList() {
        for (ClassSuperBean item : classSuperList) {
            Long loginTime = loginedClassMap.get(item.getClassIp());
            if (loginTime == null || loginTime == 0L) {
                loginTime = PreferencesUtil.getLongData(mContext, item.getClassIp());
            }
            if (loginTime > 0L) {
                item.setLastLoginTime(loginTime);
            }
        }
        Collections.sort(classSuperList, new Comparator<ClassSuperBean>() {
            @Override
            public int compare(ClassSuperBean o1, ClassSuperBean o2) {
                if (o1.getLastLoginTime() > o2.getLastLoginTime()) {
                    return -1;
                } else if (o1.getLastLoginTime() < o2.getLastLoginTime()) {
                    return 1;
                }
                return 0;
            }
        });
        EventBus.getDefault().post(new EventAllList(classSuperList));
    }

}
