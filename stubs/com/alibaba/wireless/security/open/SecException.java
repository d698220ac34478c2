// Stand-in for the maker's security SDK (not taken from any registry): a security component error with its code.
// Unchecked here, so callers' catch blocks stay valid whether or not a call can raise it.
package com.alibaba.wireless.security.open;

public class SecException extends RuntimeException {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecException(int errorCode) {
        this("security error " + errorCode, errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
