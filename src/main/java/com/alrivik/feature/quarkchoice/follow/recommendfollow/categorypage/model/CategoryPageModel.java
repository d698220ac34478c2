/*
 * Singleton that keeps category pages in memory, keyed by category name, and feeds them to the
 * presenter. loadCategory answers from memory with type 0; otherwise it runs
 * CategoryPageDataLoader on ThreadManager queue 0 and stores the delivered page before notifying.
 * refreshCategory always goes to the network and replaces the cached page. markFollowed flips an
 * account to followed, saves a copy of the page to the local store in the background and calls
 * FollowApi.follow.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.model;

import app.category.CategoryPageData;
import com.uc.browser.DataService;
import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.CategoryPagePresenter;
import com.ucweb.common.util.thread.ThreadManager;
import app.net.model.AccountItemBean;
import app.net.model.DataProvider;
import app.net.model.FollowApi;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryPageModel {
    private CategoryPageModel() {
    }

    private static class InstanceHolder {
        private static CategoryPageModel instance = new CategoryPageModel();
    }

    public static CategoryPageModel getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Carries no methods; every use casts it to CategoryPagePresenter, so any other implementation
     * fails with ClassCastException.
     */
    public interface PresenterCallback {
    }

    /**
     * Static and shared by all callers; this class only adds or replaces entries.
     * ConcurrentHashMap rejects null values, and the loader never delivers null, because an empty
     * or null network result becomes an empty page.
     */
    private static ConcurrentHashMap<String, CategoryPageData> categoryCache = new ConcurrentHashMap<>();

    /**
     * Returns true only when the cache holds the category, an entry with the same non-null account
     * id exists, and the passed item was not yet followed. It returns false for no cache, no match
     * or an already followed item.
     */
    public boolean markFollowed(String category, final AccountItemBean item) {        //先对内存更新
        if (getCache(category) != null) {
            ArrayList<AccountItemBean> list = getCache(category).getItems();
            int length = list.size();

            for (int idx = 0; idx < length; idx += 1) {
                if (item.getAccountId() != null && item.getAccountId().equals(list.get(idx).getAccountId())) {
                    // The follow flag checked and set is the one on the passed item; the cached
                    // entry changes only when it is that same object.
                    if (!item.isFollow()) {
                        item.setFollow(true);
                        final String _category = category;
                        final CategoryPageData owner = getCache(_category);
                        // The shallow copy is taken on the calling thread, so the background save
                        // writes the list as it was at this moment.
                        final CategoryPageData copy = new CategoryPageData();
                        for (int copyIdx = 0; copyIdx < owner.getItems().size(); copyIdx += 1) {
                            copy.getItems().add(owner.getItems().get(copyIdx));
                        }
                        // Saving runs on queue 0, so the store is updated after this method has
                        // already returned true.
                        ThreadManager.post(0, new Runnable() {
                            @Override
                            public void run() {
                                DataService.saveObject("quarkchoice", "recommend_" + _category, copy);
                            }
                        });

                        FollowApi.follow(item.getAccountId());
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public CategoryPageData getCache(String category) {
        return categoryCache.get(category);
    }

    /**
     * Example: a second call for a category that has already loaded finds it in memory and reports
     * type 0 synchronously, with no loader created.
     */
    public void loadCategory(final String category, final PresenterCallback callback) {
        if (getCache(category) != null) {
            if (callback != null) {
                // 0: already held in memory
                ((CategoryPagePresenter) callback).onModelUpdated(this, 0);
            }
            return;
        }
        final CategoryPageDataLoader pageDataLoader = new CategoryPageDataLoader();
        CategoryPageDataLoader.LoadCallback loadCallback = new CategoryPageDataLoader.LoadCallback() {
            @Override
            public void onLoaded(DataProvider<CategoryPageData> provider, int loadType) {
                CategoryPageData data = provider.getData();
                // The page is cached before the presenter hears of it, so getCache inside
                // onModelUpdated returns the new page.
                putCache(category, data);
                notifyPresenter(callback, loadType);
            }
        };
        // The store read runs on queue 0; the result comes back through the loader's main-thread
        // dispatch.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                pageDataLoader.loadCategory(category, loadCallback);
            }
        });
    }

    /**
     * Skips both the memory cache and the local store; whatever the network returns overwrites the
     * cached page.
     */
    public void refreshCategory(final String category, final PresenterCallback callback) {
        final CategoryPageDataLoader pageDataLoader = new CategoryPageDataLoader();
        pageDataLoader.fetchFromNetwork(category, new CategoryPageDataLoader.LoadCallback() {
            @Override
            public void onLoaded(DataProvider<CategoryPageData> provider, int loadType) {
                CategoryPageData data = provider.getData();
                putCache(category, data);
                notifyPresenter(callback, loadType);
            }
        });
    }

    private void putCache(String category, CategoryPageData data) {
        categoryCache.put(category, data);
    }

    private void notifyPresenter(PresenterCallback callback, int loadType) {
        if (callback != null) {
            ((CategoryPagePresenter) callback).onModelUpdated(this, loadType);
        }
    }
}
