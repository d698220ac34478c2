/*
 * Fastjson-mapped server reply for recorded messages: a status code (the controller treats 2000000
 * as success), a message text, and a list of items. Each item carries an id, an author nickname,
 * text and relative_time_at, the playback offset the controller sorts and matches by.
 */
package com.evvevel.interact.business.playback.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EvveVelRecordMessageResponse {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public ResponseData data;

    public static class ResponseData {

        @JSONField(name = "list")
        public List<MessageItem> list;
    }

    public static class MessageItem {

        @JSONField(name = "msg_id")
        public String msg_id;

        @JSONField(name = "author")
        public Author author;

        @JSONField(name = "data")
        public MessageData data;
    }

    public static class Author {

        @JSONField(name = "nickname")
        public String nickname;
    }

    public static class MessageData {

        @JSONField(name = "text")
        public String text;

        @JSONField(name = "relative_time_at")
        public int relative_time_at;
    }

}
