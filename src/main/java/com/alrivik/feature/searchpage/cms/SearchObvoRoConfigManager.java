/*
 * Holds the search page's writing configuration, read from CMSService under the key
 * cms_search_page_ai_writer_config, and serves it to callers with local fallbacks. Every getter
 * first calls ensureLoaded. On first use, ensureLoaded reads the current multi-data config, keeps
 * only the first business entry and its image pack path, and registers this singleton as a
 * listener. After that, onMultiDataChanged replaces both fields whenever a non-empty update
 * arrives. Both fields are written together under the instance lock. When the CMS entry or one of
 * its fields is missing or empty, the getters return a built-in default instead.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own config key; the callback's type parameter matches the class
 * passed to getMultiDataConfig, so the initial read and later updates yield the same entry type.
 */
public class SearchObvoRoConfigManager implements MultiDataConfigListener<SearchObvoRoCmsData> {

    /**
     * Becomes true only after the first read and the listener registration; it is checked inside
     * the synchronized ensureLoaded, so the listener is added once for this instance.
     */
    private volatile boolean initialized = false;
    /**
     * First entry of the CMS business list, or null until a non-empty list arrives; a null or
     * empty update leaves the previous value in place.
     */
    private SearchObvoRoCmsData cmsData;
    /**
     * Image pack save path reported by the same CMS data as cmsData; only the deep-think icon path
     * uses it.
     */
    private String torleNiaPath;

    /**
     * The instance is created through the holder class the first time this is called, with no
     * explicit locking here.
     */
    public static SearchObvoRoConfigManager getInstance() {
        return SearchObvoRoInstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private SearchObvoRoConfigManager() {}

    /**
     * 确保配置已加载
     */
    public synchronized void ensureLoaded() {
        if (!initialized) {
            // Reads whatever CMS holds at this moment; a null or empty result leaves both fields
            // null, and the getters then use their defaults.
            CMSMultiData<SearchObvoRoCmsData> multiData = CMSService.getInstance().getMultiDataConfig("cms_search_page_ai_writer_config", SearchObvoRoCmsData.class);
            if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                cmsData = multiData.getBizDataList().get(0);
                torleNiaPath = multiData.getTorleNiaSavePath();
            }
            // Registered even when the initial read found nothing, so a later CMS delivery can
            // still fill the fields through onMultiDataChanged.
            CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_writer_config", false, this);
            // Set last: if anything above throws, initialized stays false and the next getter
            // repeats the whole load.
            initialized = true;
        }
    }

