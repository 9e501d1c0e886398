/*
 * Listens for teacher heartbeats and keeps a cache of live classes keyed by interactive ID. The
 * main loop blocks on a multicast group socket. On its first pass it also starts a unicast
 * receiver bound to a random local port, and a sender that multicasts that port number whenever no
 * group heartbeat has arrived for over 3 seconds. Datagrams on either path go to deal, which
 * strips an 8-byte header, gunzips twice and parses the protobuf; resolveClassHeartBeat then
 * updates the cache and pushes it to the listener. All three loops share one running flag.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.globle.Constants;
import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.Gzip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ClassHeartBeatThread extends Thread {
    private String TAG = "ClassHeartBeatThread";
    /**
     * Volatile because the main loop, the unicast receiver and the sender thread all read it, and
     * stopThread sets it from another thread.
     */
    private volatile boolean isClassHeartBeatThreadRunning = true;
    private MulticastSocket multicastSocket_ClassHeartBeat;
    private Thread udp_revThread = null;
    private Thread multicastSendThread = null;
    /**
     * Time of the last group heartbeat, or of the main loop's last wait for one; the sender
     * compares against it to decide when to announce the local port.
     */
    private long revstarttime = 0;
    private Context mContext;
    /**
     * Maps sender IP to the class ID it last reported, so a changed ID at the same IP can evict
     * the old cache entry.
     */
    private ConcurrentHashMap<String, String> mClassIPMap = new ConcurrentHashMap<String, String>();
    /**
     * The listener is handed this live cache itself, not a copy.
     */
    private Map<String, ClassSuperBean> mClassCacheMap = new ConcurrentHashMap<String, ClassSuperBean>();
    private OnClassHeartBeatListener listener;

    public ClassHeartBeatThread(Context context) {
        mContext = context;
    }

    public void setListener(OnClassHeartBeatListener listener) {
        this.listener = listener;
    }

    public void startThread() {
        Log.d(TAG, "startThread");
        isClassHeartBeatThreadRunning = true;
        // start() is called only when the thread isn't alive; otherwise only the flag is set back
        // to true.
        if (!this.isAlive()) {
            this.start();
        }
    }

    public void stopThread() {
        setRunning(false);
    }

    @Override
    public void run() {
        try {
            udp_revThread = null;
            multicastSendThread = null;
            // The group address can be overridden by the mobclass.lan.address system property;
            // otherwise the constant is used.
            String CH_MultiCastIp = System.getProperty("mobclass.lan.address", Constants.MulticastIP_HeartBeat);
            final int CH_Multicast_Port = Constants.MulticastPort_HeartBeat;
            multicastSocket_ClassHeartBeat = NetUtil.initMulticast(CH_MultiCastIp, CH_Multicast_Port);
            final Random localUdpPort_Random = new Random();
            // nextInt gives 0..34999 and modulo 5001 gives 0..5000, so the port lies in
            // 30000..35000. For example, 12345 % 5001 = 2343 gives port 32343.
            final int local_UdpPort = localUdpPort_Random.nextInt(35000) % (35000 - 30000 + 1) + 30000;
            final String local_Ip = NetUtil.getLocalIpAddress(mContext);
            // With no local IP the unicast receiver could not bind, so the thread ends at once;
            // the finally block still closes the socket and clears the flag.
            if (TextUtils.isEmpty(local_Ip)) {
                return;
            }
            while (isClassHeartBeatThreadRunning) {
                // A failed initMulticast leaves the socket null, so the loop keeps retrying here
                // until one opens.
                if (multicastSocket_ClassHeartBeat == null || multicastSocket_ClassHeartBeat.isClosed()) {
                    multicastSocket_ClassHeartBeat = NetUtil.initMulticast(CH_MultiCastIp, CH_Multicast_Port);
                    Log.d(TAG, "run: multicastSocket_ClassHeartBeat = null");
                } else {
                    // Stamped before each blocking receive, so the sender waits at least 3 seconds
                    // into each wait before it announces the port.
                    revstarttime = System.currentTimeMillis();
                    // Created once per run; the null check keeps later passes of the loop from
                    // starting more receivers.
                    if (udp_revThread == null) {
                        udp_revThread = new Thread() {
                            DatagramSocket rev_ds = null;

                            @Override
                            public void run() {
                                super.run();
                                while (isClassHeartBeatThreadRunning) {
                                    try {
                                        // Bound lazily inside the loop, so a failed bind is
                                        // retried on the next pass instead of ending the receiver.
                                        if (rev_ds == null) {
                                            InetSocketAddress socketAddress = new InetSocketAddress(local_Ip, local_UdpPort);
                                            rev_ds = new DatagramSocket(socketAddress);
                                        }
                                        // 8 * 8 * 1024 = 65536 bytes, more than the largest UDP
                                        // payload, so a datagram is never truncated.
                                        byte[] buffer = new byte[8 * 8 * 1024];
                                        DatagramPacket revPacket = new DatagramPacket(buffer, buffer.length);
                                        rev_ds.receive(revPacket);
                                        String revStr = new String(buffer, 0, revPacket.getLength(), "GB2312");
                                        deal(buffer, revPacket);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.d(TAG, "run: udp_revThread IOException " + e.toString());
                                    }
                                }
                                if (rev_ds != null) {
                                    rev_ds.close();
                                }
                            }
                        };
                        udp_revThread.start();
                    }
                    if (multicastSendThread == null) {
                        multicastSendThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Uses the same override property as the heartbeat group, falling
                                // back to a fixed vote group on port 9918.
                                String multicastVote_Ip = System.getProperty("mobclass.lan.address", "238.9.1.8");
                                final int multicastVote_Port = 9918;
                                MulticastSocket multicastSocket_Vote = NetUtil.initMulticast(multicastVote_Ip, multicastVote_Port);
                                while (isClassHeartBeatThreadRunning) {
                                    if (multicastSocket_Vote == null || multicastSocket_Vote.isClosed()) {
                                        multicastSocket_Vote = NetUtil.initMulticast(multicastVote_Ip, multicastVote_Port);
                                    } else {
                                        // 超过3秒未收到组播心跳时，向组播地址发送本地UDP端口
                                        if (System.currentTimeMillis() - revstarttime > 3000) {
                                            String udpPortStr = local_UdpPort + "";
                                            try {
                                                // The port goes out as its decimal text in GB2312,
                                                // e.g. "32343".
                                                byte[] mp = udpPortStr.getBytes("GB2312");
                                                DatagramPacket sendPacket_vote = new DatagramPacket(mp, mp.length);
                                                sendPacket_vote.setAddress(InetAddress.getByName(multicastVote_Ip));
                                                sendPacket_vote.setPort(multicastVote_Port);
                                                multicastSocket_Vote.send(sendPacket_vote);
                                                sleep(1000L);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                if (multicastSocket_Vote != null) {
                                    multicastSocket_Vote.close();
                                }
                            }

                        };
                        multicastSendThread.start();
                    }
                    long currentTime = System.currentTimeMillis();
                    byte[] buff = new byte[8 * 8 * 1024];
                    DatagramPacket receivePacket;
                    try {
                        receivePacket = new DatagramPacket(buff, buff.length);
                        // Blocks until a group datagram arrives; stamping revstarttime again after
                        // a real packet keeps the sender quiet while heartbeats keep flowing.
                        multicastSocket_ClassHeartBeat.receive(receivePacket);
                        revstarttime = System.currentTimeMillis();
                        deal(buff, receivePacket);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (multicastSocket_ClassHeartBeat != null) {
                            multicastSocket_ClassHeartBeat.close();
                        }
                        multicastSocket_ClassHeartBeat = NetUtil.initMulticast(CH_MultiCastIp, CH_Multicast_Port);
                        continue;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "*eorr........" + e.toString());
        } finally {
            Log.i(TAG, "finally........" + isClassHeartBeatThreadRunning);
            try {
                NetUtil.closeMulticast(multicastSocket_ClassHeartBeat, System.getProperty("mobclass.lan.address", Constants.MulticastIP_HeartBeat));
                udp_revThread = null;
                multicastSendThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the flag here also makes the unicast receiver and the sender loops exit on
            // their next check, since they test the same field.
            isClassHeartBeatThreadRunning = false;
            udp_revThread = null;
            multicastSendThread = null;
        }
        Log.i(TAG, "ClassHeartBeatThread is over!");

    }

    public void deal(byte[] buff, DatagramPacket receivePacket) {
        try {
            TeacherHeartBeatProtos.TeacherHeartBeat teacherHeartBeat = null;
            try {
                // 前8个字节为包头，其余为两次gzip压缩的数据
                byte[] realData = new byte[receivePacket.getLength() - 8];
                System.arraycopy(buff, 8, realData, 0, receivePacket.getLength() - 8);
                byte[] fdataBytes = Gzip.unGZip(realData);
                byte[] sdataBytes = Gzip.unGZip(fdataBytes);
                teacherHeartBeat = TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(sdataBytes);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (teacherHeartBeat != null) {
                ClassSuperBean classSuperBean = new ClassSuperBean(teacherHeartBeat);
                // The class IP comes from the packet's sender address, not from the payload.
                String classIp = NetUtil.getServiceIPAddress(receivePacket);
                classSuperBean.setClassIp(classIp);
                resolveClassHeartBeat(classSuperBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resolveClassHeartBeat(ClassSuperBean bean) {
        try {
            String classID = bean.getInteractiveId();
            String classIp = bean.getClassIp();
            try {
                String oldClassID = mClassIPMap.get(classIp);
                // If an IP now reports a different class ID, the entry for the old ID is dropped,
                // so each IP keeps at most one cached class.
                if (oldClassID != null && !oldClassID.equals(classID)) {
                    mClassCacheMap.remove(oldClassID);
                }
            } catch (Exception e) {
            }
            mClassIPMap.put(classIp, classID);
            // A known class keeps its original bean; only its live time and remote control type
            // are refreshed from the new heartbeat.
            if (mClassCacheMap.containsKey(classID)) {
                ClassSuperBean updateBean = mClassCacheMap.get(classID);
                updateBean.setLastLiveTime(System.currentTimeMillis());
                updateBean.setRemoteControlType(bean.getRemoteControlType());
            } else {
                bean.setLastLiveTime(System.currentTimeMillis());
                mClassCacheMap.put(classID, bean);
                Log.i(TAG, "新增班级 " + "classIp " + classIp + ",classID " + classID);
            }
            if (listener != null) {
                // Sent after every heartbeat, including repeats, so the manager's copy follows
                // this cache.
                listener.onSetClassHeartBeatMap(mClassCacheMap);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            CCLog.e(e.getMessage());
        } catch (NumberFormatException e) {
            CCLog.e(e.getMessage());
        }
    }

    /**
     * Inverts every bit of the first count - 7 bytes; count 0 means the whole array. Example:
     * count 10 gives 3 bytes, and a byte 0x0F becomes 0xF0. With count 7 or less it returns null.
     */
    public byte[] xor(byte[] bb, int count) throws Exception {
        if (count == 0) {
            count = bb.length;
        }
        byte[] cb = null;
        if (count > 7) {
            cb = new byte[count - 7];
            for (int i = 0; i < count - 7; i++) {
                cb[i] = (byte) (bb[i] ^ 0xff);
            }
        }
        return cb;
    }

    public void setRunning(boolean flag) {
        this.isClassHeartBeatThreadRunning = flag;
    }

    /**
     * Only drops the reference; the main loop then sees null and opens a new socket.
     */
    public void releaseClassHeartBeat() {
        multicastSocket_ClassHeartBeat = null;
    }

    public Map<String, ClassSuperBean> getClassCacheMap() {
        return mClassCacheMap;
    }

    public ConcurrentHashMap<String, String> getClassIPMap() {
        return mClassIPMap;
    }


    /**
     * Clears the live cache; the manager's copy changes only when the next heartbeat is pushed.
     */
    public void releaseClassCacheMap() {
        if (mClassCacheMap != null) {
            mClassCacheMap.clear();
        }
    }

    public interface OnClassHeartBeatListener {
        void onSetClassHeartBeatMap(Map<String, ClassSuperBean> map);
    }
}
