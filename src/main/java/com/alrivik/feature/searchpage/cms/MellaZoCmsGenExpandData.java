/*
 * Flat CMS record for two entries, an expand list and high-definition repair. Each entry has a
 * title, an icon, an id and an integer index. The high-definition entry has only a dark icon
 * field.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class MellaZoCmsGenExpandData extends BaseCMSBizData {

    //详细伸缩列表
    @JSONField(name = "ai_expand_icon")
    public String ai_expand_icon;

    @JSONField(name = "ai_expand_title")
    public String ai_expand_title;

    @JSONField(name = "ai_expand_id")
    public String ai_expand_id;

    /**
     * An int, so an absent index reads as 0.
     */
    @JSONField(name = "ai_expand_index")
    public int ai_expand_index;



    //高清修复
    @JSONField(name = "ai_high_defination_titile")
    public String ai_high_defination_titile;

    @JSONField(name = "ai_high_defination_icon_dark")
    public String ai_high_defination_icon_dark;

    @JSONField(name = "ai_high_defination_id")
    public String ai_high_defination_id;

    /**
     * An int, so an absent index reads as 0.
     */
    @JSONField(name = "ai_high_defination_index")
    public int ai_high_defination_index;
}
