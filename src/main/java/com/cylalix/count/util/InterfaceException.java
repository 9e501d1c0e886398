/*
 * Collects error reports, keeps the unsent ones in a serialized list file on external storage, and
 * posts them one at a time to the error-upload endpoint on a pool thread. Each of the three report
 * methods builds or takes an ExceptionInfo. It then either hands the record to an upload job that
 * is already running, or merges the in-memory list with the file, caps its size, loads it into
 * exceptionQueue and starts a new job. The job drains exceptionQueue, removes each accepted entry
 * from exceptioninfos, rewrites the file with what is left and calls endReportRun, which resets
 * the shared queue, list and job unless new work has arrived. The report methods and endReportRun
 * lock the singleton, and init has to run before any report because they read mContext and
 * logUtil.
 */
package com.cylalix.count.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.count.Count;
import com.cylalix.count.ThreadPoolFactory;
import com.cylalix.count.http.ApacheHttpClient;
import com.cylalix.count.http.ExceptionInfo;
import com.cylalix.count.http.HttpUrl;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;

import org.json.JSONObject;

public class InterfaceException {
    /**
     * Directory that holds the pending-report file, resolved once when the class loads from the
     * external storage root. Every report method reads and writes exception.object inside it.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eschoolbag/crash";
    /**
     * Built eagerly, so the constructor runs when the class is first loaded, before init has
     * supplied a context or a logger.
     */
    private static InterfaceException sInstance = new InterfaceException();
    /**
     * Replaced on every report so it follows the current Count.openLog. The upload jobs log
     * through this static field too, and it is null until init or a report method assigns it.
     */
    public static LogUtil logUtil;
    /**
     * Pending reports not yet accepted by the server. A report that starts a job reloads this list
     * from the file and appends to it, and the job removes entries as they are accepted and saves
     * the rest. endReportRun then empties it, so between runs the file is the only place unsent
     * entries are kept.
     */
    ArrayList<ExceptionInfo> exceptioninfos = new ArrayList<ExceptionInfo>();
    String TAG = "InterfaceException";
    /**
     * Application context stored by init and null before that; the two report methods that build
     * records dereference it for the package name, app data and network state.
     */
    private Context mContext;
    private static final String FILE_NAME_SUFFIX = ".txt";
    private static final String OBJECT_SUFFIX = ".object";
    /**
     * The current upload job, or null when there is none. Report methods re-submit it while it is
     * set, and both the job's failure path and endReportRun set it back to null, which makes the
     * next report create a fresh runnable.
     */
    public Runnable startReportRunnable;
    /**
     * Work list of the running job, drained with poll. A non-empty queue means a job is still
     * sending, so new reports are appended here instead of starting a second job.
     */
    private Queue<ExceptionInfo> exceptionQueue = new LinkedList<ExceptionInfo>();
    /**
     * Only its size is read, in a log line; nothing in this class adds to it.
     */
    private Queue<String> StrQueue = new LinkedList<String>();

