/*
 * A configuration record for the homework feature, filled from CMS JSON by fastjson. Each field is
 * bound to the JSON key of the same name through @JSONField. It holds a title, a function value, a
 * tip message, a result page URL and a top guide message with its page URL. The record has no
 * logic: plain getters and setters only read and write the fields.
 */
package com.alrivik.feature.study.main.homework.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class ConfigModel extends BaseCMSBizData {

    @JSONField(name = "tipsMessage")
    String tipsMessage;

    @JSONField(name = "resultPageUrl")
    String resultPageUrl;

    @JSONField(name = "title")
    String title;

    @JSONField(name = "function")
    String function;

    @JSONField(name = "topGuideMessage")
    String topGuideMessage;

    @JSONField(name = "topGuidePageUrl")
    String topGuidePageUrl;

    public String getFunction() {
        return function;
    }

    public String getResultPageUrl() {
        return resultPageUrl;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getTopGuideMessage() {
        return topGuideMessage;
    }

    public String getTopGuidePageUrl() {
        return topGuidePageUrl;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setResultPageUrl(String resultPageUrl) {
        this.resultPageUrl = resultPageUrl;
    }

    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopGuideMessage(String topGuideMessage) {
        this.topGuideMessage = topGuideMessage;
    }

    public void setTopGuidePageUrl(String topGuidePageUrl) {
        this.topGuidePageUrl = topGuidePageUrl;
    }
}
