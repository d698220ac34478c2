/*
 * Unchecked exception that carries an integer error code; it can only be built through the static
 * create factories because the constructor is private.
 */
package com.uc.compass.export.exception;

import com.uc.compass.export.annotation.Api;

@Api
public class CompassException extends RuntimeException {

    private int mErrorCode;

    private CompassException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mErrorCode = code;
    }

    public static CompassException create(int code) {
        // Both message and cause are null.
        return create(code, null, null);
    }

    public static CompassException create(int code, String detailMessage) {
        return create(code, detailMessage, null);
    }

    public static CompassException create(int code, String detailMessage, Throwable cause) {
        return new CompassException(code, detailMessage, cause);
    }

    public final int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public final String toString() {
        // Prefixes the code to Throwable's text: code 101 with message x gives
        // 101:com.uc.compass.export.exception.CompassException: x.
        return mErrorCode + ":" + super.toString();
    }
}
