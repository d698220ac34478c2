/*
 * Abstract base for CMS strong-tip settings. fastjson fills the start, action, title and subtitle
 * fields from their JSON keys, and subclasses supply the style. Stop and refresh stay false unless
 * a subclass overrides them.
 */
package com.alrivik.feature.video.cloudcms.buffer;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public abstract class AbsBufferStrongTipsData extends BaseCMSBizData {

    @JSONField(name = "strong_tips_start")
    public int strongTipsStart;
    @JSONField(name = "strong_tips_action")
    public String strongTipsAction;
    @JSONField(name = "strong_tips_title")
    public String strongTipsTitle;
    @JSONField(name = "strong_tips_subtitle")
    public String strongTipsSubTitle;

    abstract public int getTipStyle();

    public boolean isStrongTipsStop() {
        return false;
    }

    public boolean showRefresh() {
        return false;
    }
}
