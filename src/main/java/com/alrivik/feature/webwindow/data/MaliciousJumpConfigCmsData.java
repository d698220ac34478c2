/*
 * CMS data bean for jump-interception settings, filled by fastjson through the annotated JSON
 * names. @Keep stops shrinking from renaming the fields the reflection-based mapping needs.
 */
package com.alrivik.feature.webwindow.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class MaliciousJumpConfigCmsData extends BaseCMSBizData {
    @JSONField(name = "intercept")
    public boolean intercept;

    @JSONField(name = "pressTimeoutThreshold")
    public int pressTimeoutThreshold;

    @JSONField(name = "touchSlopRatio")
    public int touchSlopRatio;

    @JSONField(name = "autoJumpThreshold")
    public int autoJumpThreshold;

    @JSONField(name = "originHostWhiteList")
    public List<Host> originHostWhiteList;

    @JSONField(name = "targetHostWhiteList")
    public List<Host> targetHostWhiteList;

    /**
     * Each whitelist entry wraps a single host string.
     */
    @Keep
    public static class Host {
        @JSONField(name = "host")
        public String host;
    }
}
