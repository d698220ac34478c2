// Stand-in for the embedded web engine SDK (not served by any registry): the engine's start-up error codes; report() raises
// the code as an UCKnownException, so a failed check stops the start-up that made it.
package com.uc.webview.base;

public enum ErrorCode {
    COMPATIABLE_NOT_SUPPORT_ANDROID_VERSION(1),
    COMPATIABLE_NOT_SUPPORT_CORE_VERSION(2),
    INIT_CORE_ENGINE_FAILED(3),
    LOAD_NATIVE_LIB_FAILED(4);

    private final int mCode;

    ErrorCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public void report(String message) {
        throw new UCKnownException(this, message, null);
    }

    public void report(Throwable cause) {
        throw new UCKnownException(this, cause == null ? null : cause.getMessage(), cause);
    }

    public void report(Object detail, Throwable cause) {
        throw new UCKnownException(this, String.valueOf(detail), cause);
    }
}
