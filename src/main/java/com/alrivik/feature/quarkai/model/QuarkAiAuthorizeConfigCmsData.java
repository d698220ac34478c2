/*
 * Holds CMS-delivered settings for an authorization prompt: a title, a message, and two lists
 * whose entries each carry one string named regular. fastjson maps these from JSON through the
 * field annotations.
 */
package com.alrivik.feature.quarkai.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class QuarkAiAuthorizeConfigCmsData extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "highlights")
    public List<Regular> highlights;

    @JSONField(name = "deeplinks")
    public List<Regular> deeplinks;

    @Keep
    public static class Regular {
        @JSONField(name = "regular")
        public String regular;
    }
}
