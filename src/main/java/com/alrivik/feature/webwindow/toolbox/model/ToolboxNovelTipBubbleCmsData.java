/*
 * Maps a CMS entry with two string fields that fastjson reads from "tip_switch" and "tip_text";
 * nothing here decides which switch values turn the tip on.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ToolboxNovelTipBubbleCmsData extends BaseCMSBizData {
    /**
     * 工具箱中 “阅读模式” icon上方气泡运营提示语的开关
     */
    @JSONField(name = "tip_switch")
    public String tipSwitch;

    /**
     * 工具箱中 “阅读模式” icon上方气泡运营提示语的文案
     */
    @JSONField(name = "tip_text")
    public String tipText;


}
