/*
 * Carries one rule-engine node outcome: either a value or an error code with a message. setValue
 * marks the result valid only for a non-null value and turns null into code -503. The typed
 * getters return -502 when the stored value has another type, so isValid and the type are what
 * separate real values from errors.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.Nullable;

/**
 * 规则引擎节点返回对象
 */
public class RuleResult {
    public static final int ERROR_CODE_401 = -401;
    public static final int ERROR_CODE_402 = -402;
    public static final int ERROR_CODE_403 = -403;
    public static final int ERROR_CODE_404 = -404;
    public static final int ERROR_CODE_501 = -501;
    public static final int ERROR_CODE_502 = -502;  //本地数据类型错误
    public static final int ERROR_CODE_503 = -503;  //规则引擎返回异常数据null

    /**
     * True only after setValue with a non-null value; both constructors and reset clear it.
     */
    private boolean hasValue;
    private int errorCode;
    @Nullable
    private String errorMessage;
    @Nullable
    private Object value;

    /**
     * The no-argument form leaves errorCode at 0 and the message null.
     */
    public RuleResult() {
        hasValue = false;
    }

    public RuleResult(int errorCode, @Nullable String errorMessage) {
        hasValue = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public void reset(int errorCode, @Nullable String errorMessage) {
        this.hasValue = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setValue(@Nullable Object value) {
        if (value == null) {
            this.hasValue = false;
            // A null value becomes code -503 and leaves the message unchanged.
            this.errorCode = ERROR_CODE_503;
            this.value = null;
        } else {
            // A non-null value leaves errorCode as it was, so an earlier code is still readable
            // after a success.
            this.hasValue = true;
            this.value = value;
        }
    }

    public boolean isValid(){
        return hasValue && value != null;
    }

    /** One-line form for logs, e.g. "code=-404, msg=, value=null". */
    public String toLogString() {
        return "code=" + errorCode + ", msg=" + errorMessage + ", value=" + value;
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    @Nullable
    public String getValueAsString() {
        return value != null ? value.toString() : null;
    }

    public int getIntValue() {
        // Only a boxed Integer matches; for example, a Long 5 returns -502.
        if (value instanceof Integer) {
            return (int) value;
        } else {
            return ERROR_CODE_502;
        }
    }

    public double getDoubleValue() {
        // Only a Double matches; for example, an Integer 3 returns -502.0 rather than 3.0.
        if (value instanceof Double) {
            return (double) value;
        } else {
            return ERROR_CODE_502;
        }
    }

    public Number getNumberValue() {
        // Accepts any Number. Any other value, null included, returns -502 boxed as an Integer.
        if (value instanceof Number) {
            return (Number) value;
        } else {
            return ERROR_CODE_502;
        }
    }
}
