/*
 * Uploads cached record files one at a time, posting each as JSON and deleting it once the server
 * answers. start takes a snapshot of the cache's file names, and each step is scheduled as a
 * delayed message on a main-looper handler. Uploads therefore go out one per HEARTBEAT, with at
 * most one request in flight from this chain. A result of "000000" and any other result both
 * remove the file and move on. An empty or unparseable response, or a network error, retries the
 * same file until errTimes passes errTotalTimes. setDebug switches the shared upload URL.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.count.http.HttpUrl;
import com.cylalix.count.util.CCLog;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEngine {
    private static final String TAG = "EventEngine";
    private static final int MSG_TIMEOUT = 0x01;

    /**
     * Delay in milliseconds before each scheduled send.
     */
    private long HEARTBEAT = 1000;
    /**
     * Static, so setDebug on any instance changes the URL for every instance.
     */
    public static String UPLOAD_URL = "http://upload-a.example/ebookpackage/api/teacherController/dataUpload";

    private static Context mContext;

    private List<String> cacheFiles;
    private String currentKey;
    /**
     * Counts failed attempts across all files in one run; only stop resets it, and successes do
     * not.
     */
    private int errTimes = 0;
    private int errTotalTimes = 100;

    public void setDebug(boolean debug) {
        if (debug) {
            UPLOAD_URL = "http://upload-test.example:20175/ebookpackage/api/teacherController/dataUpload";
        } else {
            UPLOAD_URL = "http://upload-b.example/ebookpackage/api/teacherController/dataUpload";
        }
    }



    // Main-thread handler that triggers the next upload after HEARTBEAT
    private ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
        // The ThreadLocal gives each calling thread its own handler, but every one is bound to the
        // main looper, so handleMessage and onSend run on the main thread.
        @Override protected Handler initialValue() { return new Handler(Looper.getMainLooper()) { @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // The message object is only checked for null; onSend always works on the
                    // instance that owns this handler.
                    EventEngine engine = (EventEngine) msg.obj;
                    if (engine != null) {
                        onSend();
                    }
                    break;
            }
        } }; }
    };

    public void start() {
        cacheFiles = EventCache.getCaches();
        // Nothing is scheduled when the cache directory is missing or empty.
        if(cacheFiles == null || cacheFiles.isEmpty()){return;}
        CCLog.d(TAG, "开始上传，共有" +cacheFiles.size() + "条记录");
        // stop clears any pending message and resets errTimes before the first send is scheduled.
        stop();
        loop();
    }

    public void stop() {
        sPrivateHandler.get().removeMessages(MSG_TIMEOUT);
        errTimes = 0;
    }

    private void loop() {
        Log.e("EventEngine", "loop...........");
        Message msg = sPrivateHandler.get().obtainMessage(MSG_TIMEOUT, this);
        sPrivateHandler.get().sendMessageDelayed(msg, HEARTBEAT);
    }

    private void onSend() {
        PostRequest request = createPostRequest();
        // cacheFiles holds bare names, so getName returns the same name, and readCache resolves it
        // under BASEPATH.
        String path = cacheFiles.get(0);
        File file = new File(path);
        currentKey = file.getName();
        // A missing file reads as "", which the JSONObject constructor rejects, so it ends in the
        // catch below and is dropped.
        String content = EventCache.readCache(currentKey);

        try {
            JSONObject param = new JSONObject(content);
            request.postJson(param.toString());
            CCLog.d(TAG,UPLOAD_URL);
            CCLog.d(TAG,param.toString());
            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean b, String s, Request request, Response response) {
                    if(!TextUtils.isEmpty(s)){
                        CCLog.d(TAG, "onSuccess: " + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // A response without a "result" key throws here and is handled as a
                            // JSON error, which retries the same file.
                            String result = json.getString("result");
                            if (result.equals("000000")) {
                                onSendSuccess();
                            } else {
                                onSendFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onSendJsonError();
                        }
                    } else {
                        onSendJsonError();
                    }
                }

                @Override
                public void onError(boolean b, Call call, Response response, Exception e) {
                    onSendNetError();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            CCLog.d(TAG, "onSend : Upload failed，the json parse error，remove the cache");
            // Cached content that does not parse can never succeed, so it is deleted and skipped
            // instead of retried.
            EventCache.deleteCache(currentKey);
            cacheFiles.remove(0);
            if (cacheFiles.isEmpty()) {
                CCLog.d(TAG, "onSend : no files now ,end upload");
                stop();
            } else {
                CCLog.d(TAG, "onSend : ready upload the next");
                loop();
            }
        }
    }

    private void onSendSuccess(){
        CCLog.d(TAG, "onSendSuccess: 上传成功,准备删除文件　" + currentKey);
        EventCache.deleteCache(currentKey);
        if(cacheFiles == null || cacheFiles.isEmpty()){ return; }
        cacheFiles.remove(0);
        if (cacheFiles.isEmpty()) {
            CCLog.d(TAG, "onSendSuccess: 全部上传成功,上传结束");
            stop();
        } else {
            CCLog.d(TAG, "onSendSuccess: 上传下一条");
            loop();
        }
    }

    private void onSendFailure(){
        CCLog.d(TAG, "onSendFailure: upload failed, ready to remove the file　" + currentKey);
        // A non-success result still deletes the file, so that record is discarded, not retried.
        EventCache.deleteCache(currentKey);
        cacheFiles.remove(0);
        if (cacheFiles.isEmpty()) {
            CCLog.d(TAG, "onSendFailure: all files upload success and end the upload");
            stop();
        } else {
            CCLog.d(TAG, "onSendFailure: upload next");
            loop();
        }
    }
    private void onSendJsonError(){
        CCLog.d(TAG, "onSendJsonError: 上传失败，json解析错误 " + currentKey + " errTimes="+errTimes);
        // errTimes is checked before it is increased. With errTotalTimes at 100, failures at
        // counts 0 through 100 each schedule a retry, which is 101 retries, and the next failure
        // stops. The file stays on disk for a later start.
        if(errTimes > errTotalTimes){
            CCLog.d(TAG, "onSendJsonError: "+ errTotalTimes + "次上传失败，网络错误，结算上传" + currentKey);
            stop();
        }else {
            errTimes ++;
            CCLog.d(TAG, "onSendJsonError: 上传失败，json解析错误,休眠" + HEARTBEAT +"毫秒，准备进行第"+errTimes+"次上传" + currentKey);
            loop();
        }
    }
    private void onSendNetError(){
        CCLog.d(TAG, "onSendNetError: 上传失败，网络错误" + currentKey + " errTimes="+errTimes);
        // Network errors share the counter with JSON errors, so both kinds add up toward the same
        // limit.
        if(errTimes > errTotalTimes){
            CCLog.d(TAG, "onSendNetError: "+ errTotalTimes + "次上传失败，网络错误，结算上传" + currentKey);
            stop();
        }else {
            errTimes ++;
            CCLog.d(TAG, "onSendNetError: 上传失败，网络错误,休眠" + HEARTBEAT +"毫秒，准备进行第"+errTimes+"次上传" + currentKey);
            loop();
        }
    }




    private PostRequest createPostRequest() {
        PostRequest request = OkHttpUtils.post(HttpUrl.url(UPLOAD_URL));
        // The TAG marks the request. The JSON body is attached later by postJson in onSend.
        request.tag(TAG);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        request.headers(headers);
        return request;
    }



}
