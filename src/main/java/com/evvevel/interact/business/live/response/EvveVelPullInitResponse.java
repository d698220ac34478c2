/*
 * fastjson target for a reply whose data carries both a stream list and interaction data, mapped
 * by @JSONField key names.
 */
package com.evvevel.interact.business.live.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.evvevel.interact.business.live.response.bean.InteractData;
import com.evvevel.interact.business.live.response.bean.StreamListItem;

import java.util.List;

public class EvveVelPullInitResponse {


    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public PullInitData data;

    /**
     * Reuses the StreamListItem and InteractData beans of the stream-only and interaction-query
     * replies.
     */
    public static class PullInitData {
        @JSONField(name = "stream_list")
        public List<StreamListItem> stream_list;

        @JSONField(name = "interact")
        public InteractData interact;
    }

}
