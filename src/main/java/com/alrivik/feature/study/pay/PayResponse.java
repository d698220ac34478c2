/*
 * Wraps the outcome of a pay request: a Code, an optional message, typed data and a string map of
 * stats. The static success and fail factories build an instance and attach the stat map. The
 * threaded callbacks in this package pass each instance to PayStatReporter first and then to their
 * wrapped callback.
 */
package com.alrivik.feature.study.pay;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

@Keep
public class PayResponse<T> {

    /**
     * Each constant carries a short string, returned by getName, that differs from the enum's
     * name(); for example FAIL_JSON_PARSE gives "json_error".
     */
    public enum Code {

        /**
         * 成功
         */
        SUCCESS("success"),
        /**
         * 未知失败
         */
        FAIL_UNKNOWN("unknwon"),
        /**
         * mtop 返回错误
         */
        FAIL_MTOP("mtop_error"),
        /**
         * json 解析错误
         */
        FAIL_JSON_PARSE("json_error"),
        /**
         * 业务接口请求错误
         */
        FAIL_BUSINESS_API("bus_api_error"),
        /**
         * 网络请求错误
         */
        FAIL_HTTP("http_error");

        private final String mName;

        Code(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    @NonNull
    private Code code;

    @Nullable
    private String message;

    @Nullable
    private T data;

    /**
     * Stored by reference exactly as passed in, and may be null; getStat hides the null case.
     */
    private Map<String, String> stat;

    public static <T> PayResponse<T> success(Map<String, String> stat, @Nullable T data) {
        PayResponse<T> p = new PayResponse<>(Code.SUCCESS, data);
        p.setStat(stat);
        return p;
    }

    /**
     * Builds a failure with FAIL_UNKNOWN, no message and null data.
     */
    public static <T> PayResponse<T> fail(Map<String, String> stat) {
        PayResponse<T> p = new PayResponse<>(Code.FAIL_UNKNOWN, null);
        p.setStat(stat);
        return p;
    }

    public static <T> PayResponse<T> fail(@NonNull Code code, String message, Map<String, String> stat, @Nullable T data) {
        // setMessage returns this, so it chains onto the constructor here, but setStat returns
        // void, so it needs its own statement.
        PayResponse<T> p = new PayResponse<>(code, data).setMessage(message);
        p.setStat(stat);
        return p;
    }

    public PayResponse() {
    }

    public PayResponse(@NonNull Code code, @Nullable T data) {
        this.code = code;
        this.data = data;
    }

    @NonNull
    public Code getCode() {
        return code;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public PayResponse<T> setCode(@NonNull Code code) {
        this.code = code;
        return this;
    }

    public PayResponse<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public PayResponse<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public Map<String, String> getStat() {
        // With no map set, a fresh empty HashMap is returned but not stored, so entries a caller
        // puts into it are lost.
        return stat == null ? new HashMap<>() : stat;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }
}
