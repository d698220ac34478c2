/*
 * Carries a numeric error code together with a message and a cause, and getException returns the
 * same cause as getCause.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.RequestException;

@Deprecated
public class SdkException extends RequestException {

    private int mErrorCode;

    public SdkException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public Throwable getException() {
        return this.getCause();
    }
}
