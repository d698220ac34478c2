package com.alrivik.feature.searchpage.data.searchengine;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.prefs2.PrefsUtil;
import app.search.domain.SearchDomainManager;

/**
 * Keeps the search URL templates by engine key ("%s" stands for the query) and the engine the
 * user searches with. Templates start on the main search domain; loadCms lets the CMS params
 * "search_engine_url_<key>" override them. The current engine is kept in prefs as its type, the
 * index in the engine list (0 is the built-in engine).
 */
public class SearchEngineManager {
    public static final String ENGINE_DEFAULT = "quark";
    public static final String ENGINE_AI = "ai_cn";

    private static final String PREF_ENGINE_TYPE = "search_engine_type";
    private static final String CMS_URL_PREFIX = "search_engine_url_";

    public static final SearchEngineManager INSTANCE = new SearchEngineManager();
    public static final SearchEngineManager instance = INSTANCE;

    private final Map<String, SearchEngineEntry> engines = new LinkedHashMap<>();

    private SearchEngineManager() {
        String base = defaultSearchTemplate();
        engines.put(ENGINE_DEFAULT, new SearchEngineEntry(ENGINE_DEFAULT, null, base));
        engines.put(ENGINE_AI, new SearchEngineEntry(ENGINE_AI, null, base + "&qtab=ai"));
    }

    private static String defaultSearchTemplate() {
        SearchDomainManager domains = SearchDomainManager.getInstance();
        String domain = domains.getMainDomain();
        String path = domains.getMainReqPath();
        String url = (TextUtils.isEmpty(domain) ? "" : domain) + (TextUtils.isEmpty(path) ? "/s" : path);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        return url + "?q=%s";
    }

    /**
     * Reads the CMS overrides of every known engine's URL template; empty values keep the template.
     */
    public synchronized void loadCms() {
        for (Map.Entry<String, SearchEngineEntry> entry : engines.entrySet()) {
            String url = CMSService.getInstance().getParamConfig(CMS_URL_PREFIX + entry.getKey(), null);
            if (!TextUtils.isEmpty(url)) {
                entry.getValue().setUrl(url);
            }
        }
    }

    /**
     * The URL template of the engine with this key, or of the current engine for an unknown key.
     */
    public static String getSearchUrl(String engineKey) {
        SearchEngineEntry engine;
        synchronized (INSTANCE) {
            engine = INSTANCE.engines.get(engineKey);
        }
        if (engine == null) {
            engine = INSTANCE.getCurrentEngine();
        }
        return engine.getUrl();
    }

    /**
     * Index of the current engine in the engine list; an out-of-range stored value reads as 0.
     */
    public int getCurrentEngineType() {
        int type = PrefsUtil.getInt(PREF_ENGINE_TYPE, 0);
        synchronized (this) {
            return type >= 0 && type < engines.size() ? type : 0;
        }
    }

    public synchronized SearchEngineEntry getCurrentEngine() {
        int type = getCurrentEngineType();
        int i = 0;
        for (SearchEngineEntry engine : engines.values()) {
            if (i++ == type) {
                return engine;
            }
        }
        return engines.get(ENGINE_DEFAULT);
    }

    /**
     * The current engine's template with the URL-encoded query in place of "%s".
     */
    public String buildSearchUrl(String query) {
        String template = getCurrentEngine().getUrl();
        return template.replace("%s", Uri.encode(query == null ? "" : query));
    }

    /** The known engines in list order (the order getCurrentEngineType indexes). */
    public synchronized List<SearchEngineEntry> getEngines() {
        return new ArrayList<>(engines.values());
    }

    /** Makes the engine at this index of the engine list the current one. */
    public void setCurrentEngineType(int type) {
        PrefsUtil.putInt(PREF_ENGINE_TYPE, type);
    }
}
