package com.bririlin.kmp.kmp_clouddrive.share.service;

import androidx.annotation.Nullable;

/**
 * Base of the share service's responses: success, error code and message of the envelope. A null
 * envelope (request or decode failure) counts as a failure with code -1 and an empty message.
 */
public class QuaroZaResponse {

    private final boolean success;
    private int errCode;
    private final String message;

    public QuaroZaResponse(@Nullable BaseResponse response) {
        this.success = response != null && response.getCode() == 0 && response.getStatus() == 200;
        this.errCode = response != null ? response.getCode() : -1;
        this.message = response != null && response.getMessage() != null ? response.getMessage() : "";
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrCode() {
        return errCode;
    }

    /** Lets a response whose payload carries its own inner code report that one instead. */
    protected void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QuaroZaResponse{success=" + success + ", errCode=" + errCode + ", message=" + message + "}";
    }
}
