/*
 * Holds the CMS whitelist config as a list of host keywords parsed from the "keyword_list" JSON
 * array, with each entry's "keyword" field giving one domain.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SysWebViewUrlConfData extends BaseCMSBizData {

    @JSONField(name = "keyword_list")
    public List<UrlConfPrexfixListBean> keywordList;

    @Keep
    public static class UrlConfPrexfixListBean {

        @JSONField(name ="keyword" )
        public String keyword;

    }
}
