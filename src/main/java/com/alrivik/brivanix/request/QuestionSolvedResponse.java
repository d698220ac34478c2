/*
 * Carries the outcome of a question-solving request: either an error code with its message, or a
 * 200 result as text, optionally with the raw bytes it was decoded from.
 */
package com.alrivik.brivanix.request;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class QuestionSolvedResponse {
    public final String data;
    public final int code;
    public final String errorMessage;
    /**
     * Null unless the instance was built from bytes.
     */
    public byte[] bytes;
    // 客户端埋点数据
    public HashMap<String, String> statMap;

    public byte[] getBytes() {
        return bytes;
    }

    public QuestionSolvedResponse(int code, String errorMessage) {
        data = null;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public QuestionSolvedResponse(String data) {
        code = 200;
        this.data = data;
        this.errorMessage = null;
    }

    /**
     * Decodes with the platform default charset; a null array throws NullPointerException.
     */
    public QuestionSolvedResponse(byte[] bytes) {
        code = 200;
        this.bytes = bytes;
        this.data = new String(bytes);
        this.errorMessage = null;
    }
}
