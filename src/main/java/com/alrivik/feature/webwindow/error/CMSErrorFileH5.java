/*
 * Fastjson maps the JSON key file_url onto the single public field, and @Keep keeps the class from
 * shrinking.
 */
package com.alrivik.feature.webwindow.error;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * h5错误页cms数据解析
 */
@Keep
public class CMSErrorFileH5 extends BaseCMSBizData {
    @JSONField(name = "file_url")
    public String file_url;
}
