/*
 * Checked exception that carries a message and an integer reason code, read back through
 * getReason.
 */
package com.bririlin.skcamera.core;

public class SKCaptureFailure extends Exception {

    private final int mReason;

    public SKCaptureFailure(int reason, String message) {
        super(message);
        mReason = reason;
    }

    public int getReason() {
        return mReason;
    }
}
