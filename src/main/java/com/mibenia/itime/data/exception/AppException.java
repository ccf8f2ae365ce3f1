/*
 * Base checked exception that keeps the constructor's message string separately from the cause.
 */
package com.mibenia.itime.data.exception;

public class AppException extends Exception {
    private String mMessage;
    public AppException() {
        super();
    }

    public AppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mMessage = detailMessage;
    }

    public AppException(String msg) {
        super(msg);
        mMessage = msg;
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Prefers the cause's toString; without a cause it falls back to the superclass message.
     */
    public String getDetailMessage() {
        if (getCause() != null) {
            return getCause().toString();
        } else {
            return super.getMessage();
        }
    }

    /**
     * Returns only the stored message, so the no-arg and Throwable-only constructors give null
     * here even when a cause exists.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void printStackTrace() {
        if (getCause() != null) {
            getCause().getClass();
        }
        super.printStackTrace();
    }
}
