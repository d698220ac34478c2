/*
 * CMS biz entry for the cloud-drive bubble settings, bound by fastjson from the JSON keys in its
 * annotations and read by CloudDriveBubbleManager.
 */
package com.alrivik.ui.bubble.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CmsCloudDriveData extends BaseCMSBizData {

    @JSONField(name = "bubble_trigger_enable")
    public boolean bubbleTriggerEnable;

    @JSONField(name = "bubble_time_interval")
    public int bubbleTimeInterval;

    @JSONField(name = "bubble_show_duration")
    public int bubbleShowDuration;

    /**
     * Per-channel settings read from the buble_channel_map key, each with its own enable flag,
     * cold-start flag, daily auth limit and priority.
     */
    @JSONField(name = "buble_channel_map")
    public CloudBubbleConfig[] bubbleConfigs;

    public static class CloudBubbleConfig {
        @JSONField(name = "bubble_channel")
        public String bubbleChannel;

        @JSONField(name = "bubble_channel_enable")
        public boolean bubbleChannelEnable;

        @JSONField(name = "cold_start_trigger_only")
        public boolean coldStartTriggerOnly;

        @JSONField(name = "auth_max_of_day")
        public int authMaxOfDay;

        @JSONField(name = "bubble_channel_priority")
        public int bubbleChannelPriority;
    }

}
