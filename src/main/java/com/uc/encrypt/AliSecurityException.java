/*
 * Unchecked exception that carries an integer error code, set by either constructor and read back
 * through getErrorCode.
 */
package com.uc.encrypt;

public class AliSecurityException extends RuntimeException {

    private int mErrorCode;
    public AliSecurityException(int errorCode) {
        super();
        mErrorCode = errorCode;
    }

    public AliSecurityException(int errorCode, Throwable tr) {
        super(tr);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
