/*
 * Holds a CMS business config entry that fastjson fills from the keys named in each JSONField;
 * enable keeps its default "1" when the key is absent.
 */
package com.alrivik.feature.social.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ThirdSocialAppConfigData extends BaseCMSBizData {
    @JSONField(name = "enable")
    public String enable = "1";

    @JSONField(name = "recheck_delay_time")
    public int recheck_delay_time;

    @JSONField(name = "short_url_regex")
    public String short_url_regex;
}
