/*
 * Plain data classes for a JSON response from the ASR web service. They hold a channel id, code,
 * route and a nested data block with round ids, session id, type and text content. fastjson maps
 * each field by the name in its JSONField annotation.
 */
package com.alrivik.feature.qkasr;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Keep stops code shrinking from removing or renaming these classes and fields, which name-based
 * JSON mapping needs.
 */
@Keep
public class QkASRWebResponseData {
    @Keep
    public static class Content {
        @JSONField(name = "text")
        public String text;
    }

    @Keep
    public static class WebData {
        @JSONField(name = "newRoundId")
        public String newRoundId;
        @JSONField(name = "roundId")
        public String roundId;
        @JSONField(name = "sessionId")
        public String sessionId;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "content")
        public Content content;
    }

    /**
     * The JSON key "chid" is read into chId.
     */
    @JSONField(name = "chid")
    public String chId;
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "route")
    public String route;
    /**
     * The JSON key "data" fills webData.
     */
    @JSONField(name = "data")
    public WebData webData;
}
