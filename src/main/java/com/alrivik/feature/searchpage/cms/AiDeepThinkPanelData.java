/*
 * Fastjson-mapped CMS entry with a subtitle and a switch read from func_ keys. The switch stays a
 * raw string.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class AiDeepThinkPanelData extends BaseCMSBizData {


    @JSONField(name = "func_subtitle")
    public String subtitle;

    @JSONField(name = "func_switch")
    public String funcSwitch;

}
