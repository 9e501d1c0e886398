/*
 * Uploads local files to a server in two phases: first a JSON message describing the files, on its
 * own or wrapped in a vote or answer command, then each file's bytes in chunks, starting where the
 * server says its copy ends. The setFilePaths variants fill a list of file descriptors and a
 * fid-to-File map. startUpload launches a sender thread for the description and a receiver thread
 * for replies. A file-info reply (command 902 or 903) starts an upload thread that streams the
 * pending files. Depending on AppData's connect type, traffic goes through the SocketClient from
 * getClient or through a framed, optionally encrypted socket this class opens itself. Replies
 * become OnUploadListener callbacks delivered through a Handler, and stopUpload ends the threads,
 * closes the socket and clears the lists.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.ImageCompress;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.cylalix.eschoolbag.mobclass.service.model.command.AnswerInfo;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendNewAnswerFile;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteFile;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.SendAnswerFile;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.SendRequestAnswer;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.SendAnswerCardFile;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传服务
 */
public class UploadService {
    private String TAG = "UploadService";
    /**
     * Maps each fid to the file whose bytes are uploaded. The entry is dropped once the server
     * reports that file complete.
     */
    private Map<Integer, File> uploadFiles = new HashMap<>();
    /**
     * File descriptors sent in the first message, either directly as 902 or through the command
     * objects' setFiles as 903. Only stopUpload clears this list, so an upload should be
     * configured once, on a new or stopped service.
     */
    private List<UploadFileBean> uploadFileBeans = new ArrayList<>();
    /**
     * Per-file state returned by the server: fid, position already received and size. UploadThread
     * always works on index 0 and removes it when that file is sent or fails, so the list empties
     * as files finish.
     */
    private List<UploadFileResultBean> uploadFileResultBeans = new ArrayList<>();
    /**
     * May be null, in which case mHandler drops every message.
     */
    private OnUploadListener listener;
    /**
     * Used only when the connect type is not 1. SendThread opens the socket and writes to ops,
     * RecvThread reads from ips, and stopUpload closes all three.
     */
    protected Socket cmmSocket = null;
    protected OutputStream ops = null;
    private InputStream ips;
    /**
     * Set by startUpload and cleared by stopUpload. The receive loop and the per-file upload loop
     * both stop at their next check once it is false.
     */
    private boolean isComnConntent = false;
    private String IP;
    private int PORT; //服务器端口
    /**
     * In milliseconds. Used as the connect timeout, as the socket read timeout and as the limit
     * for waiting on the file-info reply in chargeOutTime.
     */
    private int recvMsgOutTime = 12000;
    //消息类型
    private static final int MSG_START = 1;
    /**
     * what codes passed from the worker threads to mHandler. Each code triggers one
     * OnUploadListener method.
     */
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_SENDSUCCESS = 4;
    private static final int MSG_SUCCESS = 5;
    private static final int MSG_RESULT = 6;
    private SendThread sendThread;
    private RecvThread recvThread;
    /**
     * Time the first message was sent. 0 means no reply is awaited, which turns the timeout check
     * off; onResultFilesInfo and a fired timeout both reset it.
     */
    private long sendMsgTime;

    /**
     * Each command object is built by its own setFilePaths variant. When any of them is non-null,
     * fileInfoJson sends it as command 903 instead of the plain file list.
     */
    SendVoteFile sendVoteFile;
    SendNewAnswerFile sendNewAnswerFile;

    SendAnswerFile sendAnswerFile;

    SendAnswerCardFile sendAnswerCardFile;

