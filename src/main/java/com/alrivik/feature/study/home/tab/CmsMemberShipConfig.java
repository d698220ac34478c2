/*
 * Maps a membership CMS payload, read with fastjson, onto public fields: a list of tab strings, a
 * deeplink, an icon URL and two integer counts.
 */
package com.alrivik.feature.study.home.tab;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

class CmsMemberShipConfig extends BaseCMSBizData {
    @JSONField(name = "tab_list")
    public List<String> tabList;
    @JSONField(name = "deeplink")
    public String deeplink;
    @JSONField(name = "icon_url")
    public String iconUrl;
    @JSONField(name = "show_count")
    public int showCount;
    @JSONField(name = "click_dismiss_count")
    public int clickDismissCount;
}
