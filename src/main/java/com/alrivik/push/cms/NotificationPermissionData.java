/*
 * CMS payload that fastjson binds from its JSON keys, holding the title, description, scenes and
 * limits for a notification-permission prompt. @Keep keeps the fields for that binding.
 */
package com.alrivik.push.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class NotificationPermissionData extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "scene_array")
    public List<String> sceneList;
    @JSONField(name = "time_gap")
    public double timeGap;
    /**
     * Stays -1 when the JSON has no max_count key.
     */
    @JSONField(name = "max_count")
    public int maxCount = -1;
}
