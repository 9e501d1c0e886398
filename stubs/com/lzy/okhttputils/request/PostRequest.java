// Stand-in for com.lzy.okhttputils.request.PostRequest (okhttputils, not served here): a POST with a JSON
// body, sent with okhttp3 by execute(); the result goes to the StringCallback on the main thread.
package com.lzy.okhttputils.request;

import android.os.Handler;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds an okhttp3 POST from the url, tag, copied headers and a JSON body, which is empty when
 * postJson was not called. Unlike the library, it has no cache modes, so callbacks always receive
 * isFromCache as false, and it takes no form params or file uploads.
 */
public class PostRequest {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private Object tag;
    private final HttpHeaders headers = new HttpHeaders();
    private String json;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest headers(HttpHeaders headers) {
        if (headers != null) {
            this.headers.headersMap.putAll(headers.headersMap);
        }
        return this;
    }

    public PostRequest postJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Handler delivery = utils.getDelivery();
        final Call call;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            builder.post(RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json));
            call = utils.getOkHttpClient().newCall(builder.build());
        } catch (final IllegalArgumentException e) {
            // a malformed url: reported like a network error
            deliverError(delivery, callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                if (c.isCanceled()) {
                    return;
                }
                deliverError(delivery, callback, c, null, e);
            }

            @Override
            public void onResponse(final Call c, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(delivery, callback, c, response,
                                new IOException("HTTP " + response.code()));
                        return;
                    }
                    final String body = callback == null ? null : callback.parseNetworkResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && !c.isCanceled()) {
                                callback.onResponse(false, body, c.request(), response);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverError(delivery, callback, c, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(Handler delivery, final StringCallback callback, final Call call,
                                     final Response response, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && (call == null || !call.isCanceled())) {
                    callback.onError(false, call, response, e);
                }
            }
        });
    }
}
