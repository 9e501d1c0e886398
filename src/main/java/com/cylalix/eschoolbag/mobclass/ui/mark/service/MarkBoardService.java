/*
 * Receives board image files from a classroom server in chunks and writes them to a local cache
 * folder, reporting connect, disconnect and finished downloads to one listener. A
 * MarkBoardImageBean list set by the caller maps each file id to a cache file named by the bean's
 * MD5 and to its expected size; a download counts as done when the file's length equals that size.
 * For connection type 1, chunks arrive through the shared SocketClient callback. For any other
 * type, this class opens its own socket on a connect thread and reads it on a polling receive
 * thread. Listener calls go through mHandler, and callers set the data list and listener, call
 * startConnect, and end with stopConnect.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.analytics.EventCache;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientState;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MarkBoardService {

    private static String TAG = "MarkBoardService";

    /**
     * Cache folder for board images, ending in a separator. It is under the app's external files
     * directory when EventCache.notExternalStorageLegacy is set, otherwise under the root of
     * shared external storage; MarkFileUtils builds the same path.
     */
    private static String mFolderName = EventCache.notExternalStorageLegacy ? EventCache.context.getExternalFilesDir("") + File.separator + "jiaxiaobang" + File.separator + "board" + File.separator
            : Environment.getExternalStorageDirectory() + File.separator + "jiaxiaobang" + File.separator + "board" + File.separator;

    private ConnectThread connectThread;
    private RecvThread recvThread;
    private String IP;
    private int PORT;
    protected Socket cmmSocket = null;
    protected OutputStream ops = null;
    private InputStream ips;
    /**
     * Keeps the receive loop and the SocketClient callback active; startConnect sets it and
     * stopConnect clears it first, so the receive thread can leave its loop before it is joined.
     */
    private boolean isComnConntent = false;
    private FileOutputStream outputStream = null;
    /**
     * Beans describing the expected images, searched by index for the cache file name and expected
     * size; until setDataList is called it is null and no chunk finds a file.
     */
    private List<MarkBoardImageBean> dataList;
    private OnConnectListener listener;

    private final int MSG_CONNECT = 1;
    private final int MSG_DISCONNECT = 2;
    private final int MSG_DOWNLOAD = 3;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this service, so the listener runs on that thread; messages are dropped while no listener is
     * set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    if (listener != null) {
                        listener.onConnect();
                    }
                    break;
                case MSG_DISCONNECT:
                    if (listener != null) {
                        listener.onDisConnect();
                    }
                    break;
                case MSG_DOWNLOAD:
                    if (listener != null) {
                        Log.e(TAG, "MSG_DOWNLOAD  : 3");
                        // arg1 carries the file id packed by onDownloadSuccess.
                        listener.onDownloadSuccess(msg.arg1);
                    }
                    break;
            }
        }
    };


    /**
     * Called from the connect thread; posting the message moves the listener call onto the
     * handler's thread.
     */
    public void onConnect() {
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }

    public void onDisConnect() {
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }

    /**
     * The file id travels in arg1 because sendEmptyMessage carries only the message code.
     */
    public void onDownloadSuccess(int fid) {
        Message message = new Message();
        message.what = MSG_DOWNLOAD;
        message.arg1 = fid;
        mHandler.sendMessage(message);
    }


    public List<MarkBoardImageBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<MarkBoardImageBean> marks) {
        this.dataList = marks;
    }


    /**
     * Returns the cache file of the first bean whose index equals fid, creating the folder and an
     * empty file when they are missing. Returns null when the list is null or empty, when no bean
     * matches, or when the MD5 name resolves outside the folder. A failed createNewFile is only
     * printed, so the returned file may not exist.
     */
    public File getFileByFid(int fid) {
        if (dataList == null || dataList.isEmpty()) return null;
        Iterator<MarkBoardImageBean> iterator = dataList.iterator();
        MarkBoardImageBean markBoardImageBean = null;
        while (iterator.hasNext()) {
            MarkBoardImageBean imageBean = iterator.next();
            if (imageBean.getIndex() == fid) {
                markBoardImageBean = imageBean;
                break;
            }
        }

        if (markBoardImageBean != null) {
            File floder = new File(mFolderName);
            if (!floder.exists()) {
                floder.mkdirs();
            }
            File file = new File(floder, markBoardImageBean.getBoardMD5());
            // Refuses a name, such as one with '..' segments, whose canonical path leaves the
            // cache folder.
            if (!isInFolder(floder, file)) {
                Log.e(TAG, "getFileByFid: invalid file name for fid " + fid);
                return null;
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }

        return null;
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. The trailing separator on
     * base stops a sibling folder whose name merely starts with 'board' from passing the prefix
     * test, and an IOException while resolving counts as outside.
     */
    private static boolean isInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Expected byte size from the first bean with this index, or 0 when the list is null, empty or
     * has no match; both receive paths compare a file's length with it to detect completion.
     */
    public int getFileSizeByFid(int fid) {
        if (dataList == null || dataList.isEmpty()) return 0;
        Iterator<MarkBoardImageBean> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            MarkBoardImageBean imageBean = iterator.next();
            if (imageBean.getIndex() == fid) {
                return imageBean.getBoardImageSize();
            }
        }
        return 0;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the address; nothing connects until startConnect, and the address is used only
     * on the own-socket path.
     */
    public MarkBoardService(String erqIP, int reqPort) {
        this.IP = erqIP;
        this.PORT = reqPort;
    }

    /**
     * Connect type 1 reuses the shared SocketClient and only installs a file-data callback. Any
     * other type opens a dedicated socket on ConnectThread and polls it on RecvThread.
     */
    public void startConnect() {
        Log.d(TAG, "startConnect");
        isComnConntent = true;
        if (AppData.getData().getConnectType() == 1) {
            // MSG_CONNECT is reported at once when the shared client is already connected.
            if (SocketClient.getClient().state == SocketClientState.Connected) {
                mHandler.sendEmptyMessage(MSG_CONNECT);
            }
            // Each callback chunk is a 4-byte file id, a 4-byte file position and the payload. The
            // payload is written at that position through RandomAccessFile, so chunk order does
            // not matter, and completion is checked after every write.
            SocketClient.getClient().setFileUploadCallback(new SocketClient.FileUploadCallback() {
                @Override
                public void onFileBack(String result) {

                }

                @Override
                public void onFileDataBack(byte[] data) {
                    if (!isComnConntent) return;
                    Log.e(TAG, "onFileDataBack  >>>>>>>>>>>>>>>>>> data.length " + data.length);
                    byte[] fidBytes = subBytes(data, 0, 4);
                    // Copies eight bytes from offset 4, of which only the first four are decoded.
                    // A 1000-byte chunk gives a 992-byte payload, data[8..999], and any chunk
                    // shorter than 12 bytes makes this copy throw.
                    byte[] posBytes = subBytes(data, 4, 8);
                    byte[] fileBytes = subBytes(data, 8, data.length - 8);
                    int fid = NetUtil.byteArray2int(fidBytes[0], fidBytes[1], fidBytes[2], fidBytes[3]);
                    int filePos = NetUtil.byteArray2int(posBytes[0], posBytes[1], posBytes[2], posBytes[3]);
                    Log.e(TAG, "onFileDataBack  >>>>>>>>>>>>>>>>>> fid:" + fid+ "  filePos:" + filePos + "    fileBytes.length:" + fileBytes.length);
                    Log.e(TAG, "onFileDataBack  >>>>>>>>>>>>>>>>>> dataList:" + dataList.toString());
                    RandomAccessFile raf = null;
                    try {
                        File fileByFid = getFileByFid(fid);
                        // When getFileByFid returns null, the write fails inside the try and the
                        // catch below only logs it, so chunks for unknown ids are dropped.
                        raf = new RandomAccessFile(fileByFid, "rw");
                        raf.length();
                        raf.seek(filePos);
                        raf.write(fileBytes);
                        raf.close();
                        // Fires on the write that makes the length exactly the expected size. For
                        // example, chunks of 992 and 8 bytes at positions 0 and 992 complete a
                        // 1000-byte image.
                        if (fileByFid.exists() && fileByFid.length() == getFileSizeByFid(fid)) {
                            onDownloadSuccess(fid);
                            Log.e(TAG, "onDownloadSuccess: " + fid + "   path: " + fileByFid.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onFileDataBack e " + e.toString());
                    } finally {
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            startConnectThread();
            startRecvThread();
        }
    }

    /**
     * Returns a new array of count bytes copied from src starting at begin; throws when that range
     * runs past the end of src.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * The flag is cleared first so the receive loop can end, then both threads are stopped, and
     * only then is the socket closed. On the SocketClient path the callback stays installed but
     * returns at once while the flag is false.
     */
    public void stopConnect() {
        isComnConntent = false;
        stopConnectThread();
        stopRecvThread();

        if (cmmSocket != null && !cmmSocket.isClosed()) {
            try {
                // Stream close errors are ignored; the finally still closes the socket and nulls
                // it, so a later ConnectThread builds a fresh one.
                cmmSocket.getOutputStream().close();
                cmmSocket.getInputStream().close();
            } catch (IOException e1) {
            } finally {
                try {
                    cmmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                cmmSocket = null;
            }
        }

    }

    private void startConnectThread() {
        Log.d(TAG, "startConnectThread: start");
        // Starts at most one connect thread; calling startConnect again while one exists does
        // nothing here.
        if (connectThread == null) {
            connectThread = new ConnectThread();
            connectThread.start();
        }
    }

    private void stopConnectThread() {
        Log.d(TAG, "stopConnectThread: ");
        if (connectThread != null) {
            try {
                // interrupt does not abort a blocking Socket.connect, so join can wait for the
                // connect attempt to end, up to its 10-second timeout.
                connectThread.interrupt();
                connectThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "stopConnectThread: " + e.toString());
                e.printStackTrace();
            }
            // Cleared so that the next startConnect can create a new thread.
            connectThread = null;
            Log.d(TAG, "stopConnectThread: over");
        }
    }

    /**
     * Opens the socket once, with a 10-second connect timeout, keep-alive, a 256 KB send buffer
     * and Nagle disabled. On success it stores the output stream and posts MSG_CONNECT. On failure
     * it only prints the error and posts nothing, and cmmSocket keeps the unconnected socket until
     * stopConnect closes it.
     */
    class ConnectThread extends Thread {
        @Override
        public void run() {
            try {
                Log.d(TAG, "run: socket is null , ready to create socket");
                if (cmmSocket == null) {
                    cmmSocket = new Socket();
                    InetSocketAddress socketAddress = new InetSocketAddress(IP,
                            PORT);
                    cmmSocket.connect(socketAddress, 10000);
                    // Reads now block at most 10 seconds before throwing SocketTimeoutException,
                    // which the receive loop's catch absorbs before it tries again.
                    cmmSocket.setSoTimeout(10000);

                    cmmSocket.setKeepAlive(true);
                    cmmSocket.setSendBufferSize(256 * 1024);
                    cmmSocket.setTcpNoDelay(true);

                    ops = cmmSocket.getOutputStream();
                    Log.d(TAG, "run: create socket success");
                    onConnect();
                } else {
                    Log.d(TAG, "run: socket is not null , do what");
                }

            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void startRecvThread() {
        if (recvThread == null) {
            Log.i(TAG, "recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
        }
    }

    private void stopRecvThread() {
        Log.d(TAG, "stopRecvThread: ");
        if (recvThread != null) {
            try {
                recvThread.interrupt();
                recvThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(TAG, "stopRecvThread: " + e.toString());
            }
            recvThread = null;
            Log.d(TAG, "stopRecvThread: over");
        }
    }

    /**
     * Polls the socket while isComnConntent holds. Each packet has a 2-byte lead that is read and
     * discarded, a 4-byte total length, a 4-byte file id and a 4-byte file position, then the file
     * bytes, which are streamed into the cache file for that id. Any exception in one pass is
     * logged and the loop goes round again, so only clearing the flag ends the thread.
     */
    public class RecvThread extends Thread {
        @Override
        public void run() {
            int count;
            Log.i(TAG, "RecvThread start ...isComnConntent : " + isComnConntent);
            while (isComnConntent) {
                try {
                    Log.d(TAG, "RecvThread : start to get inputstream ");
                    try {
                        // The input stream is fetched again on every pass; until ConnectThread has
                        // connected, ips keeps its previous value.
                        if (cmmSocket != null && cmmSocket.isConnected()) {
                            ips = cmmSocket.getInputStream();
                        }

                        // Testing available() lets the loop wait in 100 ms sleeps instead of
                        // blocking in read, so it notices the cleared flag soon after data stops.
                        if (ips.available() == 0) {
                            sleep(100);
                            continue;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "RecvThread :  get inputstream err " + e.toString());
                        sleep(100);
                        continue;
                    }
                    // readFully blocks until each header field is complete or throws at end of
                    // stream, which keeps the reader aligned on packet boundaries.
                    int totalLen = 0, fid = 0, filePos = 0;
                    byte[] buf;
                    if (ips != null) {
                        DataInputStream din = new DataInputStream(ips);
                        buf = new byte[2];
                        din.readFully(buf);
                        Log.i(TAG, "run: " + buf[0] + " " + buf[1]);
                        buf = new byte[4];
                        din.readFully(buf);
                        Log.i(TAG, "run: " + buf[0] + " " + buf[1] + " " + buf[2] + " " + buf[3]);
                        totalLen = SocketUtils.toInt(buf);
                        buf = new byte[4];
                        din.readFully(buf);
                        Log.i(TAG, "run: " + buf[0] + " " + buf[1] + " " + buf[2] + " " + buf[3]);
                        fid = NetUtil.byteArray2int_spin(buf);
                        buf = new byte[4];
                        din.readFully(buf);
                        Log.i(TAG, "run: " + buf[0] + " " + buf[1] + " " + buf[2] + " " + buf[3]);
                        filePos = NetUtil.byteArray2int_spin(buf);
                    }

                    int len = totalLen;
                    // totalLen counts the id and position fields, so the payload is eight bytes
                    // less; a totalLen of 8200 gives 8192 file bytes. A totalLen of 8 or less is
                    // used as it stands.
                    if (totalLen > 8) len = totalLen - 8;
                    Log.i(TAG, "run: fid = " + fid + " filePos=" + filePos);
                    if (len > 0) {
                        Log.i(TAG, "len..." + len);
                        int nResult = 0;
                        FileOutputStream outputStream = null;
                        // Null when no bean has this id; the payload is then still read and
                        // discarded, so the next header starts at the right byte.
                        File file = getFileByFid(fid);
                        try {
                            // Chunks come in order on this socket: the one at filePos 0 starts the
                            // file afresh, and each later one is appended.
                            if (file == null) {
                                Log.e(TAG, "RecvThread: no file for fid " + fid);
                            } else if (filePos > 0) {
                                outputStream = new FileOutputStream(file, true);
                            } else {
                                outputStream = new FileOutputStream(file);
                            }

                            // Reads pieces of at most 8192 bytes and never past len, so no bytes
                            // of the next packet are consumed; a 20000-byte payload takes reads of
                            // up to 8192, 8192 and 3616 bytes.
                            while (nResult < len) {
                                int reLen = len - nResult;
                                byte[] bytes;
                                if (reLen > 8192) {
                                    bytes = new byte[8192];
                                } else {
                                    bytes = new byte[reLen];
                                }
                                count = ips.read(bytes);
                                if (count == -1) {
                                    // A stream that ends mid-payload ends this pass, and the
                                    // partial file stays on disk.
                                    throw new EOFException();
                                }
                                nResult += count;
                                if (outputStream != null) {
                                    outputStream.write(bytes, 0, count);
                                }
                            }
                        } finally {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }

                        // Uses the same exact-size test as the callback path.
                        if (file != null && file.exists() && file.length() == getFileSizeByFid(fid)) {
                            Log.e(TAG, "RecvThread onDownloadSuccess: " + fid);
                            onDownloadSuccess(fid);
                        }
                    }

                } catch (Exception e) {
                    Log.i(TAG, "recv eorr  ..." + e.toString());
                }
            }
        }

    }

    /**
     * Callbacks arrive on the handler's thread; onDownloadSuccess receives the id of the file that
     * reached its expected size.
     */
    public static interface OnConnectListener {
        void onConnect();

        void onDisConnect();

        void onDownloadSuccess(int fid);
    }

    /**
     * Concatenates the two arrays into a new one, byte_1 first; lengths 4 and 8 give 12 bytes.
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Returns cutLen bytes of ary starting at offset subLen, the same copy subBytes makes.
     */
    protected byte[] splitAry(byte[] ary, int subLen, int cutLen) {
        byte[] tmpAry = new byte[cutLen];
        System.arraycopy(ary, subLen, tmpAry, 0, cutLen);
        return tmpAry;
    }

    /**
     * Walks the cache folder and logs each regular file's name with its last-modified time,
     * deleting nothing. Errors, including a folder that cannot be listed, are only printed.
     */
    public static void clearDishCache() {
        try {
            File file = new File(mFolderName);
            if (!file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            for (File file1 : files) {
                if (file1 == null || !file1.exists() || !file1.isFile()) {
                    continue;
                }
                long fileLastModifyTime = file1.lastModified();
                String dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(fileLastModifyTime);
                Log.d(TAG, "clearDishCache: name = " + file1.getName() + " result = " + dateFormat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
