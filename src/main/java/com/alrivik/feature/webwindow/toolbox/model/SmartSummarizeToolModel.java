/*
 * Decides whether the smart summarize tool is blocked on a page and supplies its deep link, title
 * and main document size limit from the CMS config "cms_smart_summarize_tool_config". The first
 * accessor call loads the first CMS entry and registers this object as a listener, and each later
 * push replaces that entry through onMultiDataChanged. Block entries come from two places: the
 * entry's own black_list, and a JSON file named by black_list_json under the CMS save path.
 * isBlocked checks them in that order. Every accessor except getMainDocMaxSize calls loadConfig
 * first.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;
import file.detect.ByteReader;
import collection.CollectionUtils;

import java.io.File;
import java.util.List;

public class SmartSummarizeToolModel implements MultiDataConfigListener<SmartSummarizeToolCmsData> {

    /**
     * Set once loadConfig has run, even when CMS returned no entry, so the config is never fetched
     * again this way. New data then arrives only through the listener.
     */
    private boolean loaded = false;
    private SmartSummarizeToolCmsData cmsData;
    /**
     * Stays null until a black list file has been parsed.
     */
    private List<String> blackListPages; // 从 JSON 文件加载的黑名单

    /**
     * The JVM builds the single instance when getInstance first touches this holder class, so
     * creation is lazy and happens once.
     */
    private static class InstanceHolder {
        static SmartSummarizeToolModel instance = new SmartSummarizeToolModel();
    }

    private SmartSummarizeToolModel() {}

    public static SmartSummarizeToolModel getInstance() {
        return SmartSummarizeToolModel.InstanceHolder.instance;
    }

    /**
     * 检查两个 URL pattern 是否匹配
     * 支持 *.xxx.com 形式的通配符和完整 URL
     */
    private boolean matchesPattern(String url, String pattern) {
        if (StringUtils2.isBlank(url) || StringUtils2.isBlank(pattern)) {
            return false;
        }
        // 使用 URLUtil.k 处理 pattern 后进行比较
        String pattern2 = URLUtil.k(pattern);
        // 如果 pattern 以 * 开头，按包含匹配
        if (pattern2.startsWith("*") && pattern2.length() > 2) {
            // 例如 *.example.com -> example.com
            String suffix = pattern2.substring(2);
            return url.contains(suffix);
        }
        // 完整 URL 或其他情况，直接字符串比较
        return url.equals(pattern2);
    }

    private synchronized void loadConfig() {
        if (!loaded) {
            CMSMultiData<SmartSummarizeToolCmsData> multiData = CMSService.getInstance().getMultiDataConfig(
                    "cms_smart_summarize_tool_config", SmartSummarizeToolCmsData.class
            );
            // Only the first entry of the list is used; any further entries are ignored.
            if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                cmsData = multiData.getBizDataList().get(0);
                // 加载黑名单 JSON 文件
                loadBlackListJson(multiData);
            }
            // Registered only once, because the loaded guard keeps this block from running again,
            // so this object is never added twice as a listener.
            CMSService.getInstance().addMultiDataConfigListener(
                    "cms_smart_summarize_tool_config", false, this
            );
            loaded = true;
        }
    }

    /**
     * 加载黑名单 JSON 文件
     */
    private void loadBlackListJson(CMSMultiData<SmartSummarizeToolCmsData> multiData) {
        if (multiData == null || cmsData == null || cmsData.blackListJson == null) {
            return;
        }
        // For example, save path "/cms/x" and blackListJson "b.json" give "/cms/x/b.json" where
        // the separator is "/".
        String jsonPath = multiData.getTorleNiaSavePath() + File.separator + cmsData.blackListJson;
        File file = new File(jsonPath);
        if (!file.exists()) {
            return;
        }
        // The file must be a JSON object whose "data" member is an array of strings. If there is
        // no such array, or if reading or parsing throws, blackListPages keeps its earlier value.
        try {
            byte[] bytes = ByteReader.readBytes(file);
            String content = bytes != null ? new String(bytes) : "";
            if (StringUtils2.isNotBlank(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    if (dataArray != null) {
                        blackListPages = dataArray.toJavaList(String.class);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public String getDeepLink() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.deepLink)) {
            return cmsData.deepLink;
        }
        // Used when there is no entry or its deep_link is empty.
        return "http://www.app.example?qk_biz=quark_ai&qk_module=web_chat";
    }

    public int getMainDocMaxSize() {
        // Does not call loadConfig, so it returns the configured size only after another call has
        // loaded the config. No entry, or a value of 0, gives 2048.
        if (cmsData != null && cmsData.mainDocMaxSize != 0) {
            return cmsData.mainDocMaxSize;
        }
        return 2048;
    }

    public String getToolTitle() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.toolTitle)) {
            return cmsData.toolTitle;
        }
        // Falls back to the localized string resource when there is no entry or its tool_title is
        // empty.
        return ResourceUtil.getString(R.string.text_smart_summarize_title);
    }
    /**
     * 判断是否在黑名单中
     */
    public boolean isBlocked(String url) {
        loadConfig();
        // A blank url, or a config with no entry, is never blocked.
        if (StringUtils2.isBlank(url) || cmsData == null) {
            return false;
        }
        String url2 = URLUtil.k(url);
        // 检查 CMS 配置中的黑名单
        if (!CollectionUtils.isEmpty(cmsData.blackList)) {
            for (SmartSummarizeToolCmsData.BlackList item : cmsData.blackList) {
                if (item != null && StringUtils2.isNotBlank(item.pageUrl)) {
                    if (url.startsWith(item.pageUrl)) {
                        return true;
                    }
                    // 支持通配符匹配
                    if (matchesPattern(url2, item.pageUrl)) {
                        return true;
                    }
                }
            }
        }
        // 检查 JSON 文件中的黑名单
        if (!CollectionUtils.isEmpty(blackListPages)) {
            for (String blackUrl : blackListPages) {
                if (StringUtils2.isNotBlank(blackUrl)) {
                    if (url.startsWith(blackUrl)) {
                        return true;
                    }
                    // 支持通配符匹配
                    if (matchesPattern(url2, blackUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SmartSummarizeToolCmsData> cmsMultiData, boolean fromNet) {
        // A null or empty push leaves the current entry and lists in place. A non-empty push
        // replaces cmsData before the file is read again, because loadBlackListJson takes the file
        // name from cmsData.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null
                && !cmsMultiData.getBizDataList().isEmpty()) {
            cmsData = cmsMultiData.getBizDataList().get(0);
            // 重新加载黑名单 JSON 文件
            loadBlackListJson(cmsMultiData);
        }
    }
}
