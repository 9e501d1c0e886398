/*
 * Sends HTTP GET and POST requests with the Apache client bundled on Android and returns the
 * response body as a string. Each request method builds its own client, mostly through
 * getHttpClient with three-second connect and read timeouts. The call runs blocking on the
 * caller's thread and returns null on a network failure or, for the POST variants, on any non-200
 * status. The POST methods first ask isOnline, which needs the Context given to the constructor,
 * and httpPostjson alone reports errors to the user through showToast. Session cookies found by
 * getSessionId are kept in static fields shared by every instance.
 */
package com.cylalix.eschoolbag.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApacheHttpClient {
	/**
	 * Session id value and its cookie, written by getSessionId; being static they are shared by
	 * every instance and stay null until a PHPSESSID cookie is found.
	 */
	public static String PHPSESSID;
	private static final String TAG = "cnn";
	public static Cookie cookie;
	/**
	 * Null when built with the no-argument constructor, which changes how isOnline and showToast
	 * behave.
	 */
	public Context mContext;
	/**
	 * 请求超时
	 */
	private static final int REQUEST_TIMEOUT = 3 * 1000;
	/**
	 * 读取超时
	 */
	private static final int SO_TIMEOUT = 3 * 1000;

	public ApacheHttpClient() {
	}

	public ApacheHttpClient(Context con) {
		mContext = con;
	}

	/**
	 * 根据url地址获取服务端数据，get请求方式，
	 */
	public String httpGet(String address) {
		String str = null;
		// A plain client, so the timeouts from getHttpClient do not apply here, and isOnline is
		// not checked before sending.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(address);
		try {
			HttpResponse httpResponse = httpclient.execute(httpGet);
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			} else {
				// Any status but 200 returns a text holding the code, for example 返回码：404 for a
				// 404, so callers cannot detect failure by null alone; only an exception leaves
				// null.
				str = "返回码：" + code + "";
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return str;
	}

	/**
	 * 请求函数，向服务端请求数据
	 */
	@SuppressWarnings("null")
	public String httpPost(String address, List<NameValuePair> parameter) {
		// Returns null when offline, on a non-200 status or on any exception; the form fields are
		// URL-encoded as UTF-8 and the reply is read as UTF-8 too.
		String str = null;
		LogUtil.i("test", "start.....");
		HttpClient httpclient = getHttpClient();
		HttpPost httppost = new HttpPost(address);
		LogUtil.i("test", "start.....2");
		if (isOnline()) {
			LogUtil.i("test", "start.....3");
			try {
				httppost.setEntity(new UrlEncodedFormEntity(parameter, HTTP.UTF_8));
				LogUtil.i("test", "start.....4");
				HttpResponse httpResponse = httpclient.execute(httppost);
				int code = httpResponse.getStatusLine().getStatusCode();
				LogUtil.i("test", "####返回" + code);

				if (code == HttpStatus.SC_OK) {
					str = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

					LogUtil.i("test", "##info##" + str);

				}

			} catch (Exception e) {
				LogUtil.i("test", e.toString() + "");
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * 请求函数，向服务端请求数据
	 */
	public String httpPosts(String address, JSONObject jsObj, String sessionId) {
		// Timestamps the start in the shared instance field; stoptime is set only when a non-empty
		// 200 body arrives.
		starttime = System.currentTimeMillis();
		String str = null;
		HttpClient httpclient = getHttpClient();
		HttpPost httppost = new HttpPost(address);
		HttpContext localContext = new BasicHttpContext();

		localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
		if (isOnline()) {

			try {

				// The JSON object is sent as its text form, UTF-8 encoded, as the raw request
				// body.
				StringEntity se = new StringEntity(jsObj.toString(), "UTF-8");
				httppost.setEntity(se);
				// With a session id the request carries it as a PHPSESSID cookie header so the
				// server sees the same session; a null id sends no cookie.
				if (sessionId != null) {
					httppost.setHeader("Cookie", ("PHPSESSID=" + sessionId));
				}
				HttpResponse httpResponse = httpclient.execute(httppost);
				int code = httpResponse.getStatusLine().getStatusCode();
				LogUtil.i(TAG, "####返回" + code);
				StringBuffer sb = new StringBuffer();

				if (code == HttpStatus.SC_OK) {
					str = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					LogUtil.i(TAG, "##info##" + str);
					if (str.length() > 0) {
						stoptime = System.currentTimeMillis();
						LogUtil.i("ckk", starttime - stoptime + "   time");
					}

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				LogUtil.i("test", e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.i("test", e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i("test", e.toString());
			}
			try {
				JSONObject meassage = new JSONObject(str);
				String cord = meassage.getString("code");

			} catch (Exception e) {
			}
		}

		return str;
	}

	/**
	 * 请求函数，向服务端请求数据
	 */
	public String httpPost(String address, JSONObject jsObj) {
		// Same flow as httpPosts without the session cookie: the JSON text is the body, and null
		// comes back when offline, on a non-200 status or on any exception.
		String str = null;
		LogUtil.i("test", "start.....");
		HttpClient httpclient = getHttpClient();
		HttpPost httppost = new HttpPost(address);
		LogUtil.i("test", "start.....2");
		if (isOnline()) {
			LogUtil.i("test", "start.....3");
			try {
				StringEntity se = new StringEntity(jsObj.toString(), "UTF-8");
				httppost.setEntity(se);

				LogUtil.i("test", "start.....4");
				HttpResponse httpResponse = httpclient.execute(httppost);
				int code = httpResponse.getStatusLine().getStatusCode();
				LogUtil.i("test", "####返回" + code);

				if (code == HttpStatus.SC_OK) {
					str = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					LogUtil.i("test", "##info##" + str);

				}
			} catch (ClientProtocolException e) {
				LogUtil.i("test", e.toString() + "");
				e.printStackTrace();
			} catch (IOException e) {
				LogUtil.i("test", e.toString() + "");
				e.printStackTrace();
			} catch (Exception e) {
				LogUtil.i("test", e.toString() + "");
				e.printStackTrace();
			}

		}

		return str;
	}

	Long starttime;
	Long stoptime;

	public String httpPostjson(String urlString) {

		// Posts with no body and without the isOnline check. A 200 returns the body decoded as
		// UTF-8; a non-200 status or a protocol or I/O failure leaves null and shows a toast with
		// the status line or message, while other exceptions are only logged.
		String result = null;
		HttpClient httpClient = getHttpClient();
		// 声明一个请求对象
		HttpPost httppost = new HttpPost(urlString);

		// 执行请求
		HttpResponse response;
		try {

			response = httpClient.execute(httppost);

			int code = response.getStatusLine().getStatusCode();
			LogUtil.i(TAG, "####返回" + code);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 接收返回的jason数据
				HttpEntity entity = response.getEntity();

				result = EntityUtils.toString(entity, "utf-8");
				LogUtil.i(TAG, "5##info##" + result);
			} else {
				showToast("Error Response: " + response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {

			showToast("Error Response:ClientProtocolException" + e.getMessage());
			LogUtil.i(TAG, "1###出现异常ClientProtocolException####" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {

			showToast("Error Response:IOException" + e.getMessage());
			LogUtil.i(TAG, "2###出现异常IOException####" + e.getMessage());

			e.printStackTrace();
		} catch (Exception e) {

			LogUtil.i("444", e.toString());
			e.printStackTrace();
		}
		LogUtil.i("www", "4####最终的返回");
		return result;
	}

	/**
	 * Requests run off the main thread, so the toast is posted to the main looper. Without a
	 * context there is nothing to show it on.
	 */
	private void showToast(final String text) {
		if (mContext == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 判断网络是否可用
	 * Any connected network counts. Without a context (the no-argument constructor) nothing can be
	 * checked, so the request is let through and fails by itself when offline.
	 */
	@SuppressWarnings("unused")
	public boolean isOnline() {
		if (mContext == null) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		boolean result = false;
		// No active network gives false; otherwise the result is the network's own connected flag,
		// which is logged when false.
		if (networkInfo == null) {
			LogUtil.i("test", "&&&&&Network  none");
		} else if (networkInfo.isConnected()) {
			result = networkInfo.isConnected();
		} else {
			LogUtil.i("test", "&&&&&Network  " + networkInfo.isConnected());
			result = networkInfo.isConnected();
		}
		return result;
	}

	public static HttpClient getHttpClient() {
		// Builds a new client on every call with three-second connection and socket timeouts, so
		// no connection or cookie state carries from one request to the next; being static it
		// needs no Context.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}

	private void getSessionId(DefaultHttpClient httpClient) {
		// Takes the first cookie named PHPSESSID from the client's store and saves its value and
		// the cookie itself into the static fields; if none is present both keep their earlier
		// values.
		CookieStore mCookieStore = httpClient.getCookieStore();
		List<Cookie> cookies = mCookieStore.getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("PHPSESSID".equals(cookies.get(i).getName())) {
				PHPSESSID = cookies.get(i).getValue();
				cookie = cookies.get(i);
				LogUtil.i(TAG, "PHPSESSID=" + PHPSESSID + ",cookie=" + cookie);
				break;

			}
		}
	}
}
