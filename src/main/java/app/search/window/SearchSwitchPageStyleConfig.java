/*
 * Maps a page url to a style entry taken from a remote config list. The list loads lazily: the
 * first getStyleByUrl or ensureLoaded call queues loadConfig on a background thread and marks
 * loading as started. loadConfig reads the current list and then registers this object as a
 * listener, so onMultiDataChanged can replace the list later. Lookups read styleDataList without
 * waiting for the load, so early calls can return null.
 */
package app.search.window;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchweb.model.SearchSwitchPageStyleCmsData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class SearchSwitchPageStyleConfig implements MultiDataConfigListener<SearchSwitchPageStyleCmsData> {

    /**
     * The nested holder class is initialised on the first getInstance call, so the single instance
     * is created then rather than when the outer class loads.
     */
    private static class InstanceHolder {
        private static SearchSwitchPageStyleConfig instance = new SearchSwitchPageStyleConfig();
    }

    private SearchSwitchPageStyleConfig() {

    }

    public static SearchSwitchPageStyleConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set to true as soon as the load is queued, not when it finishes, so later calls never queue
     * a second load.
     */
    private boolean loaded = false;
    /**
     * Stays null until a non-empty list arrives; later empty or null lists never replace a list
     * already held.
     */
    private List<SearchSwitchPageStyleCmsData> styleDataList;


    /**
     * Ensures the load has started, then returns the first entry whose keyword occurs in the url;
     * a null or empty url, or no list yet, gives null.
     */
    public SearchSwitchPageStyleCmsData getStyleByUrl(String url) {
        synchronized (this) {
            if (!loaded) {
                ThreadManager.execute(this::loadConfig);
                loaded = true;
            }
        }
        if (styleDataList != null && !TextUtils.isEmpty(url)) {
            for (SearchSwitchPageStyleCmsData styleData : styleDataList) {
                // Order matters: with keywords "news" then "video", a url containing both matches
                // the "news" entry.
                if (url.contains(styleData.urlKeyWord)) {
                    return styleData;
                }
            }
        }
        return null;
    }

    /**
     * Same start-once step as getStyleByUrl, for callers that want the load queued ahead of the
     * first lookup.
     */
    public void ensureLoaded() {
        synchronized (this) {
            if (!loaded) {
                ThreadManager.execute(this::loadConfig);
                loaded = true;
            }
        }
    }


    private void loadConfig() {
        CMSData<SearchSwitchPageStyleCmsData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_quark_search_to_page_config", SearchSwitchPageStyleCmsData.class);
        if (multiDataConfig != null && multiDataConfig.getBizDataList() != null &&
                !multiDataConfig.getBizDataList().isEmpty()) {
            // A null or empty result leaves styleDataList as it was, so an empty config never
            // clears a list already held.
            styleDataList = multiDataConfig.getBizDataList();
        }
        // Registered after the first read, so changes arriving after the load reach
        // onMultiDataChanged.
        CMSService.getInstance().addMultiDataConfigListener("cms_quark_search_to_page_config", true, SearchSwitchPageStyleConfig.this);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SearchSwitchPageStyleCmsData> cmsMultiData, boolean b) {
        // Uses the same non-empty check as loadConfig: an empty update keeps the previous list
        // instead of clearing all styles.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null &&
                !cmsMultiData.getBizDataList().isEmpty()) {
            styleDataList = cmsMultiData.getBizDataList();
        }
    }
}
