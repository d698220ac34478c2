/*
 * fastjson target for a reply whose data carries only a list of StreamListItem entries under
 * stream_list; missing keys leave fields null.
 */
package com.evvevel.interact.business.live.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.evvevel.interact.business.live.response.bean.StreamListItem;

import java.util.List;

public class EvveVelPullStreamResponse {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public StreamData data;

    public static class StreamData {
        @JSONField(name = "stream_list")
        public List<StreamListItem> stream_list;
    }
}
