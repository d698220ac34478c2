/*
 * Decides whether the current web page should show the smart tools suggestion or the guide bubble,
 * and supplies their texts and deep links from the CMS config
 * "cms_smart_tool_suggest_guide_config". The config loads lazily on first use, registers this
 * object as a listener, and is later replaced by pushes or by refresh through onMultiDataChanged.
 * Each shouldShow method reads the current window's url and requires a network url in the white
 * list. It then applies limits kept in SharedPrefs: at most three shows in total, at least 24
 * hours apart, and once per host. The matching record method must be called after a show, or those
 * limits never advance. shouldShowSuggest also remembers approved urls in memory, so the same url
 * keeps passing until clearSuggestedUrls or markSuggestUsed runs.
 */
package com.alrivik.feature.webwindow.toolbox.model;

import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.prefs2.SharedPrefs;
import app.util5.Md5Utils;
import app.util5.StringUtils2;
import file.detect.ByteReader;
import collection.CollectionUtils;
import urlutil.UrlUtils;
import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Smart 工具箱建议模式配置管理
 */
public class SmartToolsSuggestCmsModel implements MultiDataConfigListener<SmartToolsSuggestCmsData> {

    /**
     * Set after the first load attempt even if CMS had no entry. refresh uses it to tell first use
     * from a reload.
     */
    private boolean loaded = false;
    private SmartToolsSuggestCmsData cmsData;
    /**
     * Null until a white list file has been parsed.
     */
    private List<String> whiteListPages; // 从 JSON 文件加载的白名单
    // 记录已判定需要显示建议模式的 URL
    private final Map<String, Boolean> suggestedUrls = new HashMap<>();

    /**
     * The JVM creates the single instance when getInstance first touches this holder class.
     */
    private static class InstanceHolder {
        static SmartToolsSuggestCmsModel instance = new SmartToolsSuggestCmsModel();
    }

    private SmartToolsSuggestCmsModel() {}

    public static SmartToolsSuggestCmsModel getInstance() {
        return InstanceHolder.instance;
    }

