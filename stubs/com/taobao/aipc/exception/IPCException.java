// Stand-in for the maker's cross-process call library (not taken from any registry): a failed cross-process call.
package com.taobao.aipc.exception;

public class IPCException extends Exception {
    private final int errorCode;

    public IPCException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public IPCException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
