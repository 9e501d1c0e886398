// Stand-in for com.lzy.okhttputils.model.HttpHeaders (okhttputils, not served here): the headers of one
// request, later copied into an okhttp3 request.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
