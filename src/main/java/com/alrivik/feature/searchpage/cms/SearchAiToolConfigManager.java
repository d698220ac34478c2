package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;
import logging.Logger2;
import collection.CollectionUtils;
import search.aitool.AiToolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the search-page AI tool config read from the "cms_search_page_ai_tool" CMS key, and falls
 * back to a built-in tool list when that config is missing or empty.
 */
public class SearchAiToolConfigManager implements MultiDataConfigListener<SearchAiToolCmsData> {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Maps a tool key to a bundled icon file name; parseCmsData copies the match into iconHardCode
     * for any CMS tool with the same key.
     */
    private static final Map<String, String> hardCodeIconMap = new HashMap<>();

    static {
        hardCodeIconMap.put("ai_answer_question", "search_page_ai_answer.png");
        hardCodeIconMap.put("ai_video_summarize", "search_page_ai_video.png");
        hardCodeIconMap.put("ai_file_summarize", "search_page_ai_file.png");
        hardCodeIconMap.put("ai_write", "search_page_ai_write.png");
    }

    private volatile boolean initialized = false;
    private CMSMultiData<SearchAiToolCmsData> multiData;
    private SearchAiToolCmsData cmsData;
    private ValueCallback<SearchAiToolCmsData> dataCallback;

    public static SearchAiToolConfigManager getInstance() {
        return SearchAiToolInstanceHolder.instance;
    }

