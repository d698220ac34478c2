/*
 * CMS item whose only own field is a string read from the JSON key txt_file.
 */
package com.alrivik.feature.webwindow.nezha.plugin.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS配置：网页主题色JS数据模型
 */

@Keep
public class ThemeColorJsData extends BaseCMSBizData {

    @JSONField(name = "txt_file")
    public String txtFile;

}
