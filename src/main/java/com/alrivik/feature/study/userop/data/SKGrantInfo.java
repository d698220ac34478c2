/*
 * fastjson binds the JSON "data" object into Data, which holds a message string and a success
 * flag.
 */
package com.alrivik.feature.study.userop.data;

import com.alibaba.fastjson.annotation.JSONField;

public class SKGrantInfo {
    @JSONField(name = "data")
    public Data data;

    public static class Data {
        @JSONField(name = "msg")
        public String msg;

        @JSONField(name = "success")
        public boolean success;
    }
}
