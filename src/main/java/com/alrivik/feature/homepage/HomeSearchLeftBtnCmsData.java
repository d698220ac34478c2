/*
 * CMS entry for the home search-bar left button: four fields are mapped from JSON, while iconPath
 * is filled in locally.
 */
package com.alrivik.feature.homepage;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class HomeSearchLeftBtnCmsData extends BaseCMSBizData {
    @JSONField(name = "key")
    public String key;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "deeplink")
    public String deeplink;
    @JSONField(name = "enable")
    public String enable;

    public String iconPath;
}
