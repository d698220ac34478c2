/*
 * CMS item whose only own field, fileUrl, is read from the JSON key of the same name; @Keep guards
 * the class against code shrinking.
 */
package com.alrivik.feature.webwindow.nezha.plugin.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS配置：反诈提醒数据模型
 */

@Keep
public class AntiFraudTipsCmsData extends BaseCMSBizData {
    @JSONField(name = "fileUrl")
    public String fileUrl;
}
