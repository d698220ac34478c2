/*
 * Maps a JSON response onto nested public fields through fastjson: an envelope with trace id,
 * message, status and a data block; the data block with finished, nextPos, unreadCount, popType
 * and a list of entries; each entry with type, titles, time, read status, url and a content block
 * holding pwdId, passCode and a list of files. @Keep stops the shrinker from renaming the classes
 * and members that fastjson binds by reflection.
 */
package com.alrivik.feature.updatesubscription.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class UpdateDataBean {

    @JSONField(name = "trace_id")
    public String traceId;

    @JSONField(name = "message")
    public String message;

    /**
     * A key missing from the payload leaves a primitive field at 0 or false and an object field
     * null.
     */
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "data")
    public UpdateListDataBean data;

    @Keep
    public static class UpdateListDataBean {

        @JSONField(name = "finished")
        public boolean finished;

        @JSONField(name = "next_pos")
        public int nextPos;

        @JSONField(name = "unread_count")
        public int unreadCount;

        @JSONField(name = "pop_type")
        public String popType;

        @JSONField(name = "list")
        public List<ListBean> list;

        @Keep
        public static class ListBean {

            @JSONField(name = "type")
            public String type;

            @JSONField(name = "type_name")
            public String typeName;

            @JSONField(name = "title")
            public String title;

            /**
             * Several Java names differ from their JSON keys (subtitle, contentBean,
             * specficDataList). Binding follows the annotation, so a Java field can be renamed
             * freely, but the name value must match the payload key.
             */
            @JSONField(name = "sub_title")
            public String subtitle;

            @JSONField(name = "msg_time")
            public long msgTime;

            @JSONField(name = "read_status")
            public int readStatus;

            @JSONField(name = "url")
            public String url;

            @JSONField(name = "content")
            public ContentBean contentBean;

            @Keep
            public static class ContentBean {

                @JSONField(name = "pwd_id")
                public String pwdId;

                @JSONField(name = "passcode")
                public String passCode;

                @JSONField(name = "specfic_files")
                public List<SpecficData> specficDataList;

                @Keep
                public static class SpecficData {
                    @JSONField(name = "file_name")
                    public String fileName;
                }
            }
        }
    }
}
