/*
 * Describes one CMS business entry for the smart summarize tool, with fastjson mapping each
 * snake_case key onto a public field. SmartSummarizeToolModel reads only the first such entry and
 * treats an empty string or zero as a cue to use its built-in default.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SmartSummarizeToolCmsData extends BaseCMSBizData {

    @JSONField(name = "chat_audit_url")
    public String chatAuditUrl;

    @JSONField(name = "main_doc_max_size")
    public int mainDocMaxSize;

    @JSONField(name = "tool_js")
    public String toolJs;

    @JSONField(name = "deep_link")
    public String deepLink;

    @JSONField(name = "black_list")
    public List<SmartSummarizeToolCmsData.BlackList> blackList;

    /**
     * Holds only a file name. The model appends it to the CMS save path and expects that file to
     * hold a JSON object whose "data" array lists page URLs.
     */
    @JSONField(name = "black_list_json")
    public String blackListJson;

    @JSONField(name = "tool_title")
    public String toolTitle;

    @Keep
    public static class BlackList {
        @JSONField(name = "page_url")
        public String pageUrl;
    }
}
