/*
 * CMS biz entry that maps the task_type and task_title JSON keys to public string fields.
 */
package com.alrivik.ui.bubble.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CmsCloudDriveBubbleTitleData extends BaseCMSBizData {
    @JSONField(name = "task_type")
    public String taskType;
    @JSONField(name = "task_title")
    public String taskTitle;
}
