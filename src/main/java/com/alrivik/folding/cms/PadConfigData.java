/*
 * Holds one entry of the pad configuration, parsed by fastjson, with each field filled from the
 * JSON key named in its @JSONField annotation. The flags and the screen size arrive as strings and
 * are read by PadConfigManager. @Keep preserves the names that this reflection needs.
 */
package com.alrivik.folding.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class PadConfigData extends BaseCMSBizData {
    @JSONField(name = "screen_inches")
    public String screenInches;
    @JSONField(name = "whitelist")
    public List<RegularData> whitelist;
    @JSONField(name = "blacklist")
    public List<RegularData> blacklist;
    @JSONField(name = "func_enable")
    public String funcEnable;
    @JSONField(name = "phone_enable")
    public String phoneEnable;
    @JSONField(name = "google_enable")
    public String googleEnable;

    @Keep
    public static class RegularData {
        @JSONField(name = "regular")
        public String regular;
    }
}
