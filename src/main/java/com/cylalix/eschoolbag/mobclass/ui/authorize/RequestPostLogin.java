/*
 * Logs this terminal in with account credentials in a single request. execute() posts the guid,
 * account, password, desPassword, both platform codes and orgId held by RequestBean as JSON to the
 * POST_LOGIN address. The reply is mapped onto the optional onAuthListener: result "000000" gives
 * onSuccess with an empty string, another result or an unparsable body gives onFailure, and a
 * transport error gives onNetError. cancelRequest() cancels an in-flight login through its tag.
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
 * 要求输入帐号密码登录请求
 */
public class RequestPostLogin extends RequestBean{

    public void execute() {
        PostRequest postRequest = OkHttpUtils.post(HttpUrl.url(AuthActions.POST_LOGIN));
        postRequest.tag(AuthActions.POST_LOGIN);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        postRequest.headers(headers);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // Each field is put as it stands; JSONObject.put removes the key when the value is
            // null, so an unset field is left out of the body.
            jsonObject.put("guid", guid);
            jsonObject.put("account", account);
            jsonObject.put("password", password);
            jsonObject.put("desPassword", desPassword);
            jsonObject.put("userPlatformCode", userPlatformCode);
            jsonObject.put("loginPlatformCode", loginPlatformCode);
            jsonObject.put("orgId", orgId);
            postRequest.postJson(jsonObject.toString());

            // Only the action name is logged, not the body that holds the password fields.
            CCLog.d(TAG, AuthActions.POST_LOGIN);
            postRequest.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                    // An empty body produces no listener callback and no log line.
                    if (!TextUtils.isEmpty(s)) {
                        CCLog.d(TAG, "onSuccess: " + s);
                        try {
                            JSONObject resultObject = new JSONObject(s);

                            // Only result "000000" is success; a missing result field throws and
                            // ends in onPostFailure.
                            if (resultObject.getString("result").equals("000000")) {
                                onPostSuccess();
                            } else {
                                onPostFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onPostFailure();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                    onPostNetError();
                }
            });
        } catch (JSONException e) {
            // If the body can't be built, nothing is sent and no callback fires.
            e.printStackTrace();
        }
    }

    /**
     * 登录成功
     */
    private void onPostSuccess() {
        // Listeners get an empty string, never the reply body.
        if (null != onAuthListener) {
            onAuthListener.onSuccess("");
        }
    }

    /**
     * 登录失败
     */
    private void onPostFailure() {
        if (null != onAuthListener) {
            onAuthListener.onFailure();
        }
    }

    /**
     * 网络请求失败
     */
    private void onPostNetError() {
        if (null != onAuthListener) {
            onAuthListener.onNetError();
        }
    }

    /**
     * 取消正在进行的网络请求
     */
    public void cancelRequest() {
        OkHttpUtils.getInstance().cancelTag(AuthActions.POST_LOGIN);
    }
}
