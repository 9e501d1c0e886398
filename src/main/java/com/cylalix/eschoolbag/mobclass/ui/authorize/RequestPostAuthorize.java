/*
 * Sends one-shot attendance requests for this terminal: execute() posts the guid with entry "1"
 * and executeCancel() posts it with entry "2", both as JSON to the POST_AUTH_ATTEND address. Each
 * reply is mapped onto the optional onAuthListener from RequestBean: result "000000" calls
 * onSuccess with an empty string, another result or an unparsable body calls onFailure, and a
 * transport error calls onNetError. Nothing here retries or polls. Both requests share one tag, so
 * cancelRequest() cancels whichever of them is in flight.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.text.TextUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.count.http.HttpUrl;
import com.cylalix.count.util.CCLog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接业务鉴权
 */
public class RequestPostAuthorize extends RequestBean {

    /**
     * Enters the class: the body is a JSON object with guid and entry "1", sent with a JSON
     * content type.
     */
    public void execute() {
        PostRequest postRequest = OkHttpUtils.post(HttpUrl.url(AuthActions.POST_AUTH_ATTEND));
        postRequest.tag(AuthActions.POST_AUTH_ATTEND);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        postRequest.headers(headers);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("guid", guid);
            jsonObject.put("entry", "1");
            postRequest.postJson(jsonObject.toString());

            CCLog.d(TAG, AuthActions.POST_AUTH_ATTEND);
            CCLog.d(TAG, jsonObject.toString());
            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                    CCLog.d(TAG, "onSuccess: " + s);

                    // Only a non-empty body leads to a listener callback; with an empty body the
                    // call ends with none of onSuccess, onFailure or onNetError.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject resultObject = new JSONObject(s);

                            // Only result "000000" is success; a different code, or a body that is
                            // not a JSON object with a result field, calls onFailure.
                            if (resultObject.getString("result").equals("000000")) {
                                RequestPostAuthorize.this.onSuccess();
                            } else {
                                RequestPostAuthorize.this.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RequestPostAuthorize.this.onFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                    onNetError();
                }
            });
        } catch (JSONException e) {
            // If the body can't be built, nothing is sent and the listener gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 取消上课请求，调用{@link AuthActions#POST_AUTH_ATTEND}的 {@code entry} 的值置为2
     */
    public void executeCancel() {
        PostRequest postRequest = OkHttpUtils.post(HttpUrl.url(AuthActions.POST_AUTH_ATTEND));
        // Shares the POST_AUTH_ATTEND tag with execute(), so one cancelRequest() call cancels both
        // kinds of request.
        postRequest.tag(AuthActions.POST_AUTH_ATTEND);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        postRequest.headers(headers);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("guid", guid);
            // Entry "2" is the only difference from execute(); the reply handling below matches it
            // line for line.
            jsonObject.put("entry", "2");
            postRequest.postJson(jsonObject.toString());

            CCLog.d(TAG, AuthActions.POST_AUTH_ATTEND);
            CCLog.d(TAG, jsonObject.toString());
            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                    CCLog.d(TAG, "onSuccess: " + s);

                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject resultObject = new JSONObject(s);

                            if (resultObject.getString("result").equals("000000")) {
                                RequestPostAuthorize.this.onSuccess();
                            } else {
                                RequestPostAuthorize.this.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            RequestPostAuthorize.this.onFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception e) {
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
    private void onSuccess() {
        // The reply body is not passed on: listeners always receive an empty string here, unlike
        // the polling request, which forwards the body.
        if (null != onAuthListener) {
            onAuthListener.onSuccess("");
        }
    }

    /**
     * 鉴权失败
     */
    private void onFailure() {
        if (null != onAuthListener) {
            onAuthListener.onFailure();
        }
    }

    /**
     * 网络请求失败
     */
    private void onNetError() {
        if (null != onAuthListener) {
            onAuthListener.onNetError();
        }
    }

    /**
     * 取消正在进行的网络请求
     */
    public void cancelRequest() {
        // Cancels by the shared tag, covering requests started by execute() and executeCancel().
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_AUTH_ATTEND);
    }
}
