/*
 * CMS record for an active banner in the idea feed: photo, link, title, body text, colour, a
 * second photo and link, and an id, all kept as strings. There are no accessors, so callers read
 * the public fields directly.
 */
package com.talvovex.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class AiIdeaFeedActiveBannerData extends BaseCMSBizData {

    @JSONField(name = "photo")
    public String photo;
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "mainbody")
    public String mainbody;
    @JSONField(name = "color")
    public String color;
    /**
     * The JSON keys keep their underscores here, so reco_photo and reco_link map to the keys of
     * the same spelling.
     */
    @JSONField(name = "reco_photo")
    public String reco_photo;
    @JSONField(name = "reco_link")
    public String reco_link;
    @JSONField(name = "id")
    public String id;

}