    @Override
    public synchronized void onMultiDataChanged(String s, CMSMultiData<SearchObvoRoCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            cmsData = cmsMultiData.getBizDataList().get(0);
            torleNiaPath = cmsMultiData.getTorleNiaSavePath();
        }
    }

    /**
     * Returns an empty string when no CMS entry is loaded; a loaded entry's field is returned as
     * is, null included.
     */
    public String getDefaultPresetText() {
        ensureLoaded();
        return cmsData != null ? cmsData.defaultPresetText : "";
    }

    /**
     * Returns the CMS list object itself when it has entries, so callers share it; otherwise each
     * call builds a new list from the built-in JSON.
     */
    public List<SearchObvoRoCmsData.ObvoRoData> getWriteCategories() {
        ensureLoaded();
        if (cmsData != null && cmsData.categoryList != null && !cmsData.categoryList.isEmpty()) {
            return cmsData.categoryList;
        } else {
            // The built-in JSON is parsed on every fallback call; only genre_category_list is
            // read, and each item's category_title and category_id become title and id, in array
            // order.
            JSONObject jsonObject = JSON.parseObject("{\n  \"func_title\": \"AI\u5199\u4f5c\",\n  \"func_subtitle\": \"\u586b\u5199\u4e3b\u9898\u5e2e\u4f60\u751f\u6210\u6587\u7ae0\",\n  \"genre_category_list\": [\n    {\n      \"category_title\": \"\u6587\u7ae0\",\n      \"category_id\": \"article\"\n    },\n    {\n      \"category_title\": \"\u4f5c\u6587\",\n      \"category_id\": \"composition\"\n    },\n    {\n      \"category_title\": \"\u5b9e\u4e60\u62a5\u544a\",\n      \"category_id\": \"internshipReport\"\n    },\n    {\n      \"category_title\": \"\u5fc3\u5f97\u4f53\u4f1a\",\n      \"category_id\": \"report\"\n    },\n    {\n      \"category_title\": \"\u5de5\u4f5c\u603b\u7ed3\",\n      \"category_id\": \"summary\"\n    },\n    {\n      \"category_title\": \"\u7533\u8bf7\u4e66\",\n      \"category_id\": \"application\"\n    },\n    {\n      \"category_title\": \"\u601d\u60f3\u6c47\u62a5\",\n      \"category_id\": \"thoughtReport\"\n    },\n    {\n      \"category_title\": \"\u5de5\u4f5c\u8ba1\u5212\",\n      \"category_id\": \"workPlan\"\n    },\n    {\n      \"category_title\": \"\u7b56\u5212\u65b9\u6848\",\n      \"category_id\": \"planningPlan\"\n    },\n    {\n      \"category_title\": \"\u5546\u4e1a\u8ba1\u5212\u4e66\",\n      \"category_id\": \"businessPlan\"\n    },\n    {\n      \"category_title\": \"\u5f00\u9898\u62a5\u544a\",\n      \"category_id\": \"openingReport\"\n    },\n    {\n      \"category_title\": \"\u53d1\u8a00\u7a3f\",\n      \"category_id\": \"speech\"\n    },\n    {\n      \"category_title\": \"\u8c03\u67e5\u95ee\u5377\",\n      \"category_id\": \"questionnaire\"\n    }\n  ],\n  \"words_category_list\": [\n    {\n      \"category_title\": \"\u4e0d\u9650\",\n      \"category_id\": \"0\"\n    },\n    {\n      \"category_title\": \"100\u5b57\",\n      \"category_id\": \"100\"\n    },\n    {\n      \"category_title\": \"150\u5b57\",\n      \"category_id\": \"150\"\n    },\n    {\n      \"category_title\": \"300\u5b57\",\n      \"category_id\": \"300\"\n    },\n    {\n      \"category_title\": \"400\u5b57\",\n      \"category_id\": \"400\"\n    },\n    {\n      \"category_title\": \"500\u5b57\",\n      \"category_id\": \"500\"\n    },\n    {\n      \"category_title\": \"600\u5b57\",\n      \"category_id\": \"600\"\n    },\n    {\n      \"category_title\": \"800\u5b57\",\n      \"category_id\": \"800\"\n    },\n    {\n      \"category_title\": \"1000\u5b57\",\n      \"category_id\": \"1000\"\n    }\n  ]\n}");
            JSONArray categoryArray = jsonObject.getJSONArray("genre_category_list");
            List<SearchObvoRoCmsData.ObvoRoData> writeDataList = new ArrayList<>();
            for (int i = 0; i < categoryArray.size(); i++) {
                JSONObject categoryObj = categoryArray.getJSONObject(i);
                SearchObvoRoCmsData.ObvoRoData writeData = new SearchObvoRoCmsData.ObvoRoData();
                writeData.title = categoryObj.getString("category_title");
                writeData.id = categoryObj.getString("category_id");
                writeDataList.add(writeData);
            }
            return writeDataList;
        }
    }

    /**
     * Same scheme as getWriteCategories, but it draws on textList and on the words_category_list
     * section of the same built-in JSON, whose ids are numeric strings such as "100".
     */
    public List<SearchObvoRoCmsData.ObvoRoData> getWordCategories() {
        ensureLoaded();
        if (cmsData != null && cmsData.textList != null && !cmsData.textList.isEmpty()) {
            return cmsData.textList;
        } else {
            JSONObject jsonObject = JSON.parseObject("{\n  \"func_title\": \"AI\u5199\u4f5c\",\n  \"func_subtitle\": \"\u586b\u5199\u4e3b\u9898\u5e2e\u4f60\u751f\u6210\u6587\u7ae0\",\n  \"genre_category_list\": [\n    {\n      \"category_title\": \"\u6587\u7ae0\",\n      \"category_id\": \"article\"\n    },\n    {\n      \"category_title\": \"\u4f5c\u6587\",\n      \"category_id\": \"composition\"\n    },\n    {\n      \"category_title\": \"\u5b9e\u4e60\u62a5\u544a\",\n      \"category_id\": \"internshipReport\"\n    },\n    {\n      \"category_title\": \"\u5fc3\u5f97\u4f53\u4f1a\",\n      \"category_id\": \"report\"\n    },\n    {\n      \"category_title\": \"\u5de5\u4f5c\u603b\u7ed3\",\n      \"category_id\": \"summary\"\n    },\n    {\n      \"category_title\": \"\u7533\u8bf7\u4e66\",\n      \"category_id\": \"application\"\n    },\n    {\n      \"category_title\": \"\u601d\u60f3\u6c47\u62a5\",\n      \"category_id\": \"thoughtReport\"\n    },\n    {\n      \"category_title\": \"\u5de5\u4f5c\u8ba1\u5212\",\n      \"category_id\": \"workPlan\"\n    },\n    {\n      \"category_title\": \"\u7b56\u5212\u65b9\u6848\",\n      \"category_id\": \"planningPlan\"\n    },\n    {\n      \"category_title\": \"\u5546\u4e1a\u8ba1\u5212\u4e66\",\n      \"category_id\": \"businessPlan\"\n    },\n    {\n      \"category_title\": \"\u5f00\u9898\u62a5\u544a\",\n      \"category_id\": \"openingReport\"\n    },\n    {\n      \"category_title\": \"\u53d1\u8a00\u7a3f\",\n      \"category_id\": \"speech\"\n    },\n    {\n      \"category_title\": \"\u8c03\u67e5\u95ee\u5377\",\n      \"category_id\": \"questionnaire\"\n    }\n  ],\n  \"words_category_list\": [\n    {\n      \"category_title\": \"\u4e0d\u9650\",\n      \"category_id\": \"0\"\n    },\n    {\n      \"category_title\": \"100\u5b57\",\n      \"category_id\": \"100\"\n    },\n    {\n      \"category_title\": \"150\u5b57\",\n      \"category_id\": \"150\"\n    },\n    {\n      \"category_title\": \"300\u5b57\",\n      \"category_id\": \"300\"\n    },\n    {\n      \"category_title\": \"400\u5b57\",\n      \"category_id\": \"400\"\n    },\n    {\n      \"category_title\": \"500\u5b57\",\n      \"category_id\": \"500\"\n    },\n    {\n      \"category_title\": \"600\u5b57\",\n      \"category_id\": \"600\"\n    },\n    {\n      \"category_title\": \"800\u5b57\",\n      \"category_id\": \"800\"\n    },\n    {\n      \"category_title\": \"1000\u5b57\",\n      \"category_id\": \"1000\"\n    }\n  ]\n}");
            JSONArray categoryArray = jsonObject.getJSONArray("words_category_list");
            List<SearchObvoRoCmsData.ObvoRoData> writeDataList = new ArrayList<>();
            for (int i = 0; i < categoryArray.size(); i++) {
                JSONObject categoryObj = categoryArray.getJSONObject(i);
                SearchObvoRoCmsData.ObvoRoData writeData = new SearchObvoRoCmsData.ObvoRoData();
                writeData.title = categoryObj.getString("category_title");
                writeData.id = categoryObj.getString("category_id");
                writeDataList.add(writeData);
            }
            return writeDataList;
        }
    }

    /**
     * Has no built-in default: an absent or empty second-level list yields a fresh empty list,
     * never null.
     */
    public List<SearchObvoRoCmsData.ObvoRoData> getSecondCategories() {
        ensureLoaded();
        if (cmsData != null && cmsData.categoryListSecond != null && !cmsData.categoryListSecond.isEmpty()) {
            return cmsData.categoryListSecond;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Falls back to a string resource when the CMS subtitle is null or empty.
     */
    public String getSubtitle() {
        ensureLoaded();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.subtitle)) {
            return cmsData.subtitle;
        } else {
            return ResourceUtil.getString(R.string.search_evo_ai_write_subtitle);
        }
    }

    /**
     * The fallback here is a fixed literal rather than a string resource.
     */
    public String getDeepThinkTitle() {
        ensureLoaded();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.deepThinkTitle)) {
            return cmsData.deepThinkTitle;
        } else {
            return "深度搜索";
        }
    }

    /**
     * Synchronized, so cmsData and torleNiaPath are read as a pair from one update; with no icon
     * name set, the result is an empty string.
     */
    public synchronized String getDeepThinkIconPath() {
        ensureLoaded();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.deepThinkIcon)) {
            // Joins the image pack path and the icon name with a separator; torleNiaPath comes
            // from the same update as cmsData.
            return torleNiaPath + File.separator + cmsData.deepThinkIcon;
        } else {
            return "";
        }
    }

    /**
     * Enabled only for exactly "1" or "true", compared case-sensitively; for example, "TRUE", "0",
     * an empty value or no loaded entry all return false.
     */
    public boolean isDeepThinkEnabled() {
        ensureLoaded();
        return cmsData != null && !TextUtils.isEmpty(cmsData.deepThinkEnable) && ("1".equals(cmsData.deepThinkEnable) || "true".equals(cmsData.deepThinkEnable));
    }

    /**
     * The JVM initializes this class once, on first access from getInstance, and that
     * initialization is thread-safe, so exactly one instance is built.
     */
    private static class SearchObvoRoInstanceHolder {
        static SearchObvoRoConfigManager instance = new SearchObvoRoConfigManager();
    }
}
