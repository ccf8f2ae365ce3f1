/*
 * Network-related subtype of AppException whose constructors pass their message and cause straight
 * through, so getMessage behaves the same.
 */
package com.mibenia.itime.data.exception;

public class NetworkException extends AppException {
    public NetworkException() {
        super();
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(String msg) {
        super(msg);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }
}
