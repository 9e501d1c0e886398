/*
 * Turns a scanned code into connection settings, then tries to reach the PC over the local network
 * one listed address at a time. It falls back to a forward server over the WAN when the network
 * type is 0 or when asked for directly. handlerResult(String) parses the payload, first as Base64
 * protobuf and then as JSON, into a ScanCodeBean and passes it to handlerCode. handlerCode fills
 * the shared fields (scanIp, scanPort, roomid and the forward server address) that connectNew and
 * connectWan read. Replies from the connect thread and the MainSocket callbacks become numbered
 * messages for mHandler, which closes dialogs and the scan thread and reports to the listener.
 * handlerResult calls listener.onFinish directly on an empty result, so a listener must be set
 * before it.
 */
package com.cylalix.eschoolbag.mobclass.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.count.Count;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.BigFileListenPort;
import com.cylalix.eschoolbag.mobclass.model.bean.ScanCodeBean;
import com.cylalix.eschoolbag.mobclass.model.protobuf.Mobiledesk;
import com.cylalix.eschoolbag.mobclass.model.protobuf.RemoteControlNetParams;
import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.ScanConnectThread;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.WanConnectThread;
import com.cylalix.eschoolbag.mobclass.service.model.ScanRevData;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorTipDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectIngDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DateUtil;
import com.cylalix.eschoolbag.mobclass.util.Gzip;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.NetWorkUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：扫码处理类
 */
public class ScanHandler {

    private final String TAG = "ScanHandler";

    /**
     * The latest bean given to handlerCode; its port, room id and forward server fields are copied
     * into the fields below when it is set.
     */
    private ScanCodeBean codeBean;

    /**
     * Candidate LAN addresses from the scanned code, tried in list order. onNetError removes each
     * entry that fails and retries with the new head, so the list shrinks until one answers or it
     * is empty.
     */
    private List<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfosBeanList;

    /**
     * scanIp is the address now being tried and is later stamped into the heartbeat as the class
     * IP. valuedSsid keeps the last non-empty SSID in the list and is handed to onConnectError
     * once every address has failed.
     */
    private String scanIp, valuedSsid;

    /**
     * Port from the scanned code, used for every LAN attempt; handlerCode treats 0 as an invalid
     * code.
     */
    private int scanPort;

    /**
     * SSID of the entry being tried; it is only written to logs and reports.
     */
    private String scanSsid;

    /**
     * Room id sent in the enter-room request; onConnected reloads it from the AppData bean before
     * building the request.
     */
    public int roomid;

    /**
     * Forward server address for the WAN path. When it is empty, connectWan refills it, and
     * onListenerBack uses it as the class IP if scanIp is empty.
     */
    public String forwardsvrip;

    public int forwardsvrport;

    private Activity mContext;

    private OnScanHandlerListener listener;

    /**
     * One Toast is kept and reused, so a new message replaces the shown text instead of queuing
     * another toast.
     */
    private Toast toast;
    /**
     * The dialogs are created lazily on first use and then reused for later scans.
     */
    private WaitingDialog waitDialog;
    public ConnectIngDialog connectIngDialog = null;
    public ConnectErrorTipDialog connectErrorTipDialog = null;

    /**
     * initHandler runs here so that mHandler exists before any connect callback can post to it.
     */
    public ScanHandler(Activity context) {
        mContext = context;

        initHandler();
    }


    public void setOnScanHandlerListener(OnScanHandlerListener listener) {
        this.listener = listener;
    }


