package com.uc.base.net.unet;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Result of a request: error code 0 is success (OK), negative codes follow the network stack's
 * numbering (-3 aborted, -2 failed, -7 timed out, -105 name not resolved, -302 redirect refused).
 */
public class HttpException extends Exception {
    public static final int ERR_FAILED = -2;
    public static final int ERR_ABORTED = -3;
    public static final int ERR_TIMED_OUT = -7;
    public static final int ERR_NAME_NOT_RESOLVED = -105;

    public static final HttpException OK = new HttpException(0, "OK", null);

    private final int mErrorCode;

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public HttpException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public static HttpException newAbortError(String message, Throwable cause) {
        return new HttpException(ERR_ABORTED, message, cause);
    }

    public static HttpException fromIOException(IOException e) {
        int code = ERR_FAILED;
        if (e instanceof SocketTimeoutException) {
            code = ERR_TIMED_OUT;
        } else if (e instanceof UnknownHostException) {
            code = ERR_NAME_NOT_RESOLVED;
        } else if (e != null && "Canceled".equalsIgnoreCase(e.getMessage())) {
            code = ERR_ABORTED;
        }
        return new HttpException(code, e == null ? "io error" : String.valueOf(e.getMessage()), e);
    }

    public int errorCode() {
        return mErrorCode;
    }

    public int getErrorCode() {
        return errorCode();
    }

    public boolean isCanceled() {
        return mErrorCode == ERR_ABORTED;
    }

    @Override
    public String toString() {
        return "HttpException{code=" + mErrorCode + ", message=" + getMessage() + "}";
    }
}
