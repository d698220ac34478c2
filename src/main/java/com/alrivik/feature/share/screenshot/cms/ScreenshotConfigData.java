/*
 * Holds the parsed CMS payload for the screenshot share menu: a list of title and URL entries plus
 * a host list named blackList. fastjson fills each field from the JSON key given in its
 * annotation, and @Keep keeps the fields' names for that lookup.
 */
package com.alrivik.feature.share.screenshot.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ScreenshotConfigData extends BaseCMSBizData {

    @JSONField(name = "list")
    public List<MenuBean> list;

    @JSONField(name = "blackList")
    public List<Host> blackList;

    @Keep
    public static class MenuBean {
        @JSONField(name = "title")
        public String title;

        @JSONField(name = "url")
        public String url;
    }

    @Keep
    public static class Host {
        @JSONField(name = "host")
        public String host;
    }
}
