// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure,
// carrying the HTTP status (0 when the request never got a status, e.g. an IOException).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
