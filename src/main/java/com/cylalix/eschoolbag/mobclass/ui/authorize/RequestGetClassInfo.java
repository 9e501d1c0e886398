/*
 * Polls the server on a one-second heartbeat for this terminal's class and login state, until the
 * board is reported entered or polling is stopped. start() clears any queued tick and posts a
 * delayed message to a Handler on the main looper. Each tick calls execute(), which posts the guid
 * inherited from RequestBean as JSON to the POST_USERINFO address and routes the reply to
 * onSuccess, onFailure or onNetError. onFailure and onNetError each call loop() to queue the next
 * tick, and onSuccess returns without queuing one once the board entry is not "0", which ends the
 * polling. cancelRequest() stops the ticks and cancels in-flight requests carrying the
 * POST_USERINFO tag.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.count.http.HttpUrl;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端轮询网络请求
 */
public class RequestGetClassInfo extends RequestBean {

    /**
     * The only message code in use; stop() removes queued ticks by this value.
     */
    private static final int MSG_TIMEOUT = 1;

    /**
     * 鉴权心跳间隔，毫秒
     */
    private long HEARTBEAT = 1000;

    /**
     * 运行在主线程的轮询 Handler
     */
    private ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
        // Each thread that calls get() receives its own Handler, always bound to the main looper,
        // so handleMessage runs on the main thread. The ThreadLocal is an instance field, so each
        // poller has its own handlers, and start(), stop() and loop() act on the same Handler only
        // when called from the same thread.
        @Override
        protected Handler initialValue() {
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_TIMEOUT:
                            RequestGetClassInfo r = (RequestGetClassInfo) msg.obj;
                            // msg.obj is the instance that loop() attached; a message without it
                            // is dropped and no further request is made from it.
                            if (null == r) {
                                return;
                            }
                            RequestGetClassInfo.this.execute();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    };

    /**
     * 启动终端轮询
     */
    public void start() {
        // Clearing queued ticks first keeps a second start() from leaving two ticks in the queue.
        stop();
        loop();
    }

    /**
     * 终端轮询停止
     */
    public void stop() {
        sPrivateHandler.get().removeMessages(MSG_TIMEOUT);
    }

    /**
     * 循环
     */
    private void loop() {
        // The message carries MSG_TIMEOUT and this, which handleMessage checks before running
        // execute().
        Message msg = sPrivateHandler.get().obtainMessage(MSG_TIMEOUT, this);
        sPrivateHandler.get().sendMessageDelayed(msg, HEARTBEAT);
    }

    /**
     * Sends one request per call and never queues a tick itself; the reply callbacks decide
     * whether loop() runs. If building the JSON body throws, no request is sent and nothing here
     * queues another tick.
     */
    public void execute() {
        PostRequest postRequest = OkHttpUtils.post(HttpUrl.url(AuthActions.POST_USERINFO));
        // The tag is what cancelRequest() passes to OkHttpUtils.cancelTag to drop this request.
        postRequest.tag(AuthActions.POST_USERINFO);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        postRequest.headers(headers);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("guid", guid);
            postRequest.postJson(jsonObject.toString());

            CCLog.d(TAG, AuthActions.POST_USERINFO);
            CCLog.d(TAG, jsonObject.toString());
            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                    // An empty body is handled as a failure, so the next tick is still scheduled.
                    if (!TextUtils.isEmpty(s)) {
                        CCLog.d(TAG, "onSuccess: " + s);
                        try {
                            JSONObject resultObject = new JSONObject(s);

                            // Only result "000000" counts as success; any other code, or a body
                            // with no result field (getString then throws), goes to onFailure.
                            if (resultObject.getString("result").equals("000000")) {
                                RequestGetClassInfo.this.onSuccess(s);
                            } else {
                                RequestGetClassInfo.this.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RequestGetClassInfo.this.onFailure();
                        }
                    } else {
                        RequestGetClassInfo.this.onFailure();
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                    // A transport error keeps polling, since onNetError only queues the next tick.
                    onNetError();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 鉴权成功
     */
    private void onSuccess(String s) {
        // The body is parsed a second time, into AuthClassBean, to read its result, board entry
        // and login status.
        AuthClassBean authClassBean = new Gson().fromJson(s, AuthClassBean.class);
        try {
            if (authClassBean.getResult().equals("000000")) {
                // Any board entry other than "0", null included, notifies the listener and returns
                // before loop(), ending the polling. With entry "0" the listener hears only when
                // login status is "1", and polling goes on either way.
                if (!"0".equals(authClassBean.getBoardEntry())) {
                    if (null != onAuthListener) {
                        onAuthListener.onSuccess(s);
                    }
                    // 已进入时不再继续轮询
                    return;
                } else {
                    // 电子班牌未操作过的话，不调用成功，当为登录状态时才调用成功
                    if ("1".equals(authClassBean.getLoginStatus())) {
                        if (null != onAuthListener) {
                            onAuthListener.onSuccess(s);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here, such as a null result field, goes through onFailure, which
            // already queues the next tick; the return then skips the loop() below so two ticks
            // aren't queued.
            e.printStackTrace();
            onFailure();
            CCToast.toastOnce(AppContext.getString(R.string.json_parse_error));
            return;
        }

        // Reached for board entry "0" whatever the login status, and when the bean's result is not
        // "000000".
        loop();
    }

    /**
     * 鉴权失败
     */
    private void onFailure() {
        loop();
    }

    /**
     * 网络请求失败
     */
    private void onNetError() {
        loop();
    }

    /**
     * 取消正在进行的网络请求
     */
    public void cancelRequest() {
        // stop() runs first so that no queued tick starts a new request after the in-flight one is
        // cancelled.
        stop();
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_USERINFO);
    }
}
