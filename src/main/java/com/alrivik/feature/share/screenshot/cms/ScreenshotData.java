/*
 * CMS item with a title and a URL, each filled by fastjson from the JSON key of the same name.
 */
package com.alrivik.feature.share.screenshot.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ScreenshotData extends BaseCMSBizData {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "url")
    public String url;
}
