// Stand-in for xUtils 2 HttpException: why a request failed (an HTTP status of 300 or more, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * Unlike xUtils 2, this keeps no exception code.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