    /**
     * Null or empty text is ignored, so no blank toast appears.
     */
    protected void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            showToast(text);
        }
    }


    public void showToast(String message) {
        if (this.toast == null) {
            this.toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(message);
            this.toast.setDuration(Toast.LENGTH_SHORT);
        }
        this.toast.show();
    }


    /**
     * Returns the shared connecting dialog and creates it on first call; handlerCode and
     * handlerResult(String, int) use the same field directly.
     */
    public ConnectIngDialog getConnectIngDialog() {
        if (this.connectIngDialog == null) {
            this.connectIngDialog = new ConnectIngDialog(mContext);
        }
        return this.connectIngDialog;
    }

    /**
     * Parses the payload first as a Base64 protobuf ScanCode and, if that yields nothing, as a
     * JSON ScanCodeBean. Either result goes to handlerCode. If both fail, the preview restarts, an
     * invalid-code toast appears and the wait dialog closes.
     */
    public void handlerResult(String result) {
        Log.i(TAG, "ScanConnectThread handleDecode result=" + result);
        InterfaceException.getInstance().customizeExceptionReport("ScanHandler handlerResult  " + (result != null ? result : ""));
        if (TextUtils.isEmpty(result)) {
            listener.onFinish();
            Log.i(TAG, "ScanConnectThread handleDecode listener.onFinish()");
            return;
        }
        // The wait dialog stays up while decoding; handlerCode or the invalid-code branch
        // dismisses it.
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(mContext);
        }
        waitDialog.show();

        ScanCodeBean scanCodeBean = null;
        try {
            Log.i(TAG, "handlerResult: decodeStr= " + result);
            // Text that is not valid Base64 makes decode throw IllegalArgumentException. The outer
            // catch then leaves scanCodeBean null, so the JSON path below is tried.
            byte[] decodeObj = Base64.decode(result, Base64.DEFAULT);
            RemoteControlNetParams.ScanCode scanCode = null;
            // A protobuf parse failure only leaves scanCode null, which also sends control to the
            // JSON fallback.
            try {
                scanCode = RemoteControlNetParams.ScanCode
                        .parseFrom(decodeObj);
                Log.i(TAG, "handlerResult: scanCode= " + scanCode);
                InterfaceException.getInstance().customizeExceptionReport("ScanHandler handlerResult  " + scanCode.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scanCode != null) {
                // The first local setting supplies the primary ip and SSID. If the code has no
                // local settings, this index 0 access throws before the bean is created, and the
                // JSON fallback runs.
                String ip = NetUtil
                        .longToIp(scanCode.getLocalNetSettings(0).getHostAddress());
                Log.i(TAG, "handlerResult: ip=" + ip);

                scanCodeBean = new ScanCodeBean();
                scanCodeBean.setIp(ip);
                // The int port is turned into its decimal string by concatenation, e.g. 8080
                // becomes "8080".
                scanCodeBean.setPort(scanCode.getServerPort() + "");
                scanCodeBean.setSsid(scanCode.getLocalNetSettings(0).getSsid());

                scanCodeBean.setRoomid(scanCode.getRoomId());
                scanCodeBean.setForwardsvrip(scanCode.getForwardSvrIP());
                scanCodeBean.setForwardsvrport(scanCode.getForwardSvrPort());
                // The bean is published to AppData before its network list is attached. It is the
                // same object, so the list set below is visible through AppData too.
                AppData.getData().setScanCodeBean(scanCodeBean);

                List<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfosList = new ArrayList<ScanCodeBean.LocalNetworkInfosBean>();
                // Each local setting becomes a LocalNetworkInfosBean with its numeric host address
                // converted by NetUtil.longToIp. The order is kept, and handlerCode tries them in
                // this order.
                for (int i = 0; i < scanCode.getLocalNetSettingsCount(); i++) {
                    ScanCodeBean.LocalNetworkInfosBean localNetworkInfosBean = new ScanCodeBean.LocalNetworkInfosBean();

                    localNetworkInfosBean.setIp(NetUtil.longToIp(scanCode.getLocalNetSettings(i).getHostAddress()));
                    localNetworkInfosBean.setSsid(scanCode.getLocalNetSettings(i).getSsid());
                    localNetworkInfosBean.setEncryptKey(scanCode.getLocalNetSettings(i).getEncryptKey());
                    localNetworkInfosBean.setHotspot(scanCode.getLocalNetSettings(i).getIsHotspot());
                    localNetworkInfosBean.toString();
                    localNetworkInfosList.add(localNetworkInfosBean);
                }
                scanCodeBean.setLocalNetworkInfos(localNetworkInfosList);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "handlerResult deal1:  " + StackMsgUtil.getStackMsg(e));
        }

        if (scanCodeBean != null) {
            Log.i(TAG, "handlerResult: scanCodeBean  " + scanCodeBean);
            InterfaceException.getInstance().customizeExceptionReport("ScanHandler handlerResult  scanCodeBean:" + scanCodeBean.toString());
        } else {
            // JSON fallback for codes that are plain JSON. Gson throws for text that is not a JSON
            // object, which leaves scanCodeBean null.
            try {
                Gson gson = new Gson();
                scanCodeBean = gson.fromJson(result, ScanCodeBean.class);

                InterfaceException.getInstance().customizeExceptionReport("ScanHandler handlerResult  else scanCodeBean:" + scanCodeBean.toString());
                AppData.getData().setScanCodeBean(scanCodeBean);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "handlerResult deal2:  " + StackMsgUtil.getStackMsg(e));
            }
        }


        // A null bean here means neither format could be read.
        if (scanCodeBean != null) {
            handlerCode(scanCodeBean);
        } else {
            if (listener != null) {
                listener.onRestartPreview();
            }
            CCToast.toast(R.string.scanqrcode_invalid);
            waitDialog.dismiss();
        }


    }

    /**
     * Also callable directly with a ready bean. It checks the port, swaps the wait dialog for the
     * connecting dialog, then starts a LAN attempt on the first listed address, reports failure,
     * or goes to the WAN.
     */
    public void handlerCode(ScanCodeBean scanCodeBean) {
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(mContext);
        }
        waitDialog.show();

        codeBean = scanCodeBean;
        scanPort = codeBean.getPort();

        roomid = codeBean.getRoomid();
        forwardsvrip = codeBean.getForwardsvrip();
        forwardsvrport = codeBean.getForwardsvrport();


        // A port of 0 rejects the code: the preview restarts and nothing is connected.
        if (scanPort == 0) {
            if (listener != null) {
                listener.onRestartPreview();
            }
            CCToast.toast(R.string.scanqrcode_invalid);
            // The report carries the integer resource id, not the message text.
            InterfaceException.getInstance().customizeExceptionReport("ScanHandler handlerCode  :" + R.string.scanqrcode_invalid);
            waitDialog.dismiss();
            return;
        }
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }


        // The connecting dialog is shown before any thread starts, so the mHandler cases that
        // dismiss it have an instance to close.
        if (connectIngDialog == null) {
            connectIngDialog = new ConnectIngDialog(mContext);
        }
        connectIngDialog.show(null);

        // Only the value 0 is checked below: 0 goes to the WAN, and any other value uses the LAN
        // list.
        int networkType = NetWorkUtil.networkType(mContext);
        localNetworkInfosBeanList = codeBean.getLocalNetworkInfos();

        if (localNetworkInfosBeanList != null && !localNetworkInfosBeanList.isEmpty()) {
            // The first entry is tried first. The loop keeps the last non-empty SSID, e.g. entries
            // with SSIDs "", "lab", "" leave valuedSsid as "lab" while scanIp comes from the first
            // entry.
            ScanCodeBean.LocalNetworkInfosBean exSsidBean = localNetworkInfosBeanList.get(0);
            for (ScanCodeBean.LocalNetworkInfosBean localNetworkInfosBean : localNetworkInfosBeanList) {
                if (!TextUtils.isEmpty(localNetworkInfosBean.getSsid())) {
                    valuedSsid = localNetworkInfosBean.getSsid();
                }
            }

            scanIp = exSsidBean.getIp();
            scanSsid = exSsidBean.getSsid();

            // A networkType of 0 skips the LAN attempt entirely and goes to the forward server
            // below. If the list is empty while networkType is non-zero, the connection failure
            // is reported.
            if (networkType != 0) {
                connectNew();
            }
        } else if (networkType != 0) {
            // There are no LAN candidates on a non-zero network type, so message 0 shows the
            // connection-failed toast.
            mHandler.sendEmptyMessage(0);
        }
        if (networkType == 0) {
            /*
             * give up ，try to connect wan
             */
            AppData.getData().setConnectType(1);
            connectWan();
        }

    }


    /**
     * Mode 0 runs the normal scan path on the given result. Mode 1 skips the result and connects
     * over the WAN using the stored forward server. Any other value only shows the connecting
     * dialog.
     */
    public void handlerResult(String result, int model) {
        if (connectIngDialog == null) {
            connectIngDialog = new ConnectIngDialog(mContext);
        }
        connectIngDialog.show(null);
        if (model == 0) {
            AppData.getData().setConnectType(0);
            handlerResult(result);
        }
        if (model == 1) {
            AppData.getData().setConnectType(1);
            connectWan();
        }

    }

    private ScanConnectThread scanThread;

    /**
     * Creates a ScanConnectThread for the current scanIp and scanPort and registers callbacks that
     * turn replies into mHandler messages. onNetError calls this again for the next address, so
     * each retry uses a fresh thread.
     */
    private void connectNew() {
        CCLog.d(TAG, "ScanConnectThread scanIp =" + scanIp + " scanPort=" + scanPort + " scanSsid=" + scanSsid);
        InterfaceException.getInstance().customizeExceptionReport("ScanHandler connectNew  " + ":ScanConnectThread" +
                " scanIp =" + scanIp + " scanPort=" + scanPort + " scanSsid=" + scanSsid);
        // Only the reference is cleared here; closeThead is called in the mHandler cases.
        if (scanThread != null) {
            scanThread = null;
        }
        scanThread = new ScanConnectThread(scanIp, scanPort, null);
        scanThread.setIpPort(scanIp, scanPort);
        //开关通信
        scanThread.setComnConntent(true);
        scanThread.setOnScanConnectThreadListener(new ScanConnectThread.OnScanConnectThreadListener() {

            @Override
            public void onResult(String result) {
                CCLog.d(TAG, "ScanConnectThread scanThread result=  " + result);
                deal(result);
            }

            /**
             * 处理连接返回的数据
             *
             * @param result
             */
            public void deal(String result) {

                InterfaceException.getInstance().customizeExceptionReport("ScanHandler connectNew  " + "deal:" + (result != null ? result : ""));
                try {
                    CCLog.d(TAG, "111111111111111:   " + result);

                    Gson gson = new Gson();
                    ScanRevData scanRevData = gson.fromJson(result,
                            ScanRevData.class);

                    Log.e(TAG, "scanRevData.toString():      " + (scanRevData != null ? scanRevData.toString() : ""));
                    InterfaceException.getInstance().customizeExceptionReport("ScanHandler connectNew  " + "scanRevData:" + (scanRevData != null ? scanRevData.toString() : ""));
                    // Gson returns null for null or empty input, so this line then throws, and the
                    // catch turns that into message 0.
                    if (!scanRevData.isRemoteStarted()) { //投屏端未启动
                        mHandler.sendEmptyMessage(3);
                        return;
                    }
                    final Message msg = new Message();


                    AppData.getData().setRemoteControlObjetType(scanRevData.getRemoteControlObjectType());
                    if (scanRevData.getRemoteControlObjectType() == 0 || scanRevData.getRemoteControlObjectType() == 1) {

                        ClassSuperBean teacherHeartBeat = null;
                        if (scanRevData.getPulseInfo() != null) {
                            CCLog.d(TAG, "33333333333333");
                            CCLog.d(TAG, "ScanConnectThread scanThread result=teacherHeartBeat  2  ");
                            // When pulse info is present it replaces the reply text; otherwise the
                            // whole reply is decoded as Base64.
                            result = scanRevData.getPulseInfo();
                            CCLog.d(TAG, "result=   " + result);

                        }
                        byte[] decodeObj = Base64.decode(result,
                                Base64.DEFAULT);
                        CCLog.d(TAG, "deal BASE64: prot.length = " + decodeObj.length);
                        //拿到真正的payload数据
                        byte[] prot = new byte[decodeObj.length - 8];
                        System.arraycopy(decodeObj, 8, prot, 0, decodeObj.length - 8);

                        com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos.TeacherHeartBeat heartBeat = null;
                        try {
                            // The payload is gunzipped twice before parsing. Any failure leaves
                            // heartBeat null, and the text is then read as a JSON ClassSuperBean
                            // instead.
                            prot = Gzip.unGZip(prot);
                            prot = Gzip.unGZip(prot);
                            heartBeat = com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(prot);
                            CCLog.i("scanhandler isAuthorized = " + heartBeat.getIsAuthorized());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        CCLog.d(TAG, "222222222222222222");
                        if (heartBeat != null) {
                            teacherHeartBeat = new ClassSuperBean(heartBeat);
                            CCLog.i("prot : " + teacherHeartBeat.toString());
                        } else {
                            teacherHeartBeat = gson.fromJson(result,
                                    ClassSuperBean.class);
                        }

                        // The class IP is the LAN address that answered. The stored scan bean's ip
                        // is also updated, so later reads of AppData see the working address
                        // rather than the first listed one.
                        teacherHeartBeat.setClassIp(scanIp);
                        teacherHeartBeat.setLastLiveTime(System.currentTimeMillis());
                        AppData.getData().setPcname(scanRevData.getPcname());
                        CCLog.i(TAG, "teacherHeartBeat  =  " + teacherHeartBeat.toString());
                        if (AppData.getData().getScanCodeBean() != null) {
                            AppData.getData().getScanCodeBean().setIp(scanIp);
                        }
                        msg.what = 1;
                        msg.obj = teacherHeartBeat;
                        mHandler.sendMessage(msg);
                        return;
                    } else if (scanRevData.getRemoteControlObjectType() == 2) {
                        Log.e(TAG, "scanRevData.getRemoteControlObjectType()==2");
                        // Object type 2 sets an empty ClassSuperBean as the current class, records
                        // the big-file and remote-control command listen ports and the answering
                        // IP, then sends message 4.
                        AppData.getData().setCurrentClass(new ClassSuperBean());
                        BigFileListenPort bigFileListenPort = new BigFileListenPort();
                        Log.e(TAG, "scanRevData.getReservedListenPort1():" + scanRevData.getReservedListenPort1());
                        bigFileListenPort.setMultiBigFileListenPort(scanRevData.getReservedListenPort1());
                        Log.i(TAG, "bigFileListenPort:" + bigFileListenPort.toString());
                        AppData.getData().setBigFileListenPort(bigFileListenPort);
                        AppData.getData().setRemoteControlCommandListenPort(scanRevData.getRemoteControlCommandListenPort());
                        AppData.getData().setCurrentClassIP(scanIp);
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, StackMsgUtil.getStackMsg(e));
                    mHandler.sendEmptyMessage(0);
                }
            }

            /**
             * 未连接
             */
            @Override
            public void onNetError() {
                // Removes the entry whose ip equals scanIp, then retries with the new first entry.
                // E.g. with two addresses, if the first fails it is removed and the second is
                // tried; if that fails too the list is empty and message 2 is sent.
                InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "onNetError ");
                Iterator<ScanCodeBean.LocalNetworkInfosBean> localNetworkInfosBeanIterator = localNetworkInfosBeanList.iterator();
                while (localNetworkInfosBeanIterator.hasNext()) {
                    ScanCodeBean.LocalNetworkInfosBean localNetworkInfosBean = localNetworkInfosBeanIterator.next();
                    if (!TextUtils.isEmpty(localNetworkInfosBean.getIp())) {
                        if (scanIp.equals(localNetworkInfosBean.getIp())) {
                            localNetworkInfosBeanList.remove(localNetworkInfosBean);
                            // The break is required: calling next on the iterator after a direct
                            // list remove would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }
                if (!localNetworkInfosBeanList.isEmpty()) {
                    ScanCodeBean.LocalNetworkInfosBean exSsidBean = localNetworkInfosBeanList.get(0);
                    scanIp = exSsidBean.getIp();
                    scanSsid = exSsidBean.getSsid();
                    InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "  onNetError  connectNew ");
                    connectNew();
                } else {
                    InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "  onNetError sendEmptyMessage ");
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
        try {
            // A failure to start is only reported; no message is posted for it.
            scanThread.start();
        } catch (Exception e) {
            InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "  connectNew "
                    + e.toString() + " " + StackMsgUtil.getStackMsg(e));
        }
    }

    private WanConnectThread wanThread;

    /**
     * Connects through MainSocket to the forward server and enters the room. If the forward
     * address is empty, it first loads the scan bean from AppData or, failing that, from the
     * "lastscanCodeBean" preference saved after a successful WAN login.
     */
    public void connectWan() {
        if (TextUtils.isEmpty(forwardsvrip)) {
            CCLog.d(TAG, "connectWan =" + AppData.getData().getScanCodeBean());
            if (AppData.getData().getScanCodeBean() == null) {
                String ex = PreferencesUtil.getStringData(AppContext.getContext(), "lastscanCodeBean");

                if (!TextUtils.isEmpty(ex)) {
                    Gson gson = new Gson();
                    ScanCodeBean scanCodeBean = gson.fromJson(ex, ScanCodeBean.class);
                    AppData.getData().setScanCodeBean(scanCodeBean);
                }
            }

            // With no bean in AppData or preferences, getScanCodeBean() is null. The exception is
            // caught and the fields keep their previous values.
            try {
                forwardsvrip = AppData.getData().getScanCodeBean().getForwardsvrip();
                forwardsvrport = AppData.getData().getScanCodeBean().getForwardsvrport();
                roomid = AppData.getData().getScanCodeBean().getRoomid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CCLog.d(TAG, "WanConnectThread roomid =" + roomid + " forwardsvrip=" + forwardsvrip + " forwardsvrport=" + forwardsvrport);
        InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "connectNew  "
                + ":WanConnectThread roomid =" + roomid + " forwardsvrip=" + forwardsvrip + " forwardsvrport=" + forwardsvrport);


        // If the socket is already connected, only the sync flag is set and no new connect starts.
        // The data callback below is replaced in both cases.
        MainSocket.getSocket().setReconnectNum(1);
        if (MainSocket.getSocket().isConnected()) {
            AppData.getData().setSyncFlag(true);
        } else {
            MainSocket.getSocket().startConnect();
        }
        MainSocket.getSocket().setDataCallback(new MainSocket.DataCallback() {

            @Override
            public void onConnected(String src) {
                CCLog.e(TAG, "WanConnectThread onConnected  src:" + src);
                // The room id is re-read from the AppData bean rather than taken from the field.
                roomid = AppData.getData().getScanCodeBean().getRoomid();
                final Mobiledesk.Audience2TYSCForwardSvr_EnterRoomReq.Builder builder =
                        Mobiledesk.Audience2TYSCForwardSvr_EnterRoomReq.newBuilder();
                builder.setRoomID(roomid);
                try {
                    JSONObject audenceInfo = new JSONObject();
                    // uniqueid joins brand, model, system version and ANDROID_ID with '#' and is
                    // sent as the JSON object {"uniqueid": ...}. A failure here only leaves the
                    // audience info unset.
                    String uniqueid = Count.getBrand() + "#" + Count.getModel() + "#" + Count.getSystemVersion() + "#" + Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    audenceInfo.put("uniqueid", uniqueid);
                    builder.setAudienceInfo(audenceInfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "...................." + Looper.myLooper());
                //判断当前线程是否在主线程，若是，则不能网络操作
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    CCLog.e(TAG, "WanConnectThread setOnWanConnectThreadListener result=  "
                            + MainSocket.getSocket().sendDataSynchronous(4, builder.build().toByteArray()));
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            CCLog.e(TAG, "WanConnectThread setOnWanConnectThreadListener thread result=  "
                                    + MainSocket.getSocket().sendDataSynchronous(4, builder.build().toByteArray()));
                        }
                    }.start();
                }

            }

            @Override
            public void onListenerBack(String result) {
                InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "connectNew  " + "deal:" + (result != null ? result : ""));
                try {
                    CCLog.d(TAG, "onListenerBack result:   " + result);

                    Gson gson = new Gson();
                    ScanRevData scanRevData = gson.fromJson(result,
                            ScanRevData.class);

                    Log.e(TAG, "scanRevData.toString():      " + (scanRevData != null ? scanRevData.toString() : ""));
                    InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "connectNew  " + "scanRevData:" + (scanRevData != null ? scanRevData.toString() : ""));
                    if (!scanRevData.isRemoteStarted()) { //投屏端未启动
                        mHandler.sendEmptyMessage(3);
                        return;
                    }
                    final Message msg = new Message();


                    AppData.getData().setRemoteControlObjetType(scanRevData.getRemoteControlObjectType());

                    ClassSuperBean teacherHeartBeat = null;
                    if (scanRevData.getPulseInfo() != null) {
                        CCLog.d(TAG, "ScanConnectThread scanThread result=teacherHeartBeat  2  ");
                        result = scanRevData.getPulseInfo();
                        CCLog.d(TAG, "result=   " + result);

                    }
                    byte[] decodeObj = Base64.decode(result,
                            Base64.DEFAULT);
                    CCLog.d(TAG, "deal BASE64: data.length = " + decodeObj.length);
                    //拿到真正的payload数据
                    byte[] prot = new byte[decodeObj.length - 8];
                    System.arraycopy(decodeObj, 8, prot, 0, decodeObj.length - 8);

                    TeacherHeartBeatProtos.TeacherHeartBeat heartBeat = null;
                    try {
                        prot = Gzip.unGZip(prot);
                        prot = Gzip.unGZip(prot);
                        heartBeat = TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom
                                (prot);
                        CCLog.i("scanhandler isAuthorized = " + heartBeat.getIsAuthorized());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    CCLog.d(TAG, "onListenerBack teacherHeartBeat>>> " + teacherHeartBeat);
                    if (heartBeat != null) {
                        teacherHeartBeat = new ClassSuperBean(heartBeat);
                        CCLog.i("prot : " + teacherHeartBeat.toString());
                    } else {
                        teacherHeartBeat = gson.fromJson(result,
                                ClassSuperBean.class);
                    }

                    // On the WAN path scanIp may be empty, and then the forward server address
                    // becomes the class IP.
                    if (!TextUtils.isEmpty(scanIp)) {
                        teacherHeartBeat.setClassIp(scanIp);
                    } else {
                        teacherHeartBeat.setClassIp(forwardsvrip);
                    }
                    CCLog.e(TAG, "setip scanIp  =  " + scanIp + "   getip=" + teacherHeartBeat.getClassIp());
                    teacherHeartBeat.setLastLiveTime(System.currentTimeMillis());
                    CCLog.i(TAG, "teacherHeartBeat  =  " + teacherHeartBeat.toString());
                    gson = new Gson();
                    //gson序列化
                    String SessionStr = gson.toJson(teacherHeartBeat);
                    PreferencesUtil.setStringData(AppContext.getContext(), "classSuperBean", SessionStr);
                    PreferencesUtil.setStringData(AppContext.getContext(), "lastconnected", DateUtil.getCurDateString());
                    String data = gson.toJson(AppData.getData().getScanCodeBean());
                    PreferencesUtil.setStringData(AppContext.getContext(), "lastscanCodeBean", data);
                    msg.what = 1;
                    msg.obj = teacherHeartBeat;
                    mHandler.sendMessage(msg);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, StackMsgUtil.getStackMsg(e));
                }
            }

            @Override
            public void onError(final String error) {
                CCLog.e(TAG, "WanConnectThread onNetError  " + error);
                InterfaceException.getInstance().customizeExceptionReport("ScanHandler WanConnectThread onNetError ");

                if (connectIngDialog != null && connectIngDialog.isShowing()) {
                    connectIngDialog.dismiss();
                }
                if (listener != null) {
                    listener.onRestartPreview();
                }
                Message msg = new Message();
                if (!TextUtils.isEmpty(error)) {
                    Log.e(TAG, "error:" + error);
                    InterfaceException.getInstance().customizeExceptionReport(error);
                    String ex = PreferencesUtil.getStringData(AppContext.getContext(), "lastscanCodeBean");
                    if (!TextUtils.isEmpty(ex)) {
                        Gson gson = new Gson();
                        // The saved bean is rewritten with room id 0 so it no longer carries the
                        // room that failed.
                        ScanCodeBean lastScanCodeBean = gson.fromJson(ex, ScanCodeBean.class);
                        lastScanCodeBean.setRoomid(0);
                        String data = gson.toJson(lastScanCodeBean);
                        PreferencesUtil.setStringData(AppContext.getContext(), "lastscanCodeBean", data);
                    }
                    AppData.getData().setConnectType(0);
                    msg.what = 5;
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 0;
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }

            }
        });


    }


    public Handler mHandler;

    private void initHandler() {
        // Bound to the activity's main looper so every case can touch dialogs and toasts. Codes: 0
        // connect failed, 1 logged in with a ClassSuperBean in obj, 2 all LAN addresses failed, 3
        // remote end not started, 4 object type 2 entered, 5 WAN error text in obj.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CCLog.e(TAG, "mHandler  what: " + msg.what);
                InterfaceException.getInstance().customizeExceptionReport("ScanHandler " + "  handleMessage " + msg.what);

                switch (msg.what) {
                    case 0://连接失败
                        if (listener != null) {
                            listener.onRestartPreview();
                        }
                        CCToast.toast(R.string.scanqrcode_connect_failed_check_wifi);
                        connectIngDialog.dismiss();
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        break;
                    // Success closes the LAN thread and dialog, then hands the heartbeat bean to
                    // onLoginClass.
                    case 1:
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        ClassSuperBean classSuperBean = (ClassSuperBean) msg.obj;
                        if (connectIngDialog != null && connectIngDialog.isShowing()) {
                            connectIngDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onLoginClass(classSuperBean);
                        }
                        break;
                    // Every listed LAN address has failed, so the listener gets the saved SSID to
                    // show which network to join.
                    case 2:
                        connectIngDialog.dismiss();
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        if (listener != null) {
                            listener.onConnectError(valuedSsid);
                        }
                        break;
                    case 3:
                        connectIngDialog.dismiss();
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        CCToast.toast(R.string.scanqrcode_pc_offline_need_restart);
                        if (listener != null) {
                            listener.onRestartPreview();
                        }
                        break;
                    case 4:
                        if (scanThread != null) {
                            scanThread.closeThead();
                            scanThread = null;
                        }
                        connectIngDialog.dismiss();
                        if (listener != null) {
                            listener.onEntry();
                        }
                        break;
                    // The error dialog is created once and reused; an empty text shows nothing.
                    case 5: //wan连接失败提示
                        String errorMsg = (String) msg.obj;
                        Log.e(TAG, "mHandler  " + errorMsg);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (connectErrorTipDialog == null) {
                                connectErrorTipDialog = new ConnectErrorTipDialog(mContext);
                            }
                            connectErrorTipDialog.show("注意", errorMsg);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }


    /**
     * onRestartPreview follows an invalid code or a failed connection, onFinish an empty scan
     * result, onConnectError the loss of every LAN address, onLoginClass a received heartbeat, and
     * onEntry object type 2.
     */
    public interface OnScanHandlerListener {

        public void onRestartPreview();

        public void onFinish();


        public void onConnectError(String ssid);

        public void onLoginClass(ClassSuperBean classSuperBean);

        public void onEntry();
    }
}
