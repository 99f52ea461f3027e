// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure
// (an HTTP status of 300 or more, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode, String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
