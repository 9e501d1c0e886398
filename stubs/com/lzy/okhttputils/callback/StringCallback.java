// Stand-in for com.lzy.okhttputils.callback.StringCallback (okhttputils, not served here): receives the
// response body as a string, or the error, on the main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onResponse(boolean isFromCache, String s, Request request, Response response);

    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }

    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
