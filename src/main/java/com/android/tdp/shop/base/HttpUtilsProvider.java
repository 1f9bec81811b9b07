/*
 * Lazily creates one shared HttpUtils instance and, on every call, sets the cookie store of its
 * DefaultHttpClient to null before returning it.
 */
package com.android.tdp.shop.base;

import com.lidroid.xutils.HttpUtils;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtilsProvider {
    private static HttpUtils httpUtils;

    public static HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        DefaultHttpClient httpClient = (DefaultHttpClient) httpUtils.getHttpClient();
        httpClient.setCookieStore(null);
        return httpUtils;
    }
}
