/*
 * Immutable outcome of one finish task: a success flag plus a status code.
 */
package com.alrivik.feature.study.edit.result.domain.data;

public class FinishResult {
    @Code
    private final int code;
    private final boolean success;

    public FinishResult(boolean success, @Code int code) {
        this.code = code;
        this.success = success;
    }

    @Code
    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Code values: zero for NONE, negatives for the failure kinds.
     */
    public @interface Code {
        int NONE = 0;
        int OVER_MAX_COUNT = -1;
        int DISABLE = -2;

        int UNKNOWN_ERROR = -999;
    }
}