    /**
     * Takes the first biz entry as the active config; if the list is null or empty, the previous
     * cmsData is kept and re-processed rather than cleared.
     */
    private void parseCmsData(){
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            cmsData = multiData.getBizDataList().get(0);
        }
        // Runs only for a non-empty tool list, so the icon paths, hard-coded icons and template
        // loads below are skipped when CMS sends no tools.
        if (cmsData != null && multiData != null && cmsData.aiToolList != null && !cmsData.aiToolList.isEmpty()) {
            for (SearchAiToolCmsData.AiToolData aiToolData : cmsData.aiToolList) {
                if(multiData != null && multiData.getTorleNiaSavePath() != null){
                    if(aiToolData.icon != null){
                        // Icon paths are absolute: image pack dir + separator + file name, e.g.
                        // "/pack" and "a.png" give "/pack/a.png".
                        aiToolData.iconPath = multiData.getTorleNiaSavePath() + File.separator + aiToolData.icon;
                    }
                    if(!TextUtils.isEmpty(aiToolData.iconSmall)){
                        aiToolData.smallIconPath = multiData.getTorleNiaSavePath() + File.separator + aiToolData.iconSmall;
                    }
                }
                // When several tools share a key, each one gets the same hard-coded icon; tools
                // with unmatched keys keep whatever iconHardCode they already had.
                for(Map.Entry<String, String> entry : hardCodeIconMap.entrySet()) {
                    if (entry != null && TextUtils.equals(entry.getKey(), aiToolData.key)) {
                        if (entry.getValue() != null) {
                            aiToolData.iconHardCode = entry.getValue();
                        }
                    }
                }
            }
            SearchAiToolTemplateCache router = SearchAiToolTemplateCache.INSTANCE;
            if (cmsData.aiToolList != null) {
                for (SearchAiToolCmsData.AiToolData toolData : cmsData.aiToolList) {
                    // Only non-native tools with a template URL get a template load, and each load
                    // runs on a background thread so parsing does not wait for it.
                    if (toolData != null && !TextUtils.isEmpty(toolData.templateUrl) && !toolData.isNative()) {
                        Logger2.log("SearchAiToolUBoxModel",
                                "parseUBoxData() called with: toolId = " + toolData.key + ", title: " + toolData.title
                                + ", templateUrl: " + toolData.templateUrl);
                        // UBox 模板在后台线程处理
                        ThreadManager.execute(() -> router.parseUBoxData(toolData));
                    }
                }
            }
        }
        // Registers a modality-to-key pair for every tool whose deeplink yields a modality; tools
        // with no key or no modality are skipped.
        if (cmsData != null && cmsData.aiToolList != null) {
            for (SearchAiToolCmsData.AiToolData data : cmsData.aiToolList) {
                String modality = AiToolHelper.getModalityFromUrl(data.getDeeplink());
                if (TextUtils.isEmpty(modality) || TextUtils.isEmpty(data.key)) {
                    continue;
                }
                AiToolHelper.registerToolKey(modality, data.key);
            }
        }
    }

    /**
     * Never returns null or empty: when CMS has no tools, a new fixed list of nine defaults is
     * built on each call, so edits to it are not kept.
     */
    public List<SearchAiToolCmsData.AiToolData> getToolList() {
        ensureLoaded();
        if(cmsData != null && cmsData.aiToolList != null && !cmsData.aiToolList.isEmpty()){
            return cmsData.aiToolList;
        } else {
            List<SearchAiToolCmsData.AiToolData> fakes = new ArrayList<>();
            // Only the write and scholarship defaults render as "ubox" templates; the rest are
            // native and carry a small icon.
            fakes.add(buildToolData(QkEvoSearchAiConfig.AI_WRITE, "ai_write", true));
            fakes.add(buildNativeToolData(QkEvoSearchAiConfig.AI_PIC));
            fakes.add(buildNativeToolData(QkEvoSearchAiConfig.AI_EDIT_PIC));
            fakes.add(buildToolData(QkEvoSearchAiConfig.AI_SCHOLARSHIP, "ai_academic", true));
            fakes.add(buildNativeToolData(QkEvoSearchAiConfig.AI_ANSWER_QUESTION));
            fakes.add(buildNativeToolData(QkEvoSearchAiConfig.AI_FILE_SUMMARIZE));
            fakes.add(buildNativeToolData(QkEvoSearchAiConfig.AI_TRANSLATE));
            fakes.add(buildNativeToolData(QkEvoSearchAiConfig.AI_VIDEO_SUMMARIZE));
            fakes.add(buildNativeToolData(QkEvoSearchAiConfig.AI_VIDEO));
            return fakes;
        }
    }

    public String getTorleNiaPath(){
        ensureLoaded();
        // Returns an empty string, not null, before any CMS data has arrived.
        return multiData != null ? multiData.getTorleNiaSavePath() : "";
    }

    /**
     * Returns the first tool whose deeplink has the same modality as the given URL, so list order
     * decides ties; an invalid URL or a URL with no modality gives null.
     */
    public SearchAiToolCmsData.AiToolData findToolByDeeplink(String deeplink) {
        if (!URLUtil.isValidUrl(deeplink)) {
            return null;
        }

        List<SearchAiToolCmsData.AiToolData> tools = getToolList();
        if (tools == null || tools.isEmpty()) {
            return null;
        }

        String targetModality = AiToolHelper.getModalityFromUrl(deeplink);
        if (TextUtils.isEmpty(targetModality)) {
            return null;
        }

        for (SearchAiToolCmsData.AiToolData tool : tools) {
            if (tool == null) {
                continue;
            }
            String toolDeeplink = tool.getDeeplink();
            if (!TextUtils.isEmpty(toolDeeplink) && URLUtil.isValidUrl(toolDeeplink)) {
                String toolModality = AiToolHelper.getModalityFromUrl(toolDeeplink);
                if (TextUtils.equals(toolModality, targetModality)) {
                    return tool;
                }
            }
        }

        return null;
    }

    /**
     * Unlike findCmsToolByKey, this also searches the built-in defaults when CMS has no tools.
     */
    public SearchAiToolCmsData.AiToolData findToolByKey(String key) {
        List<SearchAiToolCmsData.AiToolData> aiToolList = getToolList();
        if (!StringUtils2.isNotEmpty(key)
                || CollectionUtils.isEmpty(aiToolList)) {
            return null;
        }
        for (SearchAiToolCmsData.AiToolData aiToolData : aiToolList) {
            if (aiToolData != null && StringUtils2.equalsNullSafe(key, aiToolData.key)) {
                return aiToolData;
            }
        }
        return null;
    }

    /**
     * Searches only the CMS-delivered tools; returns null while CMS has no tool list, even if a
     * default tool has that key.
     */
    public SearchAiToolCmsData.AiToolData findCmsToolByKey(String key) {
        ensureLoaded();
        if (!StringUtils2.isNotEmpty(key)
                || cmsData == null
                || CollectionUtils.isEmpty(cmsData.aiToolList)) {
            return null;
        }
        for (SearchAiToolCmsData.AiToolData aiToolData : cmsData.aiToolList) {
            if (aiToolData != null && StringUtils2.equalsNullSafe(key, aiToolData.key)) {
                return aiToolData;
            }
        }
        return null;
    }

    /**
     * 确保配置已加载
     */
    public synchronized void ensureLoaded() {
        if (!initialized) {
            multiData = CMSService.getInstance().getMultiDataConfig("cms_search_page_ai_tool", SearchAiToolCmsData.class);
            parseCmsData();
            // The listener is registered after the first parse, so later updates go through
            // onMultiDataChanged.
            CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_tool", SearchAiToolCmsData.class, false, this);
            initialized = true;
        }
    }

    /**
     * 判断 URL 是否是图像生成的 URL
     */
    public boolean isMellaZoUrl(String url) {
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }
        List<SearchAiToolCmsData.AiToolData> tools = getToolList();
        if (tools == null || tools.isEmpty()) {
            return false;
        }

        for (SearchAiToolCmsData.AiToolData tool : tools) {
            if (tool == null || !TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_PIC.getKey())) {
                continue;
            }
            String deeplink = tool.getDeeplink();
            if (TextUtils.isEmpty(deeplink) || !URLUtil.isValidUrl(deeplink)) {
                continue;
            }

            String expectedUrl = URLUtil.getUrlPrefix(deeplink);
            if (url != null && url.startsWith(expectedUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 URL 是否是学术的 URL
     */
    public boolean isScholarshipUrl(String url) {
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }
        List<SearchAiToolCmsData.AiToolData> tools = getToolList();
        if (tools == null || tools.isEmpty()) {
            return false;
        }

        for (SearchAiToolCmsData.AiToolData tool : tools) {
            if (tool == null || !TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey())) {
                continue;
            }
            String deeplink = tool.getDeeplink();
            if (TextUtils.isEmpty(deeplink) || !URLUtil.isValidUrl(deeplink)) {
                continue;
            }

            String expectedUrl = URLUtil.getUrlPrefix(deeplink);
            if (url != null && url.startsWith(expectedUrl)) {
                String toolModality = AiToolHelper.getModalityFromUrl(deeplink);
                if (TextUtils.isEmpty(toolModality)) {
                    return false;
                }

                String targetModality = AiToolHelper.getModalityFromUrl(url);
                if (toolModality.equals(targetModality)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the singleton instance, not this; there is only one instance, so the result is the
     * same.
     */
    public boolean isAiSpecialUrl(String url) {
        return SearchAiToolInstanceHolder.instance.isObvoRoUrl(url)
                || SearchAiToolInstanceHolder.instance.isScholarshipUrl(url)
                || SearchAiToolInstanceHolder.instance.isMellaZoUrl(url);
    }

    /**
     * 判断 URL 是否是 AI 视频的 URL
     */
    public boolean isAiVideoUrl(String url) {
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }
        List<SearchAiToolCmsData.AiToolData> tools = getToolList();
        if (tools == null || tools.isEmpty()) {
            return false;
        }

        for (SearchAiToolCmsData.AiToolData tool : tools) {
            if (tool == null || !TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_VIDEO.getKey())) {
                continue;
            }
            String deeplink = tool.getDeeplink();
            if (TextUtils.isEmpty(deeplink) || !URLUtil.isValidUrl(deeplink)) {
                continue;
            }

            String expectedUrl = URLUtil.getUrlPrefix(deeplink);
            if (url != null && url.startsWith(expectedUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the URL starts with the URL prefix of an AI write tool's deeplink.
     */
    public boolean isObvoRoUrl(String url){
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }
        List<SearchAiToolCmsData.AiToolData> tools = getToolList();
        if (tools == null || tools.isEmpty()) {
            return false;
        }

        for (SearchAiToolCmsData.AiToolData tool : tools) {
            if (tool == null || !TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_WRITE.getKey())) {
                continue;
            }
            if(tool == null){
                continue;
            }
            String deeplink = tool.getDeeplink();
            if (TextUtils.isEmpty(deeplink) || !URLUtil.isValidUrl(deeplink)) {
                continue;
            }

            String expectedUrl = URLUtil.getUrlPrefix(deeplink);
            if (url != null && url.startsWith(expectedUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the query is a URL of the academic search tool.
     */
    public boolean shouldShowTool(String query) {
        return isScholarshipUrl(query);
    }

    /**
     * Reads a search-bar switch from the CMS params; only "1" counts as on, and a missing value reads as on.
     */
    public boolean isSearchBarItemEnabled(String key) {
        return TextUtils.equals(CMSService.getInstance().getParamConfig(key, "1"), "1");
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SearchAiToolCmsData> config, boolean fromCache) {
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            multiData = config;
            parseCmsData();
            if(dataCallback != null && cmsData != null){
                dataCallback.onReceiveValue(cmsData);
            }
        }
    }

    public void setDataCallback(ValueCallback<SearchAiToolCmsData> dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Holder class idiom: the singleton is built the first time getInstance runs.
     */
    static class SearchAiToolInstanceHolder {
        static SearchAiToolConfigManager instance = new SearchAiToolConfigManager();
    }

    private SearchAiToolConfigManager() {}

    /**
     * Builds a default tool from a config enum: render=true makes a "ubox" tool with a templateId,
     * render=false makes a "native" tool with a small icon.
     */
    private SearchAiToolCmsData.AiToolData buildToolData(QkEvoSearchAiConfig config, String templateId, boolean render){
        SearchAiToolCmsData.AiToolData data = new SearchAiToolCmsData.AiToolData();
        data.key = config.getKey();
        data.iconHardCode = config.getHardCodeIcon();
        data.title = config.getTitle();
        data.deeplink = config.getDeeplink();
        data.closeSearchPage = config.getClosePage();
        data.renderType = render ? "ubox" : "native";
        if(!render){
            data.iconSmall = config.getSmallIcon();
        } else {
            data.templateId = templateId;
        }
        return data;
    }

    private SearchAiToolCmsData.AiToolData buildNativeToolData(QkEvoSearchAiConfig config) {
        return buildToolData(config, "", false);
    }

}
