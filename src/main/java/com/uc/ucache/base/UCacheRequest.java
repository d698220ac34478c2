/*
 * Holds the parameters of one cache download request as public fields, with a priority that
 * defaults to MEDIUM and a separate mutable extras map created for each instance.
 */
package com.uc.ucache.base;

import java.util.HashMap;
import java.util.Map;

public class UCacheRequest {

    public String url;

    /**
     * 请求方式
     */
    public String method;
    public int timeout;

    /**
     * 请求类型：1 普通下载，2 重定向后的升级下载
     */
    public int requestType;

    /**
     * 请求的 bundle 名称
     */
    public String bundleName;

    /**
     * 请求头
     */
    public Map<String, String> headers;

    /**
     * 优先级
     */
    public Priority priority = Priority.MEDIUM;

    /**
     * 附加数据
     */
    public Map<String, Object> extras = new HashMap<>();

    /**
     * Levels carry integers from 0 (LOW) to 3 (URGENT), so getValue lets callers order them
     * numerically.
     */
    public enum Priority {
        LOW(0),
        MEDIUM(1),
        HIGH(2),
        URGENT(3);

        private int mValue;

        Priority(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

}
