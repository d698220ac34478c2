/*
 * Checked exception that pairs a numeric errorCode with the usual message and cause; toString
 * prints both, e.g. {errorCode=151, message=...}.
 */
package com.alrivik.feature.wama.callback;

public class QuarkDAIError extends Exception {
    public int errorCode;

    public QuarkDAIError() {
    }

    /**
     * Codes 201, 151, 113 and 111 get a built-in message (151 gives the timeout text); any other
     * code yields a null message.
     */
    public QuarkDAIError(int errorCode) {
        this(errorCode, errorCode == 201 ? "参数错误" : errorCode == 151 ? "运行超时" : errorCode == 113 ? "数据通道读取已被禁止" : errorCode == 111 ? "数据通道写入已被禁止" : null);
    }

    public QuarkDAIError(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public QuarkDAIError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "{errorCode=" + this.errorCode + ", message=" + getMessage() + "}";
    }
}
