/*
 * fastjson binds a reply's "code" string and its "data.success" flag; data stays null when the
 * reply has no "data" object.
 */
package com.alrivik.feature.study.userop.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SKPullRetainResult {

    @JSONField(name = "code")
    public String code;

    @JSONField(name = "data")
    public Data data;

    public static class Data {
        @JSONField(name = "success")
        public boolean success;
    }
}
