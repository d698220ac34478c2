/*
 * Keeps the singleton's search-word data from the CMS key "cms_search_welfare_config" and feeds it
 * to the homepage. The first getSearchData calls before loading finishes run loadSearchData on a
 * background thread. That call performs the one-time read, registers CmsListener, and posts the
 * data back to the caller. Later CMS pushes arrive in onCmsUpdate, which replaces searchData and
 * hands it to the presenter reached through the view given to setView.
 */
package app.homepage.search;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.meltabex.homepage.view.main.SKMainPagePresenter;
import com.meltabex.homepage.view.main.PresenterTaskCallback;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

public class SearchDataManager implements SearchProvider {

    /**
     * Guarded by lock; set before the first load finishes. loaded marks when that load is done.
     */
    private boolean initialized = false;
    /**
     * Read under lock by getSearchData to choose between an immediate callback and a background
     * load.
     */
    private boolean loaded = false;
    private final Object lock = new Object();

    @Nullable
    private SearchData searchData;

    /**
     * Must be a PresenterTaskCallback, set through setView before any CMS update arrives, because
     * onCmsUpdate casts it.
     */
    private SearchProvider.SearchView2 view;

    private SearchDataManager() {
    }

    private static final class SingletonHolder {
        private static final SearchDataManager instance = new SearchDataManager();

        public static SearchDataManager getInstance() {
            return instance;
        }
    }

    public static SearchDataManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private final CmsListener listener = new CmsListener();

    private class CmsListener implements DataConfigListener<SearchData> {
        @Override
        public void onDataChanged(String configName, CMSData<SearchData> cmsData, boolean fromCache) {
            onCmsUpdate(configName, cmsData, fromCache);
        }
    }

    public static void loadSearchData(SearchDataManager manager, ValueCallback<SearchData> callback) {
        boolean initialized;
        // The outer monitor serializes callers. A second caller waits until the first has stored
        // the data and set loaded, then posts its own callback.
        synchronized (manager) {
            synchronized (manager.lock) {
                initialized = manager.initialized;
                // Test-and-set: only the first caller reads CMS and adds the listener; every later
                // caller only posts the current data.
                if (!initialized) {
                    manager.initialized = true;
                }
            }

            if (!initialized) {
                CMSData<SearchData> cmsData = CMSService.getInstance().getDataConfig("cms_search_welfare_config", SearchData.class);
                CMSService.getInstance().addDataConfigListener("cms_search_welfare_config", manager.listener);

                // Empty CMS data leaves searchData null, but loaded is still set, so later
                // getSearchData calls answer at once with null.
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    SearchData searchData = manager.parseSearchData(cmsData);
                    synchronized (manager.lock) {
                        manager.searchData = searchData;
                        ULog.i("sk_sword", "init with search word count " + (manager.searchData != null && manager.searchData.list != null ? manager.searchData.list.size() : 0));
                    }
                } else {
                    ULog.i("sk_sword", "init without search word");
                }
                synchronized (manager.lock) {
                    manager.loaded = true;
                }
            }
        }

        ThreadManager.post(2, () -> {
            // The field is read when the posted task runs, not when it is posted, so an update in
            // between is what the callback receives.
            SearchData searchData = manager.searchData;
            callback.onReceiveValue(searchData);
        });
    }

    /**
     * Returns null when there is no biz data, or when the first entry is null, disabled or has an
     * empty list, or when no item is scroll-visible. Only the first entry of the biz list is used.
     */
    private SearchData parseSearchData(CMSData<SearchData> cmsData) {
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            return null;
        }

        boolean valid = false;
        SearchData rawSearchData = cmsData.getBizDataList().get(0);
        if (rawSearchData != null) {
            if (rawSearchData.list != null && rawSearchData.list.size() > 0 && rawSearchData.enabled) {
                valid = true;
            }
        }
        if (!valid) {
            return null;
        }

        // This is the same object checked above, so loop is written onto the CMS-provided data
        // itself.
        SearchData searchData = cmsData.getBizDataList().get(0);

        ArrayList<SearchItem> loop = new ArrayList<>();
        for (SearchItem item : searchData.list) {
            // An item is visible only when scroll_visible is exactly "1" or "true". Items marked
            // "1", "0" and "true" give a loop of two.
            if (TextUtils.equals("1", item.scroll_visible) || TextUtils.equals("true", item.scroll_visible)) {
                loop.add(item);
            }
        }
        searchData.loop = loop;
        if (searchData.loop.isEmpty()) {
            return null;
        }
        return searchData;
    }

    /**
     * Once the first load has finished the callback runs synchronously on the caller's thread;
     * otherwise it runs later via loadSearchData.
     */
    public void getSearchData(ValueCallback<SearchData> callback) {
        boolean initialized;
        synchronized (lock) {
            initialized = this.loaded;
        }
        if (initialized) {
            callback.onReceiveValue(searchData);
        } else {
            // 在后台线程中读取 CMS 数据
            ThreadManager.execute(() -> loadSearchData(this, callback));
        }
    }

    public void onCmsUpdate(String configName, CMSData<SearchData> cmsData, boolean from) {
        // An empty update clears the data and returns without notifying the presenter.
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            ULog.i("sk_sword", "update cms without search word");
            synchronized (lock) {
                this.searchData = null;
            }
            return;
        }

        SearchData searchData = parseSearchData(cmsData);
        synchronized (lock) {
            this.searchData = searchData;
        }

        if (searchData == null) {
            ULog.i("sk_sword", "update cms error, data is invalid ");
        } else {
            ULog.i("sk_sword", "update cms with search word count " + (searchData.list != null ? searchData.list.size() : 0));
        }

        // On the main thread the presenter is called directly; otherwise the call goes through
        // ThreadManager.post(2, ...). An invalid config still reaches the presenter as null.
        if (ThreadManager.isMainThread()) {
            SKMainPagePresenter.onSearchDataLoaded(((PresenterTaskCallback) view).presenter, this.searchData);
        } else {
            ThreadManager.post(2, () -> {
                SKMainPagePresenter.onSearchDataLoaded(((PresenterTaskCallback) view).presenter, this.searchData);
            });
        }
    }

    public void setView(SearchProvider.SearchView2 view) {
        this.view = view;
    }

}
