// Stand-in for xUtils 2 ResponseInfo: the decoded body of a successful request.
package com.lidroid.xutils.http;

/**
 * Only result is kept here; the xUtils class also has a status code, headers and a from-cache
 * flag.
 */
public class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
