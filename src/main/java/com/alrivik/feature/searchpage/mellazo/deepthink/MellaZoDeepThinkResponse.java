/*
 * Maps a deep-think JSON response with fastjson: code, msg and a data block with the query, an id,
 * a status and a list of thinking and content pairs. @Keep stops shrinking tools from removing or
 * renaming the members that reflection-based mapping needs. Four fields marked serialize=false
 * carry client-side context and are left out when the object is written back to JSON.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams;

import java.util.List;

@Keep
public class MellaZoDeepThinkResponse {

    public static final int STATUS_COMPLETE = 1;
    public static final int STATUS_SENDING = 0;
    public static final int STATUS_THINK_FAIL_R1 = 2;
    public static final int STATUS_SAFE_FAIL = 3;

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public DeepThinkData data;

    /**
     * Excluded from serialization; the owner fills these in after parsing.
     */
    @JSONField(serialize = false)
    public String originJsonString;

    @JSONField(serialize = false)
    public boolean isDeepThink;

    @JSONField(serialize = false)
    public String event;

    @JSONField(serialize = false)
    public MellaZoUrlQueryParams mellaZoUrlQueryParams;

    @Keep
    public static class DeepThinkData {
        @JSONField(name = "query")
        public String query;

        @JSONField(name = "deep_thinking_id")
        public String deep_thinking_id;

        @JSONField(name = "status")
        public int status;

        /**
         * Null when the response has no messages array.
         */
        @JSONField(name = "messages")
        public List<DTMessage> messages;
    }

    @Keep
    public static class DTMessage {
        @JSONField(name = "thinking")
        public String thinking;

        @JSONField(name = "content")
        public String content;
    }
}
