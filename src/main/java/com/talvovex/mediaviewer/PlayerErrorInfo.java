/*
 * Mutable holder pairing a player error code with a nullable message; the code starts at 0 and the
 * message at an empty string until set.
 */
package com.talvovex.mediaviewer;

import org.jetbrains.annotations.Nullable;

public final class PlayerErrorInfo {
    private int errorCode;

    @Nullable
    private String errorMessage = "";

    public final int getErrorCode() {
        return this.errorCode;
    }

    @Nullable
    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
