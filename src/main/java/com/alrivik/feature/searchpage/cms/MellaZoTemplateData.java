/*
 * One template entry. JSON keys starting with "template" map onto shorter field names: size from
 * SizeId, clarity from DefinitionId, feature from StyleId and polish from AutoPolishId.
 * localIconPath, addByUser, isMoreItem and imageExtData have no @JSONField name and start as null
 * or false unless set after parsing.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class MellaZoTemplateData {
    @JSONField(name = "templateWeight")
    public int templateWeight;

    @JSONField(name = "templatePrompt")
    public String prompt;

    @JSONField(name = "templateId")
    public String templateId;

    @JSONField(name = "templateSizeId")
    public String sizeId;

    @JSONField(name = "templateDefinitionId")
    public String clarityId;

    @JSONField(name = "templateStyleId")
    public String featureId;

    @JSONField(name = "templateAutoPolishId")
    public String polishId;

    @JSONField(name = "templateImage")
    public String image;

    public String localIconPath;

    @JSONField(name = "templateImagePath")
    public String templateImagePath;

    @JSONField(name = "linkUrl")
    public String linkUrl;

    // true if user added.
    public boolean addByUser;

    public boolean isMoreItem;

    public MellaZoImageExtData imageExtData;
}
