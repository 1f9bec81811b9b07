// Stand-in for xUtils 2 HttpRequest: holds the request methods HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * xUtils' HttpMethod also lists HEAD, OPTIONS, TRACE, CONNECT, MOVE and COPY.
         */
        GET, POST, PUT, DELETE
    }
}
