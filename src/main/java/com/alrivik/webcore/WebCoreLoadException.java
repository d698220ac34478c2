/*
 * Checked exception carrying only the error code read through errCode() from the given known
 * exception; no message or cause is set.
 */
package com.alrivik.webcore;

import com.uc.webview.base.UCKnownException;

class WebCoreLoadException extends Exception {
    private int mErrorCode;

    public WebCoreLoadException(UCKnownException exception) {
        setErrorCode(exception.errCode());
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }
}
