/*
 * Holds what the homework result page is given: a result URL, tab and entry identifiers, an
 * optional correction request and the list of captured page images. fastjson maps resultUrl,
 * subId, tabId and entry under those same names and cacheList under the key img_list. title and
 * extraInfo have no annotation, so they go through their getters and setters under their field
 * names. PaperCorrectTabManager fills only resultUrl and cacheList, so the other fields stay null
 * on that path.
 */
package com.alrivik.feature.study.main.homework;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import java.util.List;

import app.correct.CorrectRequest;

/**
 * Simple POJO for Homework result.
 */
public class HomeworkResultInfo {

    String title;

    @JSONField(name = "resultUrl")
    String resultUrl;

    @JSONField(name = "subId")
    String subId;

    @JSONField(name = "tabId")
    String tabId;

    @JSONField(name = "entry")
    String entry;

    CorrectRequest extraInfo;

    /**
     * The JSON key is img_list, so any reader of the serialized form must use that key and not
     * cacheList.
     */
    @JSONField(name = "img_list")
    List<PaperImageInfo> cacheList;

    public String getTitle() {
        return title;
    }

    public List<PaperImageInfo> getCacheList() {
        return cacheList;
    }

    public String getEntry() {
        return entry;
    }

    public CorrectRequest getExtraInfo() {
        return extraInfo;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getSubId() {
        return subId;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCacheList(List<PaperImageInfo> cacheList) {
        this.cacheList = cacheList;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setExtraInfo(CorrectRequest extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}
