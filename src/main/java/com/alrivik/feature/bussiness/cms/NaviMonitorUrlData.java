package com.alrivik.feature.bussiness.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * Mapped from the CMS config "cms_navi_business_operation": the home navigation urls that are
 * monitored, each with its monitor type and the url to use instead for the channel.
 */
@Keep
public class NaviMonitorUrlData extends BaseCMSBizData {

    @JSONField(name = "url_list")
    public List<NaviMonitorUrlItem> urlList;

    @Keep
    public static class NaviMonitorUrlItem {

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "back_up_url")
        public String backUpUrl;
    }
}
