/*
 * AI-video CMS config. It holds display texts and an icon, option lists of AiVideoFeatureData for
 * BGM, size and polish, and templates of AiVideoTemplateData. It also holds a head/tail frame
 * entry and default option ids. The switch and display-list fields are raw strings that are not
 * parsed here.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AiVideoData extends BaseCMSBizData {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "subtitle")
    public String subtitle;

    @JSONField(name = "placeholder")
    public String placeholder;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "bgmList")
    public List<AiVideoFeatureData> bgmList;

    @JSONField(name = "sizeList")
    public List<AiVideoFeatureData> sizeList;

    @JSONField(name = "polishList")
    public List<AiVideoFeatureData> polishList;

    @JSONField(name = "templateList")
    public List<AiVideoTemplateData> templateList;

    @JSONField(name = "headTailFrame")
    public AiVideoHeadTailFrameData headTailFrame;

    /**
     * Default ids are strings, the same type as the id of each AiVideoFeatureData option.
     */
    @JSONField(name = "defaultSizeId")
    public String defaultSizeId;

    @JSONField(name = "defaultBgmId")
    public String defaultBgmId;

    @JSONField(name = "defaultPolishId")
    public String defaultPolishId;

    @JSONField(name = "template_switch")
    public String templateSwitch;

    /**
     * Kept as a single raw string, not split into a list here.
     */
    @JSONField(name = "funcDisplayList")
    public String funcDisplayList;

    @JSONField(name = "exploreMoreImg")
    public String exploreMoreImg;

    @JSONField(name = "exploreMoreUrl")
    public String exploreMoreUrl;
}
