/*
 * Holds one CMS-delivered seek bar styling entry: tag_id, seekbar_bg_left, seekbar_bg_right and
 * seekbar_thumb are mapped from JSON keys by @JSONField, while seekbar_thumb_path has no such
 * annotation.
 */
package com.alrivik.feature.video.atmosphere;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AtmosphereConfigData extends BaseCMSBizData {
    @JSONField(name = "tag_id")
    public String tag_id;
    @JSONField(name = "seekbar_bg_left")
    public String seekbar_bg_left;
    @JSONField(name = "seekbar_bg_right")
    public String seekbar_bg_right;
    @JSONField(name = "seekbar_thumb")
    public String seekbar_thumb;
    public String seekbar_thumb_path;
}
