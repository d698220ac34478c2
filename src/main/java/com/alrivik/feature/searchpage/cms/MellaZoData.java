/*
 * AI image CMS config. It holds display texts, an icon, and option lists for feature, size,
 * clarity and polish. It also holds operation templates and prompt groups, each option's default
 * id, a template switch string and an explore-more image and URL.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class MellaZoData extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "subtitle")
    public String subtitle;

    @JSONField(name = "placeholder")
    public String placeholder;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "featureList")
    public List<MellaZoFeatureData> featureList;

    @JSONField(name = "sizeList")
    public List<MellaZoFeatureData> sizeList;

    @JSONField(name = "clarityList")
    public List<MellaZoFeatureData> clarityList;

    @JSONField(name = "polishList")
    public List<MellaZoFeatureData> polishList;

    /**
     * Uses MellaZoOperaTemplateData, not MellaZoTemplateData, which the template modules use.
     */
    @JSONField(name = "templateList")
    public List<MellaZoOperaTemplateData> templateList;

    @JSONField(name = "defaultFeatureId")
    public String defaultFeatureId;

    @JSONField(name = "defaultSizeId")
    public String defaultSizeId;

    @JSONField(name = "defaultClarityId")
    public String defaultClarityId;

    @JSONField(name = "defaultPolishId")
    public String defaultPolishId;

    @JSONField(name = "template_switch")
    public String templateSwitch;

    @JSONField(name = "promptList")
    public List<MellaZoPromptData> promptList;

    @JSONField(name = "exploreMoreImg")
    public String exploreMoreImg;

    @JSONField(name = "exploreMoreUrl")
    public String exploreMoreUrl;

}
