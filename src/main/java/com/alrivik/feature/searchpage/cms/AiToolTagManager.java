/*
 * Serves per-tool tag settings for AI tools from one CMS multi-data config: the recommended words
 * each tool rotates through, and its tag text and background colors. The first lookup loads the
 * config once and registers this object as a change listener, and onMultiDataChanged then replaces
 * the held data. Rotation positions live in a preferences store next to the config's data id.
 * recordDataId clears that whole store whenever the config turns empty or its data id changes, so
 * every tool's rotation starts over.
 */
package com.alrivik.feature.searchpage.cms;

import android.graphics.Color;

import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.aitool.AiToolTagColor;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiToolTagManager implements MultiDataConfigListener<AiToolTagData> {

    public static AiToolTagManager getInstance() {
        return AiToolTagHolder.instance;
    }

    private static class AiToolTagHolder {
        static AiToolTagManager instance = new AiToolTagManager();
    }

    /**
     * Guards the one-time load in findToolConfig; it is flipped inside the synchronized block, so
     * the CMS read and the listener registration happen once per instance.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private AiToolTagData toolData;
    /**
     * Preferences store name; the store holds "data_id" plus one int rotation index per tool id.
     */
    private static final String PREF_NAME = "2B150181654C8266";

    AiToolTagManager() {

    }

    private void recordDataId(String dataId) {
        // A blank id clears the store. A changed id also clears it, without writing the new id;
        // the stored id is then blank, so the next call with that id stores it. An unchanged id is
        // simply rewritten.
        if (StringUtils2.isBlank(dataId)) {
            // cms 数据为空，清除缓存
            PrefsUtil.clearPrefs(PREF_NAME);
        } else {
            String oldDataId = PrefsUtil.getStringIn(AppContextHolder.getAppContext(), PREF_NAME, "data_id", "");
            if (StringUtils2.isNotBlank(oldDataId) && !StringUtils2.equalsNullSafe(dataId, oldDataId)) {
                // cms dataId 变化，清除缓存
                PrefsUtil.clearPrefs(PREF_NAME);
            } else {
                PrefsUtil.putStringIn(AppContextHolder.getAppContext(), PREF_NAME, "data_id", dataId);
            }
        }

    }

    private AiToolTagData.ToolConfig findToolConfig(String toolId) {
        synchronized (this) {
            if (loaded.compareAndSet(false, true)) {
                // 获取AI工具recommendation_word 配置
                CMSMultiData<AiToolTagData> cmsData = CMSService.getInstance().getMultiDataConfig(
                        "cms_search_ai_tool_recommend_word_config", AiToolTagData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    // Only the first entry of the biz data list is used.
                    toolData = cmsData.getBizDataList().get(0);
                    recordDataId(cmsData.getDataId());
                } else {
                    recordDataId(null);
                }

                CMSService.getInstance().addMultiDataConfigListener("cms_search_ai_tool_recommend_word_config", AiToolTagData.class, false, this);
            }
        }
        // A config matches only when its toolId equals the argument and its enable field is
        // exactly the string "true". The first match in list order wins, and a blank id or missing
        // data yields null.
        if (toolData != null && !StringUtils2.isBlank(toolId)
                && !CollectionUtils.isEmpty(toolData.toolConfigs)) {
            for (AiToolTagData.ToolConfig tagWord : toolData.toolConfigs) {
                if (tagWord != null && StringUtils2.equalsNullSafe(toolId, tagWord.toolId)
                        && StringUtils2.equalsNullSafe("true", tagWord.enable)) {
                    return tagWord;
                }
            }
        }
        return null;
    }

    public AiToolTagData.TagWord nextRecommendWord(String toolId) {
        if (StringUtils2.isBlank(toolId)) {
            return null;
        }
        AiToolTagData.ToolConfig toolConfig = findToolConfig(toolId);
        if (toolConfig == null || CollectionUtils.isEmpty(toolConfig.recommendWords)) {
            return null;
        }
        List<AiToolTagData.TagWord> tagWords = toolConfig.recommendWords;
        // 轮换到下一个推荐词，越界时回到第一个
        int index = PrefsUtil.getIntIn(AppContextHolder.getAppContext(), PREF_NAME, toolId, 0) + 1;
        AiToolTagData.TagWord recommendTagWord;
        // The stored value is the last shown index and defaults to 0, so the first call shows
        // index 1 when there are at least two words. With three words and a stored 2, the index
        // becomes 3 and fails the range check, so 0 is stored and word 0 is returned. With a
        // single word the index is always reset to 0.
        if (index > 0 && index < tagWords.size()) {
            PrefsUtil.putIntIn(AppContextHolder.getAppContext(), PREF_NAME, toolId, index);
            recommendTagWord = tagWords.get(index);
        } else {
            PrefsUtil.putIntIn(AppContextHolder.getAppContext(), PREF_NAME, toolId, 0);
            recommendTagWord = tagWords.get(0);
        }
        // The TagWord object taken from the config is stamped with the tool id, and each call
        // reports a show event for it.
        if (recommendTagWord!= null){
            recommendTagWord.toolId = toolId;
            SearchStatReporter.reportQueryTitleShow(recommendTagWord.query, toolId, recommendTagWord.title);
        }
        return recommendTagWord;
    }

    public AiToolTagColor getToolTagColor(String toolId) {
        AiToolTagData.ToolConfig toolConfig = findToolConfig(toolId);
        int textColor = 0;
        int backgroundColor = 0;
        // With no matching config both colors stay 0. If either string fails to parse, including a
        // null value, both colors fall back to the theme resource colors, even when the text color
        // parsed.
        if (toolConfig != null){
            try {
                textColor = Color.parseColor(toolConfig.textColor);
                backgroundColor = Color.parseColor(toolConfig.backgroundColor);
            }catch (Exception e){
                textColor = ResourceUtil.getColor("Text_Black");
                backgroundColor = ResourceUtil.getColor("OnPage_Bg_Grey1");
            }
        }
        return new AiToolTagColor(textColor, backgroundColor);
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AiToolTagData> cmsMultiData, boolean isFromNetwork) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.toolData = cmsMultiData.getBizDataList().get(0);
            recordDataId(cmsMultiData.getDataId());
        } else {
            // An empty update leaves the previous toolData in place but still clears the
            // preferences store.
            recordDataId(null);
        }
    }
}
