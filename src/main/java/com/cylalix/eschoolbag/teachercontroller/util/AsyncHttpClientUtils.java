/*
 * Sends every POST in this class through one static AsyncHttpClient. All callers therefore share
 * its 15-second timeout, and cancle stops the requests of all of them at once. The three overloads
 * differ in whether a Context is passed and whether the body is RequestParams or a StringEntity
 * with a content type.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

/**
 * 共用一个 AsyncHttpClient；cancle 取消它发出的全部请求
 */
public class AsyncHttpClientUtils {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Set once when the class loads, before any post can run; the value is in milliseconds.
		client.setTimeout(15 * 1000);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(context, url, params, handler);
	}

	public static void post(Context context, String url, StringEntity entity, String contentType,
			AsyncHttpResponseHandler handler) {
		client.post(context, url, entity, contentType, handler);
	}

	public static void cancle() {
		// Passing true also interrupts requests that are already running, not only queued ones.
		client.cancelAllRequests(true);
	}
}
