/*
 * Maps a CMS config holding a switch, kept as a raw string under "func_switch", and a whitelist of
 * url entries. fastjson fills both fields and leaves either null when its key is absent.
 */
package com.alrivik.feature.webwindow.model.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ThirdSiteDeeplinkData extends BaseCMSBizData {

    @Keep
    public static class WhitelistData {

        @JSONField(name = "url")
        public String url;
    }

    @JSONField(name = "func_switch")
    public String funcSwitch;
    @JSONField(name = "whitelist")
    public List<WhitelistData> whitelist;
}
