/*
 * Plain fastjson target for a reply carrying code, msg and a data object about a live session;
 * each @JSONField name maps a JSON key onto a public field. Keys absent from the JSON leave fields
 * at Java defaults, so int statuses and counts read 0 and strings null. Unlike the other replies
 * in this package, code is a String.
 */
package com.evvevel.interact.business.live.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EvveVelDetailResponse {

    @JSONField(name = "code")
    public String code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public LiveData data;

    /**
     * Session payload: identifiers, live and record status as ints, and three nested groups for
     * base, anchor and counter info.
     */
    public static class LiveData {
        @JSONField(name = "biz_info")
        public String bizInfo;
        @JSONField(name = "evvevel_id")
        public String evvevel_id;
        @JSONField(name = "room_id")
        public String room_id;
        @JSONField(name = "live_cid")
        public String live_cid;
        @JSONField(name = "live_status")
        public int live_status;
        @JSONField(name = "record_status")
        public int record_status;
        @JSONField(name = "biz_id")
        public String biz_id;
        @JSONField(name = "ums_id")
        public String ums_id;
        @JSONField(name = "base_info")
        public BaseInfo baseInfo;
        @JSONField(name = "anchor_info")
        public AnchorInfo anchorInfo;
        @JSONField(name = "incr_info")
        public IncrInfo incrInfo;
    }

    /**
     * Begin and end times are kept as the strings received, with no parsing; cover_infos holds a
     * list of covers, each with its own url and size.
     */
    public static class BaseInfo {
        @JSONField(name = "live_begin_time")
        public String live_begin_time;
        @JSONField(name = "live_end_time")
        public String live_end_time;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "cover_url")
        public String cover_url;
        @JSONField(name = "cover_infos")
        public List<CoverInfo> cover_infos;
    }

    public static class CoverInfo {
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "width")
        public int width;
        @JSONField(name = "height")
        public int height;
    }

    /**
     * follow_status is kept as the raw int sent by the server and is not interpreted here.
     */
    public static class AnchorInfo {
        @JSONField(name = "anchor_id")
        public String anchor_id;
        @JSONField(name = "nickname")
        public String nickname;
        @JSONField(name = "avatar")
        public String avatar;
        @JSONField(name = "intro")
        public String intro;
        @JSONField(name = "follow_status")
        public int follow_status;
    }

    /**
     * Counters default to 0 when the reply omits them.
     */
    public static class IncrInfo {
        @JSONField(name = "online_user_count")
        public int online_user_count;
        @JSONField(name = "like_count")
        public int like_count;
    }
}