    /**
     * Makes the crash directory at class load. A failure is printed and not rethrown, so the
     * singleton is always created even when storage is unavailable.
     */
    private InterfaceException() {
        try {
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the one instance made at class load; every caller shares its queue, list and job.
     */
    public static InterfaceException getInstance() {
        return sInstance;
    }

    /**
     * Must be called before any report. It keeps the application context rather than the caller's
     * component, builds logUtil and makes sure the directory exists, which matters when storage
     * was not ready at class load.
     */
    public void init(Context context) {
        try {

            // The name is only read from preferences when it is empty, so a name already set
            // elsewhere is kept; an exception from the read is printed and init carries on.
            if (TextUtils.isEmpty(Count.UNAME)) {
                Count.UNAME = PreferencesUtil.getStringData(context, "name");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mContext = context.getApplicationContext();

        logUtil = new LogUtil(TAG, "", Count.openLog);

        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 请求异常上报
     *
     * @param reqUrl
     * @param reqParams
     * @param EXCEPTION_DETAIL
     */
    public synchronized void exceptionReport(String reqUrl, String reqParams, String EXCEPTION_DETAIL) {
        // The user name is looked up again on each report because it is prefixed to the detail and
        // sent as userName; a failed lookup leaves Count.UNAME unchanged.
        try {
            if (TextUtils.isEmpty(Count.UNAME)) {
                Count.UNAME = PreferencesUtil.getStringData(mContext, "name");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Rebuilt on every call so a change to Count.openLog applies to this report and to the
            // job it may start.
            logUtil = new LogUtil(TAG, "", Count.openLog);

            // Without mounted external storage the report is dropped at once and not kept in
            // memory, because the file is where unsent entries are held between jobs.
            String sdState = Environment.getExternalStorageState();
            if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }

            String filename = PATH + File.separator + "exception" + OBJECT_SUFFIX;
            File file = new File(filename);
            Log.e("vvvvv", "file.length():" + file.length());
            // A file over 1048576 bytes (1 MiB) is deleted before anything reads it, so the
            // history it held is lost and only in-memory entries are merged below.
            if (file.length() > 1048576L) {
                file.delete();
                Log.e("vvvvv", "del.....");
            }
            // Builds the record from the current app, device, network and user state.
            // exceptionType 1 marks this request variant, while customizeExceptionReport uses 0
            // and carries no request URL or parameters.
            ExceptionInfo exceptionInfo = new ExceptionInfo();
            exceptionInfo.setAppName(Count.getAppName(mContext));
            exceptionInfo.setClientVersion(Count.getAppVersion(mContext));
            exceptionInfo.setClientType("1");
            exceptionInfo.setDevModel(Count.getBrand() + " & " + Count.getModel());
            exceptionInfo.setDevOs(Count.getSystemVersion());
            exceptionInfo.setDevMac(Count.getMac());
            exceptionInfo.setExceptionType(1);
            exceptionInfo.setExceptionLevel("Error");
            // UTC timestamp with millisecond precision. The job later uses this string to find the
            // entry in exceptioninfos, so it serves as the entry's identity.
            exceptionInfo.setExceptionTime(InterfaceException.longToDate(System.currentTimeMillis()));
            // The detail always starts with the current user name and one space, ahead of the
            // caller's text.
            exceptionInfo.setExceptionDetail(Count.UNAME + " " + EXCEPTION_DETAIL);
            exceptionInfo.setPackageName(mContext.getPackageName());
            exceptionInfo.setRequestUrl(reqUrl);
            exceptionInfo.setReqParams(reqParams);
            exceptionInfo.setNetworkStatus(InterfaceException.getAPNType(mContext));

            // userType is 1 when the package name contains either of the two substrings checked
            // here, and 0 otherwise.
            if (mContext.getPackageName().contains("teacher") || mContext.getPackageName().contains("net.whty")) {
                exceptionInfo.setUserType("1");
            } else {
                exceptionInfo.setUserType("0");
            }
            exceptionInfo.setPersonId(Count.UID);
            exceptionInfo.setUserName(Count.UNAME);
            exceptionInfo.setLoginPlatformcode(Count.loginPlatformCode);
            exceptionInfo.setPlatformCode(Count.platformCode);

            logUtil.e("vvvvv request exceptionQueue....." + exceptionQueue.size() + "   exceptioninfos...." + exceptioninfos.size());
            try {
                // Case one: a job is still draining the queue, so appending is enough for its
                // while loop to pick this entry up. The entry also goes into the list so the job
                // can remove it once it is accepted, or save it if it is not.
                if (null != exceptionQueue && exceptionQueue.size() > 0) {
                    exceptioninfos.add(exceptionInfo);
                    exceptionQueue.add(exceptionInfo);
                    return;
                } else {
                    // Case two: the queue is empty but a job is still set, for example one that
                    // has left its loop and not yet reached endReportRun. The entry is queued and
                    // the same runnable is submitted again. If both executions overlap, the
                    // synchronized run makes the second wait, and the first one's endReportRun
                    // sees a set job with queued work and keeps the state.
                    if (null != startReportRunnable) {
                        exceptioninfos.add(exceptionInfo);
                        exceptionQueue.add(exceptionInfo);
                        ThreadPoolFactory.execute(startReportRunnable);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Case three, no job: rebuild the pending list as the file's contents followed by
            // whatever was still in memory, so entries left over from earlier runs are retried
            // along with this one.
            InputUtil<ArrayList<ExceptionInfo>> read = new InputUtil<ArrayList<ExceptionInfo>>();
            ArrayList<ExceptionInfo> tempexceptioninfos = new ArrayList<ExceptionInfo>();

            try {
                if (null != exceptioninfos && exceptioninfos.size() > 0) {
                    tempexceptioninfos.addAll(exceptioninfos);
                }
                logUtil.e("vvvvv request tempexceptioninfos....." + tempexceptioninfos.size() + "   exceptioninfos...." + exceptioninfos.size());
                try {
                    // A missing or unreadable file, or a null result, leaves an empty list, so the
                    // in-memory entries copied into tempexceptioninfos are still sent.
                    exceptioninfos = read.readListFromSdCard(file.getAbsolutePath());
                    if (exceptioninfos == null) {
                        exceptioninfos = new ArrayList<ExceptionInfo>();
                    }
                } catch (Exception e) {
                    exceptioninfos = new ArrayList<ExceptionInfo>();
                }

                if (tempexceptioninfos.size() > 0) {
                    exceptioninfos.addAll(tempexceptioninfos);
                }

            } catch (Exception e) {
                e.printStackTrace();
                exceptioninfos = new ArrayList<ExceptionInfo>();
            }

            logUtil.e("vvvvv request exceptioninfos....." + exceptioninfos.size());
            // Caps the list. Over 100 entries it is emptied first, then the new entry is added
            // and, above 50, only the oldest one is dropped. Worked cases: 30 merged entries
            // become 31; 50 become 51 and then 50; 80 become 81 and then 80; 120 are cleared and
            // leave only the new entry.
            if (null != exceptioninfos && exceptioninfos.size() > 100) {
                exceptioninfos.clear();
            }
            exceptioninfos.add(exceptionInfo);
            if (null != exceptioninfos && exceptioninfos.size() > 50) {
                exceptioninfos.remove(0);
            }

            // 将异常信息添加到队列
            if (exceptionQueue != null && exceptionQueue.size() > 0) {
                // 如果队列不空，则直接添加到队列
                exceptionQueue.add(exceptionInfo);
                logUtil.e("vvvvv E 1 ExceptionDetail:" + exceptionInfo.getExceptionDetail());
            } else {
                logUtil.e("vvvvv >>>>>>>>>>>>  E 2  ");
                // 如果队列为空，则将ArrayList中所有内容重新添加到队列
                this.startReportRunnable = null;
                // The whole capped list, new entry included, becomes the job's work. The earlier
                // branches return whenever the queue is non-empty or a job is set, so this copying
                // branch is the one taken on this path.
                for (int i = 0; i < exceptioninfos.size(); i++) {
                    exceptionQueue.add(exceptioninfos.get(i));
                }
            }

            // A job is only created when none is set. The runnable keeps file from this call but
            // reads exceptionQueue and exceptioninfos through the singleton's fields, so it sees
            // whichever list object those fields hold at the moment it runs.
            if (null == startReportRunnable) {
                startReportRunnable = new Runnable() {
                    @Override
                    public synchronized void run() {
                        // run is synchronized on the runnable object, not on the singleton, so it
                        // only excludes another execution of the same runnable; report methods can
                        // still add to the queue and list while it sends.
                        logUtil.e("vvvvv C  startReportReqRunnable..." + exceptionQueue.size());
                        try {
                            ExceptionInfo exceptionInfo = null;
                            // One JSONObject is reused for every entry. Each pass puts the same
                            // set of keys, and Android's org.json removes a key that is put with
                            // null, so each post carries only the current entry's values.
                            JSONObject mParams = new JSONObject();
                            while (exceptionQueue.size() > 0) {
                                // poll hands out entries in the order they were queued, and the
                                // loop also sends entries that report methods append while it is
                                // running.
                                exceptionInfo = exceptionQueue.poll();
                                logUtil.e("vvvvv C  >>>>>>>>>>>>>>>>>>>>> " + exceptionInfo.getExceptionDetail());
                                mParams.put("appName", exceptionInfo.getAppName());
                                mParams.put("clientVersion", exceptionInfo.getClientVersion());
                                mParams.put("clientType ", exceptionInfo.getClientType());
                                mParams.put("devModel", exceptionInfo.getDevModel());
                                mParams.put("devOs", exceptionInfo.getDevOs());
                                mParams.put("devMac", exceptionInfo.getDevMac());
                                mParams.put("exceptionType", exceptionInfo.getExceptionType());
                                mParams.put("exceptionLevel", exceptionInfo.getExceptionLevel());
                                mParams.put("exceptionTime", exceptionInfo.getExceptionTime());
                                mParams.put("exceptionDetail", exceptionInfo.getExceptionDetail());
                                mParams.put("functionPoint", exceptionInfo.getFunctionPoint());
                                mParams.put("packageName", exceptionInfo.getPackageName());
                                mParams.put("times", exceptionInfo.getTimes());
                                mParams.put("requestUrl", exceptionInfo.getRequestUrl());
                                mParams.put("requestTimestamp", exceptionInfo.getRequestTimestamp());
                                mParams.put("reqParams", exceptionInfo.getReqParams());
                                mParams.put("getParams", exceptionInfo.getGetParams());
                                mParams.put("responseCode", exceptionInfo.getResponseCode());
                                mParams.put("responseCost", exceptionInfo.getResponseCost());
                                mParams.put("networkStatus", exceptionInfo.getNetworkStatus());
                                mParams.put("userType", exceptionInfo.getUserType());
                                mParams.put("personId", exceptionInfo.getPersonId());
                                mParams.put("userName", exceptionInfo.getUserName());
                                mParams.put("loginPlatformcode", exceptionInfo.getLoginPlatformcode());
                                mParams.put("platformCode", exceptionInfo.getPlatformCode());
                                mParams.put("areacode", exceptionInfo.getAreacode());
                                mParams.put("areaname", exceptionInfo.getAreaname());
                                mParams.put("orgaid", exceptionInfo.getOrgaid());
                                mParams.put("organame", exceptionInfo.getOrganame());
                                logUtil.i("errorInfoUpload json:" + mParams.toString());
                                logUtil.i("url:" + HttpUrl.errorInfoUpload);
                                // These are static fields on the client class, so the 15000 ms
                                // connect and read timeouts stay set after this upload finishes.
                                ApacheHttpClient.connectTimeout = 15000;
                                ApacheHttpClient.readTimeout = 15000;
                                // A null result, a body that does not parse, or any other result
                                // value leaves the entry in exceptioninfos, so it is written to
                                // the file below and retried by a later job.
                                String resultStr = ApacheHttpClient.httpPost(HttpUrl.url(HttpUrl.errorInfoUpload), mParams);

                                logUtil.i("vvvvv errorInfoUpload resultStr:" + resultStr);
                                if (null != resultStr) {
                                    try {
                                        JSONObject mJson = new JSONObject(resultStr);
                                        String result = mJson.getString("result");
                                        if (result.equals("000000")) {
                                            try {
                                                // When the accepted entry was the last one queued,
                                                // the file is deleted; it is written again below if
                                                // the list still holds entries.
                                                if (exceptionQueue.size() <= 0) {
                                                    logUtil.e("vvvvv D   file.delete()");
                                                    file.delete();
                                                }
                                            } catch (Exception e) {
                                            }

                                            // Looks the entry up by its exceptionTime string and
                                            // removes the first match only. Two reports made in
                                            // the same millisecond share that string, so either of
                                            // them may be the one removed.
                                            for (int j = 0; j < exceptioninfos.size(); j++) {
                                                if (exceptioninfos.get(j).getExceptionTime().equals(exceptionInfo.getExceptionTime())) {
                                                    exceptioninfos.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            // 如果队列为空（可能有两种情况，上报全部成功或上报只是部分成功，将ArrayList中剩余内容保存到SD卡）
                            if (exceptioninfos.size() > 0) {
                                // The file is replaced, not appended to, with every entry still in
                                // the list, which is what the next merge will reload.
                                file.delete();
                                OutputUtil<ArrayList<ExceptionInfo>> object = new OutputUtil<ArrayList<ExceptionInfo>>();
                                object.writeListIntoSDcard(file.getAbsolutePath(), exceptioninfos);
                            }
                        } catch (Exception e) {
                            // 发送失败，则将未上报成功的信息保存到SD卡中
                            Log.e("vvvvv", "request errorInfoUpload Exception:" + e.toString() + " &&& "
                                    + StackMsgUtil.getStackMsg(e));
                            // An exception that leaves the loop saves the whole current list,
                            // entries not yet polled included, and clears the job, so endReportRun
                            // then resets all shared state.
                            file.delete();
                            OutputUtil<ArrayList<ExceptionInfo>> object = new OutputUtil<ArrayList<ExceptionInfo>>();
                            boolean writesucc = object.writeListIntoSDcard(file.getAbsolutePath(), exceptioninfos);
                            Log.e("vvvvv", "request errorInfo save b Exception writesucc:" + writesucc);
                            startReportRunnable = null;
                        }
                        // Runs after both the normal path and the failure path; it decides whether
                        // the queue, list and job are reset or kept for another execution.
                        endReportRun();
                    }
                };

                // The upload runs on a pool thread, so the caller only waits for building the
                // record, the file read and the list work under the lock.
                ThreadPoolFactory.execute(startReportRunnable);
            }

        } catch (Exception e1) {
            // Failures while building or queuing the report are logged and not rethrown to the
            // caller.
            logUtil.e("errorInfoUpload InterfaceException A:" + e1.toString());
        }
    }

    /**
     * 自定义上报
     *
     * @param EXCEPTION_DETAIL
     */
    public synchronized void customizeExceptionReport(String EXCEPTION_DETAIL) {
        // Logs through logUtil before replacing it, so init must already have run. After that it
        // follows the request variant step for step: refresh the user name, build a record, then
        // hand it to a running job or start a new one.
        logUtil.i("vvvvv customizeExceptionReport....." + EXCEPTION_DETAIL);
        logUtil.i("vvvvv  " + (StrQueue == null ? "null" : StrQueue.size()) + " &&&&&&&&&&&&....." + (exceptionQueue == null ? "null" : exceptionQueue.size()));

        try {
            if (TextUtils.isEmpty(Count.UNAME)) {
                Count.UNAME = PreferencesUtil.getStringData(mContext, "name");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            logUtil = new LogUtil(TAG, "", Count.openLog);

            String sdState = Environment.getExternalStorageState();
            if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }

            String filename = PATH + File.separator + "exception" + OBJECT_SUFFIX;
            File file = new File(filename);
            Log.e("vvvvv", "file.length():" + file.length());
            // Same 1048576-byte (1 MiB) limit as the request variant, checked before the file is
            // read.
            if (file.length() > 1048576) {
                file.delete();
                logUtil.i("vvvvv del.....");
            }
            ExceptionInfo exceptionInfo = new ExceptionInfo();
            exceptionInfo.setAppName(Count.getAppName(mContext));
            exceptionInfo.setClientVersion(Count.getAppVersion(mContext));
            exceptionInfo.setClientType("1");
            exceptionInfo.setDevModel(Count.getBrand() + " & " + Count.getModel());
            exceptionInfo.setDevOs(Count.getSystemVersion());
            exceptionInfo.setDevMac(Count.getMac());
            // exceptionType 0 and the absence of requestUrl and reqParams set these free-form
            // reports apart from request failures.
            exceptionInfo.setExceptionType(0);
            exceptionInfo.setExceptionLevel("Error");
            exceptionInfo.setExceptionTime(InterfaceException.longToDate(System.currentTimeMillis()));
            exceptionInfo.setExceptionDetail(Count.UNAME + " " + EXCEPTION_DETAIL);
            exceptionInfo.setPackageName(mContext.getPackageName());
            exceptionInfo.setNetworkStatus(InterfaceException.getAPNType(mContext));
            if (mContext.getPackageName().contains("teacher") || mContext.getPackageName().contains("net.whty")) {
                exceptionInfo.setUserType("1");
            } else {
                exceptionInfo.setUserType("0");
            }

            exceptionInfo.setPersonId(Count.UID);
            exceptionInfo.setUserName(Count.UNAME);
            exceptionInfo.setLoginPlatformcode(Count.loginPlatformCode);
            exceptionInfo.setPlatformCode(Count.platformCode);

            logUtil.e("vvvvv customize exceptionQueue....." + exceptionQueue.size() + "   exceptioninfos...." + exceptioninfos.size());
            // A job that is still draining takes the entry through the queue; a set job with an
            // empty queue is submitted again, with the same waiting rules as the request variant.
            if (null != exceptionQueue && exceptionQueue.size() > 0) {
                exceptioninfos.add(exceptionInfo);
                exceptionQueue.add(exceptionInfo);
                return;
            } else {
                if (null != startReportRunnable) {
                    exceptioninfos.add(exceptionInfo);
                    exceptionQueue.add(exceptionInfo);
                    ThreadPoolFactory.execute(startReportRunnable);
                    return;
                }
            }

            // Merges the file's contents with the in-memory list, falling back to an empty list
            // when the read fails or returns null.
            InputUtil<ArrayList<ExceptionInfo>> read = new InputUtil<ArrayList<ExceptionInfo>>();
            ArrayList<ExceptionInfo> tempexceptioninfos = new ArrayList<ExceptionInfo>();

            try {

                if (null != exceptioninfos && exceptioninfos.size() > 0) {
                    tempexceptioninfos.addAll(exceptioninfos);
                }
                logUtil.e("vvvvv customize a tempexceptioninfos....." + tempexceptioninfos.size());

                try {
                    exceptioninfos = read.readListFromSdCard(file.getAbsolutePath());
                    if (exceptioninfos == null) {
                        exceptioninfos = new ArrayList<ExceptionInfo>();
                    }
                } catch (Exception e1) {
                    exceptioninfos = new ArrayList<ExceptionInfo>();
                    logUtil.e("vvvvv customize a1 exceptioninfos....." + e1.toString());
                }
                logUtil.e("vvvvv customize b exceptioninfos....." + exceptioninfos.size());
                if (tempexceptioninfos.size() > 0) {
                    exceptioninfos.addAll(tempexceptioninfos);
                }
                logUtil.e("vvvvv customize b1 exceptioninfos....." + exceptioninfos.size());
            } catch (Exception e) {
                e.printStackTrace();
                logUtil.e("vvvvv customize b2 exceptioninfos....." + e.toString());
                exceptioninfos = new ArrayList<ExceptionInfo>();
            }

            // Makes sure the list exists before the cap below, which clears above 100 entries and
            // drops one oldest entry above 50, as traced in the request variant.
            if (exceptioninfos == null) {
                exceptioninfos = new ArrayList<ExceptionInfo>();
            }
            logUtil.e("vvvvv customize c exceptioninfos....." + exceptioninfos.size());
            if (null != exceptioninfos && exceptioninfos.size() > 100) {
                exceptioninfos.clear();
            }
            exceptioninfos.add(exceptionInfo);
            if (null != exceptioninfos && exceptioninfos.size() > 50) {
                exceptioninfos.remove(0);
            }
            logUtil.e("vvvvv customize d exceptionQueue....." + exceptionQueue.size() + "   exceptioninfos...." + exceptioninfos.size());
            // 将异常信息添加到队列
            if (exceptionQueue != null && exceptionQueue.size() > 0) {
                // 如果队列不空，则直接添加到队列
                exceptionQueue.add(exceptionInfo);
                logUtil.e("vvvvv E 1 ExceptionDetail:" + exceptionInfo.getExceptionDetail());
            } else {
                logUtil.e("vvvvv >>>>>>>>>>>>  E 2  B");
                // 如果队列为空，则将ArrayList中所有内容重新添加到队列
                this.startReportRunnable = null;
                // Every pending entry, reloaded ones included, is queued for the new job.
                for (int i = 0; i < exceptioninfos.size(); i++) {
                    exceptionQueue.add(exceptioninfos.get(i));
                }
            }

            if (null == startReportRunnable) {
                // The job body matches the request variant: send each queued entry, drop accepted
                // ones from the list by timestamp, save what is left, then call endReportRun.
                startReportRunnable = new Runnable() {
                    @Override
                    public synchronized void run() {
                        logUtil.e("vvvvv C  startReportRunnable..." + exceptionQueue.size());
                        try {
                            ExceptionInfo exceptionInfo = null;
                            JSONObject mParams = new JSONObject();
                            while (exceptionQueue.size() > 0) {
                                exceptionInfo = exceptionQueue.poll();
                                logUtil.e("vvvvv C  >>>>>>>>>>>>>>>>>>>>> " + exceptionInfo.getExceptionDetail());
                                mParams.put("appName", exceptionInfo.getAppName());
                                mParams.put("clientVersion", exceptionInfo.getClientVersion());
                                mParams.put("clientType ", exceptionInfo.getClientType());
                                mParams.put("devModel", exceptionInfo.getDevModel());
                                mParams.put("devOs", exceptionInfo.getDevOs());
                                mParams.put("devMac", exceptionInfo.getDevMac());
                                mParams.put("exceptionType", exceptionInfo.getExceptionType());
                                mParams.put("exceptionLevel", exceptionInfo.getExceptionLevel());
                                mParams.put("exceptionTime", exceptionInfo.getExceptionTime());
                                mParams.put("exceptionDetail", exceptionInfo.getExceptionDetail());
                                mParams.put("functionPoint", exceptionInfo.getFunctionPoint());
                                mParams.put("packageName", exceptionInfo.getPackageName());
                                mParams.put("times", exceptionInfo.getTimes());
                                mParams.put("requestUrl", exceptionInfo.getRequestUrl());
                                mParams.put("requestTimestamp", exceptionInfo.getRequestTimestamp());
                                mParams.put("reqParams", exceptionInfo.getReqParams());
                                mParams.put("getParams", exceptionInfo.getGetParams());
                                mParams.put("responseCode", exceptionInfo.getResponseCode());
                                mParams.put("responseCost", exceptionInfo.getResponseCost());
                                mParams.put("networkStatus", exceptionInfo.getNetworkStatus());
                                mParams.put("userType", exceptionInfo.getUserType());
                                mParams.put("personId", exceptionInfo.getPersonId());
                                mParams.put("userName", exceptionInfo.getUserName());
                                mParams.put("loginPlatformcode", exceptionInfo.getLoginPlatformcode());
                                mParams.put("platformCode", exceptionInfo.getPlatformCode());
                                mParams.put("areacode", exceptionInfo.getAreacode());
                                mParams.put("areaname", exceptionInfo.getAreaname());
                                mParams.put("orgaid", exceptionInfo.getOrgaid());
                                mParams.put("organame", exceptionInfo.getOrganame());
                                logUtil.i("errorInfoUpload json:" + mParams.toString());
                                logUtil.i("url:" + HttpUrl.errorInfoUpload);
                                ApacheHttpClient.connectTimeout = 15000;
                                ApacheHttpClient.readTimeout = 15000;
                                // Each entry is posted on its own, so one refused entry does not
                                // stop the rest of the queue from being sent.
                                String resultStr = ApacheHttpClient.httpPost(HttpUrl.url(HttpUrl.errorInfoUpload), mParams);

                                logUtil.i("vvvvv errorInfoUpload resultStr:" + resultStr);
                                if (null != resultStr) {
                                    try {
                                        JSONObject mJson = new JSONObject(resultStr);
                                        String result = mJson.getString("result");
                                        if (result.equals("000000")) {
                                            try {
                                                if (exceptionQueue.size() <= 0) {
                                                    logUtil.e("vvvvv D   file.delete()");
                                                    file.delete();
                                                }
                                            } catch (Exception e) {
                                            }

                                            for (int j = 0; j < exceptioninfos.size(); j++) {
                                                if (exceptioninfos.get(j).getExceptionTime().equals(exceptionInfo.getExceptionTime())) {
                                                    exceptioninfos.remove(j);
                                                    logUtil.e("vvvvv customize e remove.....");
                                                    break;
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            // 如果队列为空（可能有两种情况，上报全部成功或上报只是部分成功，将ArrayList中剩余内容保存到SD卡）
                            Log.e("vvvvv", " customize f after exceptionQueue....." + exceptionQueue.size() + "   exceptioninfos...." + exceptioninfos.size());
                            // writesucc stays false when nothing is left to save; it is only used
                            // in the log line below.
                            boolean writesucc = false;
                            if (exceptioninfos.size() > 0) {
                                file.delete();
                                OutputUtil<ArrayList<ExceptionInfo>> object = new OutputUtil<ArrayList<ExceptionInfo>>();
                                writesucc = object.writeListIntoSDcard(file.getAbsolutePath(), exceptioninfos);
                            }
                            Log.e("vvvvv", " customize f exceptionQueue....." + exceptionQueue.size() + "   exceptioninfos...." + exceptioninfos.size() + " "
                                    + "writesucc:" + writesucc);
                        } catch (Exception e) {
                            // 发送失败，则将未上报成功的信息保存到SD卡中
                            Log.e("vvvvv", "customize errorInfoUpload Exception:" + e.toString() + " &&& " + StackMsgUtil.getStackMsg(e));
                            // On an exception that leaves the loop, the whole list is saved and
                            // the job cleared before endReportRun resets the state.
                            file.delete();
                            OutputUtil<ArrayList<ExceptionInfo>> object = new OutputUtil<ArrayList<ExceptionInfo>>();
                            logUtil.e("vvvvv customize f exceptionQueue....." + exceptionQueue.size() + "   exceptioninfos...." + exceptioninfos.size());
                            boolean writesucc = object.writeListIntoSDcard(file.getAbsolutePath(), exceptioninfos);
                            Log.e("vvvvv", "customize errorInfo save b Exception writesucc:" + writesucc);

                            startReportRunnable = null;
                        }

                        endReportRun();
                    }
                };

                ThreadPoolFactory.execute(startReportRunnable);
            }

        } catch (Exception e1) {
            logUtil.e("errorInfoUpload InterfaceException A:" + e1.toString());
        }
    }

    /**
     * 异常上报
     *
     * @param exceptionInfo
     */
    public synchronized void exceptionReport(ExceptionInfo exceptionInfo) {

        // Takes a record the caller has already built, so no fields are filled in here and
        // Count.UNAME is not refreshed; type, detail and user fields are whatever the caller set.
        try {

            logUtil = new LogUtil(TAG, "", Count.openLog);

            String sdState = Environment.getExternalStorageState();
            if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }

            String filename = PATH + File.separator + "exception" + OBJECT_SUFFIX;
            File file = new File(filename);
            // This variant lets the file grow to 4194304 bytes (4 MiB) before discarding it, four
            // times the limit the other two report methods use.
            if (file.length() > 4194304L) {
                file.delete();
            }

            logUtil.e("vvvvv object exceptionQueue....." + exceptionQueue.size() + "   exceptioninfos...." + exceptioninfos.size());
            // Queues onto a running job or re-submits a set one, exactly as the other two report
            // methods do.
            if (null != exceptionQueue && exceptionQueue.size() > 0) {
                exceptioninfos.add(exceptionInfo);
                exceptionQueue.add(exceptionInfo);
                return;
            } else {
                if (null != startReportRunnable) {
                    exceptioninfos.add(exceptionInfo);
                    exceptionQueue.add(exceptionInfo);
                    ThreadPoolFactory.execute(startReportRunnable);
                    return;
                }
            }

            // Merges file contents with the in-memory list, so the caller's record is sent along
            // with any entries earlier jobs left behind.
            InputUtil<ArrayList<ExceptionInfo>> read = new InputUtil<ArrayList<ExceptionInfo>>();
            ArrayList<ExceptionInfo> tempexceptioninfos = new ArrayList<ExceptionInfo>();

            try {

                if (null != exceptioninfos && exceptioninfos.size() > 0) {
                    tempexceptioninfos.addAll(exceptioninfos);
                }

                try {
                    exceptioninfos = read.readListFromSdCard(file.getAbsolutePath());
                    if (exceptioninfos == null) {
                        exceptioninfos = new ArrayList<ExceptionInfo>();
                    }
                } catch (Exception e1) {
                    exceptioninfos = new ArrayList<ExceptionInfo>();
                }

                if (tempexceptioninfos.size() > 0) {
                    exceptioninfos.addAll(tempexceptioninfos);
                }

            } catch (Exception e) {
                e.printStackTrace();
                exceptioninfos = new ArrayList<ExceptionInfo>();
            }
            // Guarantees a list object before the size cap, which keeps the same 100 and 50 limits
            // as the other variants.
            if (exceptioninfos == null) {
                exceptioninfos = new ArrayList<ExceptionInfo>();
            }
            logUtil.e("vvvvv object exceptioninfos....." + exceptioninfos.size());
            if (null != exceptioninfos && exceptioninfos.size() > 100) {
                exceptioninfos.clear();
            }
            exceptioninfos.add(exceptionInfo);
            if (null != exceptioninfos && exceptioninfos.size() > 50) {
                exceptioninfos.remove(0);
            }

            // 将异常信息添加到队列
            if (exceptionQueue != null && exceptionQueue.size() > 0) {
                // 如果队列不空，则直接添加到队列
                exceptionQueue.add(exceptionInfo);
                logUtil.e("vvvvv E 1 ExceptionDetail:" + exceptionInfo.getExceptionDetail());
            } else {
                logUtil.e("vvvvv >>>>>>>>>>>>  E 2  exceptioninfos:" + exceptioninfos.size());
                // 如果队列为空，则将ArrayList中所有内容重新添加到队列
                this.startReportRunnable = null;
                // With no job set, the full capped list is queued for the new runnable.
                for (int i = 0; i < exceptioninfos.size(); i++) {
                    exceptionQueue.add(exceptioninfos.get(i));
                }
            }

            if (null == startReportRunnable) {
                startReportRunnable = new Runnable() {
                    @Override
                    public synchronized void run() {
                        logUtil.e("vvvvv C  startReportRunnable..." + exceptionQueue.size());
                        try {
                            ExceptionInfo exceptionInfo = null;
                            JSONObject mParams = new JSONObject();
                            while (exceptionQueue.size() > 0) {
                                exceptionInfo = exceptionQueue.poll();
                                logUtil.e("vvvvv C  >>>>>>>>>>>>>>>>>>>>> " + exceptionInfo.getExceptionDetail());
                                mParams.put("appName", exceptionInfo.getAppName());
                                mParams.put("clientVersion", exceptionInfo.getClientVersion());
                                mParams.put("clientType ", exceptionInfo.getClientType());
                                mParams.put("devModel", exceptionInfo.getDevModel());
                                mParams.put("devOs", exceptionInfo.getDevOs());
                                mParams.put("devMac", exceptionInfo.getDevMac());
                                mParams.put("exceptionType", exceptionInfo.getExceptionType());
                                mParams.put("exceptionLevel", exceptionInfo.getExceptionLevel());
                                mParams.put("exceptionTime", exceptionInfo.getExceptionTime());
                                mParams.put("exceptionDetail", exceptionInfo.getExceptionDetail());
                                mParams.put("functionPoint", exceptionInfo.getFunctionPoint());
                                mParams.put("packageName", exceptionInfo.getPackageName());
                                mParams.put("times", exceptionInfo.getTimes());
                                mParams.put("requestUrl", exceptionInfo.getRequestUrl());
                                mParams.put("requestTimestamp", exceptionInfo.getRequestTimestamp());
                                mParams.put("reqParams", exceptionInfo.getReqParams());
                                mParams.put("getParams", exceptionInfo.getGetParams());
                                mParams.put("responseCode", exceptionInfo.getResponseCode());
                                mParams.put("responseCost", exceptionInfo.getResponseCost());
                                mParams.put("networkStatus", exceptionInfo.getNetworkStatus());
                                mParams.put("userType", exceptionInfo.getUserType());
                                mParams.put("personId", exceptionInfo.getPersonId());
                                mParams.put("userName", exceptionInfo.getUserName());
                                mParams.put("loginPlatformcode", exceptionInfo.getLoginPlatformcode());
                                mParams.put("platformCode", exceptionInfo.getPlatformCode());
                                mParams.put("areacode", exceptionInfo.getAreacode());
                                mParams.put("areaname", exceptionInfo.getAreaname());
                                mParams.put("orgaid", exceptionInfo.getOrgaid());
                                mParams.put("organame", exceptionInfo.getOrganame());
                                logUtil.i("errorInfoUpload json:" + mParams.toString());
                                logUtil.i("url:" + HttpUrl.errorInfoUpload);
                                ApacheHttpClient.connectTimeout = 15000;
                                ApacheHttpClient.readTimeout = 15000;
                                // Same upload as the other variants: one POST per entry to the
                                // error-upload URL with the shared timeouts.
                                String resultStr = ApacheHttpClient.httpPost(HttpUrl.url(HttpUrl.errorInfoUpload), mParams);

                                logUtil.i("vvvvv errorInfoUpload resultStr:" + resultStr);
                                if (null != resultStr) {
                                    try {
                                        JSONObject mJson = new JSONObject(resultStr);
                                        String result = mJson.getString("result");
                                        // On an accepted result the entry is removed from the list
                                        // by its timestamp; otherwise it stays and is saved after
                                        // the loop.
                                        if (result.equals("000000")) {
                                            try {
                                                if (exceptionQueue.size() <= 0) {
                                                    logUtil.e("vvvvv D   file.delete()");
                                                    file.delete();
                                                }
                                            } catch (Exception e) {
                                            }

                                            for (int j = 0; j < exceptioninfos.size(); j++) {
                                                if (exceptioninfos.get(j).getExceptionTime().equals(exceptionInfo.getExceptionTime())) {
                                                    exceptioninfos.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                            }

                            // 如果队列为空（可能有两种情况，上报全部成功或上报只是部分成功，将ArrayList中剩余内容保存到SD卡）
                            if (exceptioninfos.size() > 0) {
                                file.delete();
                                OutputUtil<ArrayList<ExceptionInfo>> object = new OutputUtil<ArrayList<ExceptionInfo>>();
                                object.writeListIntoSDcard(file.getAbsolutePath(), exceptioninfos);
                            }

                        } catch (Exception e) {
                            // 发送失败，则将未上报成功的信息保存到SD卡中
                            logUtil.e("errorInfoUpload Exception:" + e.toString());
                            // Saves the whole list and clears the job so that endReportRun resets
                            // the shared state after a failure.
                            file.delete();
                            OutputUtil<ArrayList<ExceptionInfo>> object = new OutputUtil<ArrayList<ExceptionInfo>>();
                            boolean writesucc = object.writeListIntoSDcard(file.getAbsolutePath(), exceptioninfos);
                            Log.e("vvvvv", "errorInfo save b Exception writesucc:" + writesucc);
                            startReportRunnable = null;
                        }
                        endReportRun();
                    }
                };

                ThreadPoolFactory.execute(startReportRunnable);
            }

        } catch (Exception e1) {
            logUtil.e("errorInfoUpload InterfaceException A:" + e1.toString());
        }
    }

    /**
     * Ends an upload run: clears the queue and the list, unless a report came in meanwhile and the
     * run was handed it.
     */
    private synchronized void endReportRun() {
        // The early return needs both a set job and queued entries. After a failure the job has
        // already been set to null, so even queued entries are cleared here; they are not lost,
        // because the catch block wrote them to the file first.
        if (null != startReportRunnable && null != exceptionQueue && exceptionQueue.size() > 0) {
            return;
        }
        if (null != exceptionQueue) {
            // Entries not yet accepted survive the clearing because the run wrote them to the file
            // before calling here, and the next report reloads them.
            exceptionQueue.clear();
        }
        if (null != exceptioninfos) {
            exceptioninfos.clear();
        }
        // With the job null, the next report takes the merge path and builds a fresh runnable.
        startReportRunnable = null;
    }

    /**
     * Turns epoch milliseconds into a UTC timestamp with a literal Z; for example 0 gives
     * 1970-01-01T00:00:00.000Z. A new formatter on each call means no SimpleDateFormat instance,
     * which keeps mutable state, is shared between threads.
     */
    public static String longToDate(long currentTime) {
        Date dateOld = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Setting UTC makes the literal Z in the pattern match the zone actually used; without it
        // the device's local time would be printed with a Z suffix.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(dateOld);

    }

    /**
     * 获取网络类型
     *
     * @param newContext
     * @return
     */
    public static String getAPNType(Context newContext) {
        // Starts as wifi, so any connected type that is not mobile, and any exception while
        // querying the service, both return wifi.
        String netType = "wifi";
        try {
            ConnectivityManager conn = (ConnectivityManager) newContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // No active network returns none before any type check.
            if (networkInfo == null) {
                return "none";
            }
            int nType = networkInfo.getType();
            // Only mobile connections are split by subtype: LTE gives LTE/4G, the UMTS, HSPA,
            // EVDO, eHRPD and TD-SCDMA types listed give 3G, NR gives 5G, and every other subtype,
            // unknown ones included, gives 2G.
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = "LTE/4G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD || nSubType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                    netType = "3G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
                    netType = "5G";
                } else {
                    netType = "2G";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netType;
    }

}
