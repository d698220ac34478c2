/*
 * CMS business data entry holding titles and URLs for a study page and a history page plus a
 * func_ids string. fastjson fills each field from the snake_case key named in its @JSONField
 * annotation. The getters and setters only read and write those fields.
 */
package com.alrivik.feature.study.home.tab;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * @Description: CMS 数据
 */
public class StudyItemCmsData extends BaseCMSBizData {

    /**
     * The name attribute, not the field name, must match the CMS JSON key.
     */
    @JSONField(name = "history_title")
    public String historyTitle;
    @JSONField(name = "study_title")
    public String studyTitle;
    @JSONField(name = "study_url")
    public String studyUrl;
    @JSONField(name = "history_url")
    public String historyUrl;
    /**
     * Kept as one raw string; this class does not split it.
     */
    @JSONField(name = "func_ids")
    public String funcIds;

    public String getHistoryTitle() {
        return historyTitle;
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
    }

    public String getStudyTitle() {
        return studyTitle;
    }

    public void setStudyTitle(String studyTitle) {
        this.studyTitle = studyTitle;
    }

    public String getStudyUrl() {
        return studyUrl;
    }

    public void setStudyUrl(String studyUrl) {
        this.studyUrl = studyUrl;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getFuncIds() {
        return funcIds;
    }

    public void setFuncIds(String funcIds) {
        this.funcIds = funcIds;
    }
}
