/*
 * CMS switches for dynamic AI tool navigation: two string flags and an exposure day count, each
 * read from its snake_case JSON key.
 */
package com.alrivik.feature.navigation.cms.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class AiToolNaviDynamicData extends BaseCMSBizData {

    @JSONField(name = "func_switch")
    public String funcEnable;

    @JSONField(name = "expose_day")
    public int exposeDay;

    @JSONField(name = "dynamic_switch")
    public String dynamicEnable;
}
