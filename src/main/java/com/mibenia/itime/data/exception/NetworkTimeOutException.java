/*
 * Timeout network exception with the same four constructors as NetworkException, each delegating
 * unchanged, so message and cause handling matches AppException.
 */
package com.mibenia.itime.data.exception;

public class NetworkTimeOutException extends NetworkException {
    public NetworkTimeOutException() {
        super();
    }

    public NetworkTimeOutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkTimeOutException(String msg) {
        super(msg);
    }

    public NetworkTimeOutException(Throwable throwable) {
        super(throwable);
    }
}
