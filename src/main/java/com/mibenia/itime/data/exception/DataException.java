/*
 * Application exception that adds a numeric error code and an optional payload object. The code
 * stays -1 unless a constructor taking one sets it, and only the three-argument constructor sets
 * the payload.
 */
package com.mibenia.itime.data.exception;

public class DataException extends AppException {

    private int errorCode = -1;
    private Object data;

    public DataException() {
    }

    public DataException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public DataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DataException(Throwable throwable) {
        super(throwable);
    }
    public DataException(int errorCode, String msg,Object data) {
    super(msg);
    this.errorCode = errorCode;
    this.data = data;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
