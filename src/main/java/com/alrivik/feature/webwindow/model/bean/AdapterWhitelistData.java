/*
 * Receives a CMS config as two lists, regex patterns and URL prefixes, where each item wraps one
 * string under the JSON key "regular". fastjson fills each field from its JSONField name, and a
 * list stays null when its key is absent.
 */
package com.alrivik.feature.webwindow.model.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.ArrayList;

@Keep
public class AdapterWhitelistData extends BaseCMSBizData {

    @Keep
    public static class Regular {

        @JSONField(name = "regular")
        public String regular;
    }

    @JSONField(name = "regex")
    public ArrayList<Regular> regexList;

    @JSONField(name = "prefix_urls")
    public ArrayList<Regular> prefixUrls;
}
