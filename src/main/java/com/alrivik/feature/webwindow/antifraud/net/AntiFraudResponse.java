package com.alrivik.feature.webwindow.antifraud.net;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Parsed with fastjson; each JSONField name must match the response key.
 */
@Keep
public class AntiFraudResponse {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "data")
    public Data data;

    @Keep
    public static class Data {
        @JSONField(name = "block")
        public int block;
    }

}