    private synchronized void loadConfig() {
        // Synchronized and guarded by loaded, so concurrent first calls fetch and register the
        // listener only once. Only the first entry is used.
        if (!loaded) {
            CMSMultiData<SmartToolsSuggestCmsData> multiData = CMSService.getInstance().getMultiDataConfig(
                    "cms_smart_tool_suggest_guide_config", SmartToolsSuggestCmsData.class
            );
            if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                cmsData = multiData.getBizDataList().get(0);
                // 加载白名单 JSON 文件
                loadWhiteListJson(multiData);
            }
            CMSService.getInstance().addMultiDataConfigListener(
                    "cms_smart_tool_suggest_guide_config", false, this
            );
            loaded = true;
        }
    }

    /**
     * 加载白名单 JSON 文件
     */
    private void loadWhiteListJson(CMSMultiData<SmartToolsSuggestCmsData> multiData) {
        if (multiData == null || cmsData == null || cmsData.whiteListJson == null) {
            return;
        }
        // The path is the CMS save path, the platform separator, then the file name from the
        // entry.
        String jsonPath = multiData.getTorleNiaSavePath() + File.separator + cmsData.whiteListJson;
        File file = new File(jsonPath);
        if (!file.exists()) {
            return;
        }
        // Expects a JSON object with a "data" array of strings. If that array is missing or
        // anything throws, whiteListPages keeps its earlier value.
        try {
            byte[] bytes = ByteReader.readBytes(file);
            String content = bytes != null ? new String(bytes) : "";
            if (StringUtils2.isNotBlank(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    if (dataArray != null) {
                        whiteListPages = dataArray.toJavaList(String.class);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 判断是否应该显示气泡引导
     */
    public boolean shouldShowGuide() {
        loadConfig();
        // The guide stays off unless enable_guide equals "1" exactly; null, "0" or "true" all
        // disable it.
        if (cmsData == null || !TextUtils.equals(cmsData.enableGuide, "1")) {
            return false;
        }
        // A one-element array lets the anonymous callback hand the url back, since it can only
        // capture effectively final locals. The slot is read right after sendMessageSync returns,
        // so it holds a url only if the callback ran by then.
        final String[] urlArray = new String[1];
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow absWindow) {
                if (absWindow instanceof WebWindow) {
                    WebWindow webWindow = (WebWindow) absWindow;
                    urlArray[0] = webWindow.getUrl();
                }
            }
        });
        String url = urlArray[0];
        // URLUtil.isNetworkUrl is false for null, so a current window that is not a WebWindow also
        // ends here.
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        if (!isInWhiteList(url)) {
            return false;
        }
        // 检查总次数限制（最大3次）
        int totalCount = SharedPrefs.getInt2("key_guide_total_count", 0);
        if (totalCount >= 3) {
            return false;
        }
        // 检查时间间隔（24小时）
        long lastShowTime = SharedPrefs.getLong("key_guide_last_show_time", 0L);
        long currentTime = System.currentTimeMillis();
        // 86400000 ms is 24 hours. A stored time of 0, meaning never shown, always passes, while a
        // show recorded 23 hours ago blocks it.
        if (currentTime - lastShowTime < 86400000L) {
            return false;
        }
        // 检查 host 是否已展示过
        String host = UrlUtils.getHost(url);
        // Each host gets its own boolean key, built from the prefix plus Md5Utils.stringMd5Hex of
        // the host, so a host marked once is never offered the guide again.
        String hostKey = "key_guide_host" + Md5Utils.stringMd5Hex(host);
        return !SharedPrefs.getBoolean(hostKey, false);
    }

    /**
     * 判断是否应该显示建议模式
     */
    public boolean shouldShowSuggest() {
        loadConfig();
        // The suggestion stays off unless enable_suggest equals "1" exactly.
        if (cmsData == null || !TextUtils.equals(cmsData.enableSuggest, "1")) {
            return false;
        }
        // 获取当前页面 URL
        final String[] urlArray = new String[1];
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow absWindow) {
                if (absWindow instanceof WebWindow) {
                    WebWindow webWindow = (WebWindow) absWindow;
                    urlArray[0] = webWindow.getUrl();
                }
            }
        });
        String url = urlArray[0];
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        // 如果该 URL 已经被标记为显示建议模式，直接返回 true
        if (suggestedUrls.containsKey(url) && suggestedUrls.get(url)) {
            return true;
        }
        // 检查白名单
        if (!isInWhiteList(url)) {
            return false;
        }
        // 检查总次数限制（最大3次）
        int totalCount = SharedPrefs.getInt2("key_suggest_total_count", 0);
        if (totalCount >= 3) {
            return false;
        }
        // 检查时间间隔（24小时）
        long lastShowTime = SharedPrefs.getLong("key_suggest_last_show_time", 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastShowTime < 86400000L) {
            return false;
        }
        // 检查 host 是否已展示过
        String host = UrlUtils.getHost(url);
        String hostKey = "key_suggest_host" + Md5Utils.stringMd5Hex(host);
        // Only a true result is remembered; false results are checked again in full on the next
        // call.
        boolean shouldShow = !SharedPrefs.getBoolean(hostKey, false);
        if (shouldShow) {
            // 标记该 URL 需要显示建议模式
            suggestedUrls.put(url, true);
        }
        return shouldShow;
    }

    /**
     * 清除建议模式 URL 标记
     */
    public void clearSuggestedUrls() {
        // Drops every sticky approval, so each url must pass the white list and all limits again.
        suggestedUrls.clear();
    }

    /**
     * The suggestion was acted on (a summary window was requested): drops the sticky per-URL marks, so
     * shouldShowSuggest checks the limits again.
     */
    public void markSuggestUsed() {
        clearSuggestedUrls();
    }

    /**
     * This getter and the six below it each load the config first and return the CMS value only
     * when it is non-empty, otherwise a built-in default.
     */
    public String getGuideButtonText() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideBtn)) {
            return cmsData.guideBtn;
        }
        return "进入 AI";
    }

    public String getGuideDeeplink() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideDeeplink)) {
            return cmsData.guideDeeplink;
        }
        return "http://www.app.example?qk_biz=quark_ai&qk_module=web_chat";
    }

    public String getGuideMessage() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideMessage)) {
            return cmsData.guideMessage;
        }
        return "智能提炼内容看点、AI 问答、生成脑图摘要";
    }

    public String getGuideTitle() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.guideTitle)) {
            return cmsData.guideTitle;
        }
        return "当前网页支持 AI 模式";
    }

    public String getSuggestButtonText() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.suggestBtn)) {
            return cmsData.suggestBtn;
        }
        return "AI模式";
    }

    public String getSuggestMessage() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.suggestMessage)) {
            return cmsData.suggestMessage;
        }
        return "智能提炼网页要点，方便更快捷";
    }

    public String getSuggestTitle() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.suggestTitle)) {
            return cmsData.suggestTitle;
        }
        return "当前网页支持智能总结";
    }

    /**
     * 检查 URL 是否在白名单中
     */
    public boolean isInWhiteList(String url) {
        if (StringUtils2.isBlank(url) || cmsData == null) {
            return false;
        }
        // 检查 CMS 配置中的白名单
        if (!CollectionUtils.isEmpty(cmsData.whiteList)) {
            for (SmartToolsSuggestCmsData.WhiteList item : cmsData.whiteList) {
                if (item != null && StringUtils2.isNotBlank(item.pageUrl)) {
                    if (url.startsWith(item.pageUrl)) {
                        return true;
                    }
                }
            }
        }
        // 检查 JSON 文件中的白名单
        if (!CollectionUtils.isEmpty(whiteListPages)) {
            for (String whiteUrl : whiteListPages) {
                if (StringUtils2.isNotBlank(whiteUrl)) {
                    if (url.startsWith(whiteUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 记录气泡引导展示次数和时间，同时记录 host
     */
    public void recordGuideShown() {
        // Reads the current url again at record time rather than reusing the one that passed
        // shouldShowGuide, and checks neither the white list nor the enable flag.
        final String[] urlArray = new String[1];
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow absWindow) {
                if (absWindow instanceof WebWindow) {
                    WebWindow webWindow = (WebWindow) absWindow;
                    urlArray[0] = webWindow.getUrl();
                }
            }
        });
        String url = urlArray[0];
        // URL 为空或非网络 URL，不记录
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        // 增加总次数
        int totalCount = SharedPrefs.getInt2("key_guide_total_count", 0);
        // Count, host mark and time are written as separate SharedPrefs calls. Each record adds
        // one, so the third record reaches the limit of 3 checked in shouldShowGuide.
        SharedPrefs.putInt("key_guide_total_count", totalCount + 1);
        // 记录 host
        String host = UrlUtils.getHost(url);
        String hostKey = "key_guide_host" + Md5Utils.stringMd5Hex(host);
        SharedPrefs.putBoolean(hostKey, true);
        // 记录时间
        SharedPrefs.putLong("key_guide_last_show_time", System.currentTimeMillis());
    }

    /**
     * 记录建议模式展示次数和时间，同时记录 host
     */
    public void recordSuggestShown() {
        // Reads the url afresh, like recordGuideShown, and records even a url that never passed
        // shouldShowSuggest, as long as it is a network url.
        final String[] urlArray = new String[1];
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
            @Override
            public void onReceiveValue(AbsWindow absWindow) {
                if (absWindow instanceof WebWindow) {
                    WebWindow webWindow = (WebWindow) absWindow;
                    urlArray[0] = webWindow.getUrl();
                }
            }
        });
        String url = urlArray[0];
        // URL 为空或非网络 URL，不记录
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        // 增加总次数
        int totalCount = SharedPrefs.getInt2("key_suggest_total_count", 0);
        // After these writes, the next shouldShowSuggest for a url not yet approved fails the 24
        // hour and host checks, while a url already in suggestedUrls keeps passing.
        SharedPrefs.putInt("key_suggest_total_count", totalCount + 1);
        // 记录 host
        String host = UrlUtils.getHost(url);
        String hostKey = "key_suggest_host" + Md5Utils.stringMd5Hex(host);
        SharedPrefs.putBoolean(hostKey, true);
        // 记录时间
        SharedPrefs.putLong("key_suggest_last_show_time", System.currentTimeMillis());
    }

    /**
     * Reads the CMS config again (WebController on SMART_TOOLS_CONFIG_CHANGED / _UPDATED) and applies it as a
     * pushed change would; the first call loads it as first use does.
     */
    public void refresh() {
        if (!loaded) {
            loadConfig();
            return;
        }
        // A null or empty result leaves the current config in place, because onMultiDataChanged
        // ignores it.
        CMSMultiData<SmartToolsSuggestCmsData> multiData = CMSService.getInstance().getMultiDataConfig(
                "cms_smart_tool_suggest_guide_config", SmartToolsSuggestCmsData.class
        );
        onMultiDataChanged("cms_smart_tool_suggest_guide_config", multiData, false);
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SmartToolsSuggestCmsData> cmsMultiData, boolean fromNet) {
        // Replaces cmsData before reloading the white list file, because loadWhiteListJson takes
        // the file name from cmsData. suggestedUrls is left as it is.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null
                && !cmsMultiData.getBizDataList().isEmpty()) {
            cmsData = cmsMultiData.getBizDataList().get(0);
            // 重新加载白名单 JSON 文件
            loadWhiteListJson(cmsMultiData);
        }
    }
}
