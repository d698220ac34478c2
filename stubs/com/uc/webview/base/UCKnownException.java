// Stand-in for the embedded web engine SDK (not served by any registry): an engine error with its ErrorCode.
package com.uc.webview.base;

public class UCKnownException extends RuntimeException {
    private final int mErrCode;

    public UCKnownException() {
        this(0, null, null);
    }

    public UCKnownException(int errCode, String message, Throwable cause) {
        super(message, cause);
        mErrCode = errCode;
    }

    public UCKnownException(ErrorCode code, String message, Throwable cause) {
        this(code.getCode(), code.name() + (message == null ? "" : ": " + message), cause);
    }

    public int errCode() {
        return mErrCode;
    }

    /** The innermost cause, or this exception when it has none. */
    public Throwable getRootCause() {
        Throwable t = this;
        while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        return t;
    }
}
