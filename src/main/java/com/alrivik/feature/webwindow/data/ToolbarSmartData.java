/*
 * CMS data bean mapped by fastjson from the keys "model", "score" and "enable". Missing keys leave
 * Java defaults such as 0 and false.
 */
package com.alrivik.feature.webwindow.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ToolbarSmartData extends BaseCMSBizData {
    /**
     * 模型名称
     */
    @JSONField(name = "model")
    public String model;

    /**
     * 分数
     */
    @JSONField(name = "score")
    public float score;

    /**
     * 是否开启
     */
    @JSONField(name = "enable")
    public boolean enable;
}
