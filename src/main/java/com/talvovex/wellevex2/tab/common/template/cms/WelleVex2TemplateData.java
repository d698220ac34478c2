/*
 * Describes one template entry parsed from CMS JSON, with each annotated field bound to the named
 * key. isGoEditItem and originData have no JSON key name and are set in code, and deepCopy clones
 * a record field by field.
 */
package com.talvovex.wellevex2.tab.common.template.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep stops code shrinking from removing or renaming this class, whose fields are bound by name.
 */
@Keep
public class WelleVex2TemplateData {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "featureId")
    public String featureId;
    @JSONField(name = "sizeId")
    public String sizeId;
    @JSONField(name = "polishId")
    public String polishId;
    @JSONField(name = "clarityId")
    public String clarityId;
    @JSONField(name = "bgmId")
    public String bgmId;

    @JSONField(name = "name")
    public String name;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "prompt")
    public String prompt;

    @JSONField(name = "coverImage")
    public String coverImage;
    @JSONField(name = "referImages")
    public List<WelleVex2TemplateReferImage> referImages;

    @JSONField(name = "tagIcon")
    public String tagIcon;
    @JSONField(name = "type")
    public String type;

    @JSONField(name = "linkUrl")
    public String linkUrl;

    /**
     * EditItemClickListener sets this to true on the synthetic item it sends to the adapter.
     */
    public boolean isGoEditItem;
    public Object originData;

    public WelleVex2TemplateData deepCopy() {
        WelleVex2TemplateData data = new WelleVex2TemplateData();
        data.id = id;
        data.type = type;
        data.title = title;
        data.name = name;
        data.prompt = prompt;
        data.clarityId = clarityId;
        data.featureId = featureId;
        data.sizeId = sizeId;
        data.polishId = polishId;
        data.bgmId = bgmId;
        // The list itself is copied, so adding or removing images on the copy leaves the original
        // list alone, but the WelleVex2TemplateReferImage objects inside are shared.
        data.referImages = referImages != null ? new ArrayList<>(referImages) : null;
        data.linkUrl = linkUrl;
        data.coverImage = coverImage;
        data.tagIcon = tagIcon;
        data.isGoEditItem = isGoEditItem;
        // originData is shared by reference, not cloned.
        data.originData = originData;
        return data;
    }
}
