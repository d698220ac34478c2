/*
 * Reads search-page management settings from the first item of the cms_search_web_manage_config
 * CMS data, and serves fixed defaults when there is none. Each getter calls loadConfig, which
 * returns the cached data or fetches it. A registered listener replaces the cached data when CMS
 * reports a change.
 */
package app.searchweb2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.webwindow.model.search.SearchWebManageCmsData;

public class SearchWebManageConfig {
    private static CMSData<SearchWebManageCmsData> cmsData;

    static CMSData getCmsData() {
        return cmsData;
    }

    static void setCmsData(CMSData data) {
        cmsData = data;
    }

    /**
     * When the cache holds no items, this registers a change listener and then reads the current
     * data. It returns null if there is still no item, which sends every getter to its default.
     */
    private static SearchWebManageCmsData loadConfig() {
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            return cmsData.getBizDataList().get(0);
        }
        CMSService cmsService = CMSService.getInstance();
        cmsService.addDataConfigListener("cms_search_web_manage_config", SearchWebManageCmsData.class, false, new DataConfigListener<SearchWebManageCmsData>() {
            @Override
            public void onDataChanged(String resCode, CMSData<SearchWebManageCmsData> cMSData, boolean removed) {
                SearchWebManageConfig.setCmsData(cMSData);
            }
        });
        cmsData = cmsService.getDataConfig("cms_search_web_manage_config", SearchWebManageCmsData.class);
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            return null;
        }
        return cmsData.getBizDataList().get(0);
    }

    /**
     * Defaults when no config exists: 10 max pages, manage type 2, 3 pages pre-restored, 1 page
     * preserved, and memory collection left on.
     */
    public static int getMaxPageCount() {
        SearchWebManageCmsData loadConfig = loadConfig();
        if (loadConfig == null) {
            return 10;
        }
        return loadConfig.maxPageCount;
    }

    public static int getPageManageType() {
        SearchWebManageCmsData loadConfig = loadConfig();
        if (loadConfig == null) {
            return 2;
        }
        return loadConfig.pageManageType;
    }

    public static int getPreRestoreCount() {
        SearchWebManageCmsData loadConfig = loadConfig();
        if (loadConfig == null) {
            return 3;
        }
        return loadConfig.preRestoreCount;
    }

    public static int getPreservePageCount() {
        SearchWebManageCmsData loadConfig = loadConfig();
        if (loadConfig == null) {
            return 1;
        }
        return loadConfig.preservePageCount;
    }

    public static boolean isCollectMemoryDisabled() {
        SearchWebManageCmsData loadConfig = loadConfig();
        if (loadConfig == null) {
            return false;
        }
        // Any nonzero flag value disables memory collection.
        return loadConfig.disableCollectMemory != 0;
    }
}