    //主线程handler
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created this service. The on... methods below only
        // post messages here, so listener callbacks never run on the socket or upload threads.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    if (listener != null)
                        listener.onStart();
                    break;
                case MSG_PROGRESS:
                    int prosize = msg.arg1;
                    int maxsize = msg.arg2;
                    // Keeps the reported current size no larger than the total. For example, arg1
                    // 120 and arg2 100 are passed on as 100 of 120.
                    if (prosize > maxsize) {
                        int swap = maxsize;
                        maxsize = prosize;
                        prosize = swap;
                    }
                    if (listener != null)
                        listener.onProgress(prosize, maxsize);
                    break;
                case MSG_ERROR:
                    String err = (String) msg.obj;
                    if (listener != null)
                        listener.onError(err);
                    break;
                case MSG_SENDSUCCESS:
                    if (listener != null)
                        listener.onSendSuccess();
                    break;
                case MSG_SUCCESS:
                    if (listener != null)
                        listener.onSuccess();
                    break;
                case MSG_RESULT:
                    String result = (String) msg.obj;
                    if (listener != null)
                        listener.onResult(result);
                    break;
            }
        }
    };

    /**
     * These posting methods are what the worker threads call; each one only enqueues a message for
     * mHandler.
     */
    public void onStart() {
        mHandler.sendEmptyMessage(MSG_START);
    }

    public void onProgress(int currentSize, int totalSize) {
        Message msg = new Message();
        msg.what = MSG_PROGRESS;
        msg.arg1 = currentSize;
        msg.arg2 = totalSize;
        mHandler.sendMessage(msg);
    }

    public void onError(String e) {
        Message msg = new Message();
        msg.what = MSG_ERROR;
        msg.obj = e;
        mHandler.sendMessage(msg);
    }

    public void onSendSuccess() {
        mHandler.sendEmptyMessage(MSG_SENDSUCCESS);
    }

    public void onSuccess() {
        mHandler.sendEmptyMessage(MSG_SUCCESS);
    }

    public void onResult(String result) {
        Message msg = new Message();
        msg.what = MSG_RESULT;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    public void setOnUploadListener(OnUploadListener l) {
        this.listener = l;
    }

    /**
     * Only stores the address. No connection is made until SendThread runs, and only when the
     * connect type is not 1.
     */
    public UploadService(String serverip, int port) {
        IP = serverip;
        PORT = port;
    }

    /**
     * 文件上传回调
     */
    public interface OnUploadListener {
        /**
         * 开始上传
         */
        void onStart();

        /**
         * 进度
         *
         * @param currentSize
         * @param totalSize
         */
        void onProgress(int currentSize, int totalSize);

        /**
         * 错误信息
         */
        void onError(String e);

        /**
         * 发送成功
         */
        void onSendSuccess();

        /**
         * 传送成功
         */
        void onSuccess();

        /**
         * 返回结果
         *
         * @param result
         */
        void onResult(String result);

    }

    /**
     * 创建上传文件实体类
     *
     * @param paths 文件path
     */
    public void setFilePaths(List<String> paths, int source) {
        // Adds the given files uncompressed, all with the same source value. This variant sets no
        // file size and builds no command, so unless a command object was set earlier, the list is
        // sent as 902.
        CCLog.i(TAG, "setFilePaths: start");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        CCLog.i(TAG, "setFilePaths: path is not empty");
        int pathSize = paths.size();
        // fid numbering restarts at 1 on every call and advances only when a bean is added, so
        // three paths get fids 1, 2 and 3.
        int fid = 1;
        for (int i = 0; i < pathSize; i++) {
            UploadFileBean bean = UploadFileBean.createBean(paths.get(i), fid);
            bean.setSource(source);
            if (bean != null) {
                //创建文件实体类
                uploadFileBeans.add(bean);
                uploadFiles.put(fid, new File(paths.get(i)));
                fid++;
            }
        }
    }

    public void setFilePaths(List<String> paths, List<String> paths_camera) {
        // A file gets source 1 when its path is also in paths_camera and source 2 otherwise. A
        // compressed copy of each picture is uploaded instead of the original.
        CCLog.i(TAG, "setFilePaths: start");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        InterfaceException.getInstance().customizeExceptionReport(TAG + " setFilePaths  " + paths.toString() + "  " +
                (paths_camera == null ? null : paths_camera.toString()));
        CCLog.i(TAG, "setFilePaths: path is not empty");
        int pathSize = paths.size();
        int fid = 1;
        for (int i = 0; i < pathSize; i++) {
            UploadFileBean bean = UploadFileBean.createBean(paths.get(i), fid);

            if (paths_camera != null && !paths_camera.isEmpty() && paths_camera.contains(paths.get(i))) {
                bean.setSource(1);
            } else {
                bean.setSource(2);
            }
            if (bean != null) {
                //创建文件实体类
                uploadFileBeans.add(bean);
                // The size sent to the server is taken from the compressed file, so it matches the
                // bytes UploadThread will read from the file stored in uploadFiles.
                File picture = ImageCompress.getCompressPictureFile(paths.get(i));
                uploadFiles.put(fid, picture);
                bean.setFileSize((int)picture.length());

                fid++;
            }
        }
    }

    /**
     * 投票
     *
     * @param paths
     */
    public void setFilePaths(List<String> paths, List<String> paths_camera,int commandId,VoteInfo sendRequestAnswer) {

        // Handles files like the camera variant, but skips that step for a null or empty list and
        // still builds a SendVoteFile from commandId, the vote settings and the file list.
        // startUpload does nothing while the list is empty, so a vote without files is never sent
        // from here.
        CCLog.i(TAG, "setFilePaths: start");
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            int pathSize = paths.size();
            int fid = 1;
            for (int i = 0; i < pathSize; i++) {
                UploadFileBean bean = UploadFileBean.createBean(paths.get(i), fid);
                if (paths_camera != null && !paths_camera.isEmpty() && paths_camera.contains(paths.get(i))) {
                    bean.setSource(1);
                } else {
                    bean.setSource(2);
                }
                if (bean != null) {
                    //创建文件实体类
                    uploadFileBeans.add(bean);
                    File picture = ImageCompress.getCompressPictureFile(paths.get(i));
                    uploadFiles.put(fid, picture);
                    bean.setFileSize((int)picture.length());
                    fid++;
                }
            }
        }
        sendVoteFile = new SendVoteFile();
        sendVoteFile.setSubCommand(commandId);
        sendVoteFile.setConfig(sendRequestAnswer);
        sendVoteFile.setFiles(uploadFileBeans);
    }

    /**
     * 新答题
     *
     * @param paths
     */
    public void setFilePaths(List<String> paths, List<String> paths_camera,int commandId,AnswerInfo sendRequestAnswer) {

        // Same as the vote variant, but wraps the files in a SendNewAnswerFile. fileInfoJson
        // checks this object last, so it is preferred over any other command object that is also
        // set.
        CCLog.i(TAG, "setFilePaths: start");
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            int pathSize = paths.size();
            int fid = 1;
            for (int i = 0; i < pathSize; i++) {
                UploadFileBean bean = UploadFileBean.createBean(paths.get(i), fid);
                if (paths_camera != null && !paths_camera.isEmpty() && paths_camera.contains(paths.get(i))) {
                    bean.setSource(1);
                } else {
                    bean.setSource(2);
                }
                if (bean != null) {
                    //创建文件实体类
                    uploadFileBeans.add(bean);
                    File picture = ImageCompress.getCompressPictureFile(paths.get(i));
                    uploadFiles.put(fid, picture);
                    bean.setFileSize((int)picture.length());
                    fid++;
                }
            }
        }

        sendNewAnswerFile = new SendNewAnswerFile();
        sendNewAnswerFile.setSubCommand(commandId);
        sendNewAnswerFile.setConfig(sendRequestAnswer);
        sendNewAnswerFile.setFiles(uploadFileBeans);
    }

    /**
     * 答题
     *
     * @param paths
     */
    public void setAnswerFilePaths(List<String> paths, List<String> paths_camera, int commandId, SendRequestAnswer sendRequestAnswer) {

        // Same as the vote variant, with a SendAnswerFile as the 903 payload.
        CCLog.i(TAG, "setFilePaths: start");
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            int pathSize = paths.size();
            int fid = 1;
            for (int i = 0; i < pathSize; i++) {
                UploadFileBean bean = UploadFileBean.createBean(paths.get(i), fid);
                if (paths_camera != null && !paths_camera.isEmpty() && paths_camera.contains(paths.get(i))) {
                    bean.setSource(1);
                } else {
                    bean.setSource(2);
                }
                if (bean != null) {
                    //创建文件实体类
                    uploadFileBeans.add(bean);
                    File picture = ImageCompress.getCompressPictureFile(paths.get(i));
                    uploadFiles.put(fid, picture);
                    bean.setFileSize((int)picture.length());
                    fid++;
                }
            }
        }
        sendAnswerFile = new SendAnswerFile();
        sendAnswerFile.setSubCommand(commandId);
        sendAnswerFile.setConfig(sendRequestAnswer);
        sendAnswerFile.setFiles(uploadFileBeans);
    }


    public void setAnswerCardFilePaths(List<String> paths, List<String> paths_camera, int commandId, AnswerCardInfo sendRequestAnswer) {

        // Uploads only local pictures and rewrites the answer card so each uploaded image path is
        // replaced by the md5 from that file's bean.
        CCLog.i(TAG, "setFilePaths: start");
        // Maps each local path to the md5 of the bean created for it. Only files that are actually
        // uploaded are entered.
        Map<String,String> map = new HashMap<>();
        if (paths != null && !paths.isEmpty()) {
            CCLog.i(TAG, "setFilePaths: path is not empty");
            int pathSize = paths.size();
            int fid = 1;
            for (int i = 0; i < pathSize; i++) {
                // Paths containing http get no bean and consume no fid, and their answer image
                // entries stay unchanged below.
                if (paths.get(i).contains("http")){
                    continue;
                }
                UploadFileBean bean = UploadFileBean.createBean(paths.get(i), fid);
                if (paths_camera != null && !paths_camera.isEmpty() && paths_camera.contains(paths.get(i))) {
                    bean.setSource(1);
                } else {
                    bean.setSource(2);
                }
                if (bean != null) {
                    //创建文件实体类
                    uploadFileBeans.add(bean);
                    File picture = ImageCompress.getCompressPictureFile(paths.get(i));
                    uploadFiles.put(fid, picture);
                    bean.setFileSize((int)picture.length());
                    fid++;
                    map.put(paths.get(i),bean.getMd5());
                }
            }
        }
        // Walks every question's answer images; a null image list is skipped. sendRequestAnswer,
        // its group list and each question list must be non-null. Example: an uploaded image
        // /a.jpg becomes its md5, while a remote http image is written back as it was.
        for (int j = 0;j<sendRequestAnswer.getQuestionGroups().size();j++){
            AnswerCardInfo.QuestionGroups questionGroups = sendRequestAnswer.getQuestionGroups().get(j);
            for (int k = 0;k<questionGroups.getQuestions().size();k++){
                AnswerCardInfo.QuestionGroups.Questions questions = questionGroups.getQuestions().get(k);
                if (questions.getAnswerImgs()!= null){
                    for (int l = 0;l<questions.getAnswerImgs().size();l++){
                        String s = questions.getAnswerImgs().get(l);
                        Log.e(TAG,"getImage>>>>>>>>>>>>>>>>"+s+"  ###  "+map.get(s));
                        if (map.get(s) == null){
                            questions.getAnswerImgs().set(l,s);
                        } else {
                            questions.getAnswerImgs().set(l,map.get(s));
                        }
                    }
                }
            }
        }
        sendAnswerCardFile = new SendAnswerCardFile();
        sendAnswerCardFile.setSubCommand(commandId);
        sendAnswerCardFile.setConfig(sendRequestAnswer);
        sendAnswerCardFile.setFiles(uploadFileBeans);
        Log.e("eeeeeeeeeeeeeeeAAA",sendAnswerCardFile.toString());
    }


    /**
     * 开始上传
     */
    public void startUpload() {
        // Needs at least one bean from a setFilePaths call; otherwise it returns without starting
        // anything or calling the listener. Each thread is started only if it is not already
        // running.
        CCLog.i(TAG, "startUpload: start");
        if (uploadFileBeans.isEmpty())
            return;
        InterfaceException.getInstance().customizeExceptionReport(TAG + " startUpload  " + uploadFileBeans.toString());
        // Must be set before the threads start, since the receive loop exits at once while it is
        // false.
        isComnConntent = true;
        startSendThread();
        startRecvThread();
    }

    /**
     * 停止上传
     */
    public void stopUpload() {
        // Interrupts and joins the sender and receiver threads, then closes the streams and the
        // socket. UploadThread is not joined and stops at its next per-file check of
        // isComnConntent. The command objects from the setFilePaths variants are left as they are.
        CCLog.i(TAG, "stopUpload ");
        isComnConntent = false;
        stopSendThread();
        stopRecvThread();
        if (cmmSocket != null) {
            try {
                // ips stays null if no reply was ever read. The generic catch still lets finally
                // close the socket in that case.
                ops.close();
                ips.close();
            } catch (IOException e) {
                e.printStackTrace();
                CCLog.i(TAG, "stopConnectThread IOException: " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                CCLog.i(TAG, "stopConnectThread Exception: " + e.toString());
            } finally {
                try {
                    cmmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cmmSocket = null;
            }
        }
        if (uploadFiles != null)
            uploadFiles.clear();
        if (uploadFileBeans != null)
            uploadFileBeans.clear();
        if (uploadFileResultBeans != null)
            uploadFileResultBeans.clear();
        CCLog.i(TAG, "stopUpload over");
    }


    /**
     * 上传线程
     */
    class UploadThread extends Thread {
        /**
         * Sends the pending files one at a time, each resuming at the position the server
         * reported, in chunks of up to 256 KB. The loop stops when the list empties, when
         * isComnConntent turns false, or after the first failure.
         */
        @Override
        public void run() {
            super.run();
            Log.d(TAG, "UploadThread run>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            CCLog.i(TAG, "UploadThread run: start ...isComnConntent:" + isComnConntent);
            while (isComnConntent && uploadFileResultBeans != null && !uploadFileResultBeans.isEmpty()) {
                //每次上传一个文件
                UploadFileResultBean fileResultBean = uploadFileResultBeans.get(0);
                RandomAccessFile des = null;
                try {
                    // pos is where the server says its copy ends, so a partly received file
                    // resumes there. With pos 300000, the first chunk is read from byte 300000
                    // onward.
                    int pos = fileResultBean.getFilePos();
                    int filesize = fileResultBean.getFileSize();
                    Log.e(TAG, "UploadThread run>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + filesize / 1024 + "KB");
                    //read file
                    File file = uploadFiles.get(fileResultBean.getFid());
                    des = new RandomAccessFile(file, "r");
                    des.seek(pos);
                    // Data frames on the direct socket carry version 2, while SendThread's first
                    // message carries version 1.
                    byte[] ver = NetUtil.shortToByte((short) 0x02);
                    // Every chunk's header holds this fid and the chunk's start position, each as
                    // the four bytes from NetUtil.int2byteArray_spin.
                    byte[] fidx = NetUtil.int2byteArray_spin(fileResultBean.getFid());
                    // Example: a 614400-byte file from pos 0 goes out as chunks of 262144, 262144
                    // and 90112 bytes, starting at 0, 262144 and 524288.
                    final int MAX_BUFFER_SIZE = 256 * 1024;
                    byte[] temp = new byte[MAX_BUFFER_SIZE];
                    int tep = 0;

                    // Connect type 1 hands each chunk to SocketClient as fid + pos + data, with
                    // last argument 2 (the first message uses 1). Otherwise the frame is written
                    // to ops directly.
                    if(AppData.getData().getConnectType()==1) {
                        while ((tep = des.read(temp, 0, temp.length)) != -1) {
                            Log.e(TAG, "write   tep: " + tep + "     " + uploadFileResultBeans.size() + "    fid:" + fidx + "      position:" + pos);
                            byte[] write = mergeBytes(fidx, NetUtil.int2byteArray_spin(pos));
                            // A short read, usually the last chunk, is copied down to exactly tep
                            // bytes, so the unused tail of the buffer is not sent.
                            if (tep < MAX_BUFFER_SIZE) {
                                write = mergeBytes(write, splitAry(temp, 0, tep));
                                SocketClient.getClient().sendAsyncData(write, 2, 2);
                            } else {
                                write = mergeBytes(write, temp);
                                SocketClient.getClient().sendAsyncData(write, 2, 2);

                            }
                            pos += tep;
                        }
                    }
                    else {
                        while ((tep = des.read(temp, 0, temp.length)) != -1) {
                            Log.e(TAG, "ops.write   tep: " + tep);
                            byte[] pox = NetUtil.int2byteArray_spin(pos);
                            ops.write(ver);
                            // The length field counts the fid and position (4 bytes each) plus the
                            // data, so a 90112-byte chunk is announced as 90120. The 2-byte
                            // version is not counted.
                            ops.write(NetUtil.int2byteArray_spin(tep + 8));
                            ops.write(fidx);
                            ops.write(pox);
                            if (tep < MAX_BUFFER_SIZE) {
                                byte[] temp2 = splitAry(temp, 0, tep);
                                ops.write(temp2);
                            } else {
                                ops.write(temp);
                            }
                            ops.flush();
                            pos += tep;
                        }
                    }
                    // Removed only after the whole file was read and written without an exception,
                    // so index 0 is always the file being sent.
                    uploadFileResultBeans.remove(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    CCLog.i(TAG, "UploadThread run: fileResultBean.toString : " + fileResultBean.toString());
                    Log.d(TAG, "run: " + e.toString());
                    // The failing file is dropped and the loop ends, so any files after it in the
                    // list are not sent by this thread.
                    uploadFileResultBeans.remove(0);
                    onError(AppContext.getString(R.string.upload_error_retry));
                    // One error per upload: every listener stops the upload on it.
                    break;
                } finally {
                    if (des != null) {
                        try {
                            des.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Clearing the reference lets a later 902 or 903 reply start a new upload thread. On
            // connect type 1, the result list must also be empty.
            uploadThread = null;
        }
    }

    private UploadThread uploadThread;

    /**
     * The first message: the files alone (902), or with the vote or answer settings (903).
     */
    private byte[] fileInfoJson() {
        // When several command objects are set, later checks overwrite json. The precedence is new
        // answer, then answer card, then answer, then vote.
        byte[] json = null;
        if (sendVoteFile == null && sendAnswerFile == null && sendAnswerCardFile == null && sendNewAnswerFile == null){
            json = GsonUtils.getByte(902, uploadFileBeans);
        } else {
            if (sendVoteFile != null){
                json = GsonUtils.getByte(903, sendVoteFile);
            }
            if (sendAnswerFile != null){
                json = GsonUtils.getByte(903, sendAnswerFile);
            }
            if (sendAnswerCardFile != null){
                Log.e("eeeeeeeeeeeeeee",sendAnswerCardFile.toString());
                json = GsonUtils.getByte(903, sendAnswerCardFile);
            }
            if (sendNewAnswerFile != null){
                json = GsonUtils.getByte(903, sendNewAnswerFile);
            }
        }
        return json;
    }

    /**
     * 发送文件信息线程
     */
    class SendThread extends Thread {
        /**
         * Sends the first message once and records its time; RecvThread handles the reply. On
         * connect type 1 the message goes through SocketClient with last argument 1, otherwise
         * through a socket opened here.
         */
        @Override
        public void run() {

            if(AppData.getData().getConnectType()==1){
                try {

                    CCLog.i(TAG, "run: 开始上传" + IP + ":" + PORT);
                    onStart();
                    CCLog.i(TAG, "run: socket is null , ready to create socket");
                    byte[] changeVer = NetUtil.shortToByte((short) 0x01);
                    byte[] json = fileInfoJson();
                    SocketClient.getClient().sendAsyncData(json, 2, 1);
                    CCLog.i(TAG, "run: send first message success");
                    sendMsgTime = System.currentTimeMillis();


                } catch ( Exception e) {
                    e.printStackTrace();
                    onError(AppContext.getString(R.string.upload_error_retry));
                }
            }else {

                try {
                    CCLog.i(TAG, "run: 开始上传" + IP + ":" + PORT);
                    onStart();
                    CCLog.i(TAG, "run: socket is null , ready to create socket");
                    // The socket is created once per service and reused. Its connect and read
                    // timeouts come from recvMsgOutTime, and its 256 KB send buffer equals
                    // UploadThread's chunk size.
                    if (cmmSocket == null) {
                        cmmSocket = new Socket();
                        cmmSocket.connect(new InetSocketAddress(IP, PORT), recvMsgOutTime);
                        cmmSocket.setSoTimeout(recvMsgOutTime);
                        cmmSocket.setKeepAlive(true);
                        cmmSocket.setSendBufferSize(256 * 1024);
                        cmmSocket.setTcpNoDelay(true);
                        ops = cmmSocket.getOutputStream();
                        CCLog.i(TAG, "run: create socket success");
                    } else {
                        CCLog.i(TAG, "run: socket is not null , do what");
                    }

                    byte[] changeVer = NetUtil.shortToByte((short) 0x01);
                    byte[] json = fileInfoJson();
                    CCLog.i(TAG, "run: create json ...   " + new String(json, "UTF-8"));
                    // Frame layout: the 2-byte version 1, a 4-byte length of the payload that
                    // follows, then either the JSON bytes or their encrypted form.
                    ops.write(changeVer);
                    int connType = AppData.getData().getRemoteControlObjetType();
                    // Encrypts when SocketClient reports encryption or the remote control object
                    // type is 2. The length then counts the encrypted bytes, not the JSON.
                    if (SocketClient.getClient().isEncrypt() || connType == 2){
                        byte[] mbuffer = SocketUtils.desCrypto(json,"DES_KEY_","DES_IV__");
                        byte[] length = NetUtil.int2byteArray_spin(mbuffer.length);
                        ops.write(length);
                        ops.write(mbuffer);
                    }else {
                        byte[] length = NetUtil.int2byteArray_spin(json.length);
                        ops.write(length);
                        ops.write(json);
                    }
                    ops.flush();
                    CCLog.i(TAG, "run: send first message success");
                    // Starts the reply timeout that chargeOutTime checks in RecvThread.
                    sendMsgTime = System.currentTimeMillis();

                } catch (SocketException e) {
                    e.printStackTrace();
                    onError(AppContext.getString(R.string.upload_error_retry));
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(AppContext.getString(R.string.upload_error_retry));
                }
            }
        }
    }

    /**
     * 开始发送线程
     */
    private void startSendThread() {
        CCLog.i(TAG, "startSendThread: start");
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.start();
        }
    }

    /**
     * 停止发送线程
     */
    private void stopSendThread() {
        CCLog.i(TAG, "stopSendThread: ");
        if (sendThread != null) {
            try {
                sendThread.interrupt();
                sendThread.join();
            } catch (InterruptedException e) {
                CCLog.i(TAG, "stopSendThread: " + e.toString());
                e.printStackTrace();
            }
            sendThread = null;
            CCLog.i(TAG, "stopSendThread: over");
        }
    }

    /**
     * 循环接收线程
     */
    public class RecvThread extends Thread {
        /**
         * On connect type 1, this thread only registers a callback on SocketClient and ends.
         * Otherwise it loops, reading framed replies from the socket until isComnConntent is
         * false.
         */
        @Override
        public void run() {
            CCLog.w(TAG, "RecvThread start ...isComnConntent : " + isComnConntent);

            if(AppData.getData().getConnectType()==1){

                SocketClient.getClient().setFileUploadCallback(new SocketClient.FileUploadCallback() {
                    @Override
                    public void onFileBack(String json) {
                        CCLog.e(TAG, "RecvThread result：" + json);
                        // Empty replies are ignored. A reply that is not JSON, or has no integer
                        // command, is treated as a progress result.
                        if (!TextUtils.isEmpty(json)) {

                            try {

                                JSONObject jsonObject= new JSONObject(json);
                                Integer command = jsonObject.getInt("command");

                                if (command != null && (command == 902 || command == 903)) {
                                    // onResultFilesInfo runs here only when no upload thread
                                    // exists and no files are pending. A further 902 or 903 that
                                    // arrives while files are being sent is dropped instead of
                                    // clearing the list under UploadThread.
                                    if(AppData.getData().getConnectType()==1) {
                                        //没有正在进行的上传时才处理文件信息
                                        if (uploadThread == null && uploadFileResultBeans.isEmpty()) {
                                            onResultFilesInfo(json);
                                        }
                                    }
                                    else {
                                        onResultFilesInfo(json);
                                    }
                                } else {
                                    CCLog.e(TAG, "RecvThread Progress.............................................................." + json);

                                    onResultProgress(json);
                                }
                            } catch (JSONException e) {
                                onResultProgress(json);

                            }

                        }
                    }
                    @Override
                    public void onFileDataBack(byte[] data) {

                    }
                });
            } else {

                while (isComnConntent) {
                    try {
                        CCLog.i(TAG, "RecvThread : start to get inputstream ");
                        try {
                            // ips is refreshed from the socket on each pass. While no bytes are
                            // waiting, the loop sleeps one second and checks the reply timeout.
                            if (cmmSocket != null && cmmSocket.isConnected()) {
                                ips = cmmSocket.getInputStream();
                            }
                            if (ips.available() == 0) {
                                Thread.sleep(1000);
                                // The timeout fires once, because sendMsgTime is then set to 0,
                                // which disables chargeOutTime until the next first message.
                                // Example: first message at t and still no reply at t + 13000 ms
                                // gives one timeout error.
                                if (chargeOutTime()) {
                                    sendMsgTime = 0;
                                    onError(AppContext.getString(R.string.upload_timeout_retry));
                                }
                                continue;
                            }

                        } catch (IOException e) {
                            // Failing to get or poll the stream is handled like an empty stream:
                            // sleep, check the timeout, try again.
                            e.printStackTrace();
                            CCLog.i(TAG, "RecvThread :  get inputstream err " + e.toString());
                            Thread.sleep(1000);
                            if (chargeOutTime()) {
                                sendMsgTime = 0;
                                onError(AppContext.getString(R.string.upload_timeout_retry));
                            }
                            continue;
                        }

                        //读数据
                        byte[] messageHeader = new byte[4];
                        int returnlen = 0;
                        if (messageHeader != null && ips != null) {
                            // Reply frames mirror the send side: a 2-byte version that is read and
                            // not used, then a 4-byte body length decoded by SocketUtils.toInt.
                            byte[] ver = new byte[2];
                            DataInputStream din = new DataInputStream(ips);
                            // readFully blocks until every byte arrives. An end of stream or the
                            // socket read timeout throws, which the outer catch logs before the
                            // loop tries again.
                            din.readFully(ver);
                            din.readFully(messageHeader);
                            returnlen = SocketUtils.toInt(messageHeader);
                        }
                        // A zero or negative length skips the body, so nothing is dispatched for
                        // that frame.
                        if (returnlen > 0) {
                            CCLog.i(TAG, "len..." + returnlen);
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            // 一次读取的字节数量
                            int size = 0;
                            int hasRead = 0;
                            // Reads the body in pieces of at most 8 KB until returnlen bytes are
                            // collected. For a 20000-byte body with full reads, that is 8192, 8192
                            // and 3616. A stream that ends early is an error.
                            while (hasRead < returnlen) {
                                byte[] mbuffer;
                                int readsize = returnlen - hasRead;
                                if (readsize > 1024 * 8) {
                                    mbuffer = new byte[1024 * 8];
                                } else {
                                    mbuffer = new byte[readsize];
                                }
                                size = ips.read(mbuffer);
                                if (size != -1) {
                                    bytes.write(mbuffer, 0, size);
                                    hasRead += size;
                                } else {
                                    throw new IOException("stream closed");
                                }
                            }
                            bytes.close();
                            String result = null;
                            // First treats the body as plain UTF-8 JSON. Any exception in this
                            // block, including a body that is not JSON, falls through to the
                            // decryption attempt below.
                            try {
                                byte[] barry = bytes.toByteArray();
                                result = new String(barry, "utf-8");
                                CCLog.i(TAG, "RecvThread 未加密...0 " + result);
                                if (result.length() > 0) {
//包含key的
                                    JSONObject jsonObject = new JSONObject(result);
                                    try{
                                        // getInt throws when command is missing or not a number,
                                        // and such replies go to onResultProgress. Commands 902
                                        // and 903 carry the file positions.
                                        Integer command = jsonObject.getInt("command");

                                        if (command != null && (command == 902 || command == 903)) {
                                            onResultFilesInfo(result);
                                        } else {
                                            onResultProgress(result);
                                        }
                                    }catch (JSONException exception){
                                        onResultProgress(result);
                                    }
                                }


                            } catch (Exception e) {
                                // Decrypts the body with the same key and IV strings that
                                // SendThread passes to SocketUtils.desCrypto, then dispatches it
                                // the same way. If this also fails, the listener gets the generic
                                // retry error.
                                try {
                                    CCLog.i(TAG, "RecvThread des...0 " + e.toString());
                                    byte[] barry = bytes.toByteArray();
                                    barry = DES.decrypt(barry, "DES_KEY_", "DES_IV__");


                                    result = new String(barry, "utf-8");
                                    CCLog.i(TAG, "RecvThread des...1 " + result);
                                    if (result.length() > 0) {
//包含key的
                                        JSONObject jsonObject = new JSONObject(result);
                                        try{
                                            Integer command = jsonObject.getInt("command");

                                            if (command != null && (command == 902 || command == 903)) {
                                                onResultFilesInfo(result);
                                            } else {
                                                onResultProgress(result);
                                            }
                                        }catch (JSONException exception){
                                            onResultProgress(result);
                                        }
                                    }

                                } catch (Exception ex) {
                                    CCLog.i(TAG, "RecvThread des...2 " + ex.toString());
                                    onError(AppContext.getString(R.string.upload_error_retry));
                                }
                            }


                            CCLog.i(TAG, "RecvThread result..." + result);

                        }
                    } catch (Exception ex) {
                        // Any other failure is only logged, and the loop keeps running while
                        // isComnConntent is true.
                        CCLog.w(TAG, "recv eorr  ..." + ex.toString() + StackMsgUtil.getStackMsg(ex));
                    }
                }
            }
        }
    }

    /**
     * 开始接收线程
     */
    private void startRecvThread() {
        if (recvThread == null) {
            CCLog.w(TAG, "recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
        }
    }

    /**
     * 停止接收线程
     */
    private void stopRecvThread() {
        CCLog.i(TAG, "stopRecvThread: ");
        if (recvThread != null) {
            try {
                recvThread.interrupt();
                recvThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                CCLog.i(TAG, "stopRecvThread: " + e.toString());
            }
            recvThread = null;
            CCLog.i(TAG, "stopRecvThread: over");
        }
    }

    /**
     * True only after a first message was sent (sendMsgTime non-zero) and more than
     * recvMsgOutTime, 12000 ms, has passed without sendMsgTime being reset.
     */
    private boolean chargeOutTime() {
        if (sendMsgTime != 0 && (System.currentTimeMillis() - sendMsgTime) > recvMsgOutTime)
            return true;
        return false;
    }

    /**
     * Returns a new array holding data1 followed by data2; neither input may be null. Example: a
     * 4-byte fid and a 4-byte position give the 8-byte chunk header.
     */
    public static byte[] mergeBytes(byte[] data1, byte[] data2) {
        byte[] data = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data, 0, data1.length);
        System.arraycopy(data2, 0, data, data1.length, data2.length);
        return data;
    }

    /**
     * Handles the server's file-state reply: replaces the pending list with its params, drops
     * files the server already has in full, then either starts UploadThread or reports success.
     */
    private void onResultFilesInfo(String result) {
        //返回文件信息的结果
        try {
            // Clearing sendMsgTime ends the reply timeout, since the reply has arrived.
            sendMsgTime = 0;
            CCLog.i(TAG, "onResultFilesInfo: result=" + result);
            uploadFileResultBeans.clear();
            UploadFileResponseBean fileResponseBean = new Gson().fromJson(result, UploadFileResponseBean.class);
            CCLog.e(TAG, "onResultFilesInfo: fileResponseBean : " + fileResponseBean.toString());
            uploadFileResultBeans.addAll(fileResponseBean.getParams());
            CCLog.e(TAG, "onResultFilesInfo: uploadFileResultBeans : " + uploadFileResultBeans.size());
            //1.删除已经上传完成的文件
            CCLog.i(TAG, "onResultFilesInfo: ready delete finished file , size=" + uploadFileResultBeans.size());
            final int controlType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + controlType);
            // For remote control type 2, the local name, size and extension are copied onto each
            // result with the same fid, so the completeness check below uses the locally measured
            // size.
            if (controlType == 2 && !uploadFileResultBeans.isEmpty()) {
                for (int i = 0; i < uploadFileResultBeans.size(); i ++) {
                    UploadFileResultBean uploadFileResultBean = uploadFileResultBeans.get(i);
                    for (int j = 0; j < uploadFileBeans.size(); j ++) {
                        UploadFileBean uploadFileBean = uploadFileBeans.get(j);
                        if (uploadFileResultBean.getFid() == uploadFileBean.getFid()) {
                            uploadFileResultBeans.get(i).setFileName(uploadFileBean.getFileName());
                            uploadFileResultBeans.get(i).setFileSize(uploadFileBean.getFileSize());
                            uploadFileResultBeans.get(i).setFileExt(uploadFileBean.getFileExt());
                        }
                    }
                }
            }
            if (!uploadFileResultBeans.isEmpty()) {
                for (int i = 0; i < uploadFileResultBeans.size(); i++) {
                    UploadFileResultBean fileResultBean = uploadFileResultBeans.get(i);
                    // A file is complete when its reported position equals its size. Size 50000
                    // with pos 50000 is removed here along with its File, while pos 20000 stays
                    // and resumes from byte 20000. The i-- keeps the next entry from being skipped
                    // after a removal.
                    if (fileResultBean.getFilePos() == fileResultBean.getFileSize()) {
                        CCLog.i(TAG, "onResultFilesInfo: delete finished file , name is " + fileResultBean.getFileName());
                        uploadFiles.remove(fileResultBean.getFid());
                        uploadFileResultBeans.remove(i);
                        i--;
                    }
                }
            }
            CCLog.i(TAG, "onResultFilesInfo: delete file over, size=" + uploadFileResultBeans.size());

            //2.开始循环上传，执行上传任务
            if (!uploadFileResultBeans.isEmpty()) {
                CCLog.i(TAG, "onResultFilesInfo: still have files, ready to upload file");
                Log.e(TAG, "uploadThread.start().......................");
                uploadThread = new UploadThread();
                uploadThread.start();

            } else {
                //上传完成
                CCLog.i(TAG, "onResultFilesInfo: all file has uploaded, do onSuccess()");
                onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(AppContext.getString(R.string.upload_error_retry));
        }
    }


    /**
     * Maps a progress reply to callbacks by result code: 000000 gives onSuccess when finished or
     * onProgress otherwise, and 000001 passes the server's message to onError. A reply Gson cannot
     * parse throws to the caller.
     */
    private void onResultProgress(String result) {
        //返回进度的结果
        CCLog.i(TAG, "onResult: " + result);
        UploadResult uploadResult = new Gson().fromJson(result, UploadResult.class);
        if (uploadResult.getResult().equals("000000")) {
            //成功
            if (uploadResult.getData().isIsFinish()) {
                //上传完成
                onSuccess();
            } else {
                onProgress(uploadResult.getData().getCurrentSize(), uploadResult.getData().getTotalSize());

            }
        } else if (uploadResult.getResult().equals("000001")) {
            //失败
            onError(uploadResult.getResultMsg());
        } else if (uploadResult.getResult().equals("000002")) {
            //未知
            String msg = uploadResult.getResultMsg();

        }
    }


    /**
     * Same concatenation as mergeBytes, as an instance method.
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * 从字节数组中指定的位置截取一段子数组。
     *
     * @param src        字节数组
     * @param startindex 起始位置
     * @param subSize    截取长度
     * @return 子数组
     */
    protected byte[] splitAry(byte[] src, int startindex, int subSize) {
        // Copies subSize bytes from startindex into a new array. UploadThread uses it with start 0
        // to cut a buffer down to the bytes actually read, for example the first 90112 bytes of
        // the 262144-byte buffer.
        byte[] bt = new byte[subSize];
        System.arraycopy(src, startindex, bt, 0, subSize);
        return bt;
    }

}
