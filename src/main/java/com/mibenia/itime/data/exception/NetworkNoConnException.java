/*
 * No-connection network exception built with either no message or a message only.
 */
package com.mibenia.itime.data.exception;

public class NetworkNoConnException extends NetworkException {
    public NetworkNoConnException() {
        super();
    }

    public NetworkNoConnException(String msg) {
        super(msg);
    }
}
