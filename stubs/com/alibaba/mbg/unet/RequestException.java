// Stand-in for the maker's network engine SDK (not served by any registry): the base of the engine's request errors.
package com.alibaba.mbg.unet;

import java.io.IOException;

public abstract class RequestException extends IOException {
    protected RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The engine's error code for the failure. */
    public abstract int getErrorCode();

    /** The underlying exception, if any. */
    public abstract Throwable getException();
}
