/*
 * Singleton entry point that joins the strategy loader, the cache and startup work. StrategyLoader
 * is built with this object as its callback, and its results are passed on to the single listener
 * set through setListener. queryData reads cached items for a page, keeps those that
 * StrategyDataUtils.filterValidItems accepts, and turns each one into an AlnoLixData with a typed
 * business list. initAsync runs on the TaskExecutor: it resets the update record when the CMS
 * environment has changed, then initialises the cache manager and then the AB test cache.
 */
package com.belnotec.adversdk.strategy.impl.core;

import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belnotec.adversdk.strategy.impl.abtest.AbTestManager;
import com.belnotec.adversdk.strategy.impl.config.PelreToManager;
import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;
import com.belnotec.adversdk.strategy.impl.model.bean.AlnoLixData;
import com.belnotec.adversdk.strategy.impl.model.bean.BaseStrategyBizData;
import com.belnotec.adversdk.strategy.impl.utils.TaskExecutor;

import ad.strategy.AlnoLixCallback;
import app.alnolix.StrategyDataUtils;
import app.alnolix.StrategyLoader;
import app.abtest.RequestCallback;
import app.util8.PreferenceWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import braravel.PrefsUtil;
import toolkit.StringUtil;

public class AlnoLixDataManager implements AlnoLixCallback {

    /**
     * Set only after all three startup steps finish, and read by later initAsync tasks to skip the
     * work.
     */
    private volatile boolean initialized = false;

    private static class ManagerHolder {
        private static final AlnoLixDataManager INSTANCE =
                new AlnoLixDataManager();
    }

    /**
     * Built with this object as callback, so loader results come back through onUrlsLoaded and
     * onAdData.
     */
    private final StrategyLoader loader;

    /**
     * Only one listener is held; setListener replaces it, and while it is null both callbacks are
     * dropped.
     */
    private AlnoLixCallback listener;

    private AlnoLixDataManager() {
        loader = new StrategyLoader(this);
    }

    public static AlnoLixDataManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    /**
     * A null or empty list is never passed on, whereas onAdData forwards whatever it receives.
     */
    private void notifyListener(List<String> resList) {
        if (resList == null || resList.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.onUrlsLoaded(resList);
        }
    }

    @Override
    public void onUrlsLoaded(List<String> resList) {
        notifyListener(resList);
    }

    @Override
    public void onAdData(String reason, List<AdStDataItem> resList) {
        if (listener != null) {
            listener.onAdData(reason, resList);
        }
    }


    /**
     * Always returns a non-null list, which is empty when pageName is empty or no valid items
     * remain; each non-null item gives exactly one AlnoLixData.
     */
    public <T extends BaseStrategyBizData> List<AlnoLixData<T>> queryData(String pageName,
                                                                             Class<T> bizDataType) {
        List<AlnoLixData<T>> dataList = new ArrayList<>();

        List<AdStDataItem> items;
        if (StringUtil.isEmpty(pageName)) {
            Log.e("Logger", "The resCode must not be empty.");
            items = null;
        } else {
            List<AdStDataItem> cacheItems = AlnoLixDataCacheManager.getInstance().getItems(pageName);
            if (!cacheItems.isEmpty()) {
                // Only a non-empty cache result is passed to filterValidItems; otherwise items
                // stays null and the empty list is returned.
                items = StrategyDataUtils.filterValidItems(pageName, cacheItems);
            } else {
                items = null;
            }
        }
        if (items == null || items.isEmpty()) {
            return dataList;
        }

        for (AdStDataItem item : items) {
            AlnoLixData<T> data = null;
            if (item != null) {
                data = new AlnoLixData<>();

                List<T> bizDataList = null;
                // 空桶不解析业务数据
                if (!StrategyDataUtils.isEmptyBucket(item)) {
                    // The raw JSON objects are serialised and re-parsed as bizDataType, so fields
                    // unknown to T are dropped.
                    bizDataList = JSON.parseArray(JSON.toJSONString(item.items), bizDataType);
                } else {
                    // Empty buckets keep a null business list and are marked instead.
                    data.setEmptyBucket(true);
                }

                data.setBizDataList(bizDataList);
                // Copies the item's ids, times and extra data after the business list has been
                // set.
                data.parseCMSDataItem(item);
            }
            if (data != null) {
                dataList.add(data);
            }
        }
        return dataList;
    }

    public void initAsync() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    return;
                }

                long start = System.currentTimeMillis();

                // 1. 如果 CMS 环境发生变化，重置更新记录
                int lastCmsEvn = 0;
                try {
                    SharedPreferences preferences = PrefsUtil.getPrefs("2AD94ACA4A7378EE55A33EBADEAE06A1");
                    if (null != preferences) {
                        // A missing preference or a read failure counts as environment 0.
                        lastCmsEvn = preferences.getInt("last_cms_evn", 0);
                    }
                } catch (Throwable ignored) {
                }
                int currentCmsEvn = PelreToManager.getInstance().getCmsEnv();
                // On change, clears "last_updated_suminfo" and stores the new value; e.g. stored 0
                // and current 1 clears the record once, and the next start sees 1 equal to 1.
                if (lastCmsEvn != currentCmsEvn) {
                    PreferenceWriter.savePreference("last_updated_suminfo", "");
                    try {
                        SharedPreferences preferences =
                                PrefsUtil.getPrefs("2AD94ACA4A7378EE55A33EBADEAE06A1");
                        if (preferences != null) {
                            SharedPreferences.Editor e = preferences.edit();
                            if (e != null) {
                                e.putInt("last_cms_evn", currentCmsEvn);
                                try {
                                    e.apply();
                                } catch (Throwable t) {
                                    // commit is used only if apply throws.
                                    e.commit();
                                }
                            }
                        }
                    } catch (Throwable th) {
                    }
                }

                // 2. 加载缓存
                AlnoLixDataCacheManager.getInstance().init();

                // 3. 加载AB缓存
                AbTestManager.getInstance().loadCache();

                long end = System.currentTimeMillis();

                initialized = true;
            }
        });
    }

    /**
     * Delegates to the loader; results arrive through this object's callback methods.
     */
    public void requestData(HashMap<String, String> extraData, RequestCallback callback) {
        loader.requestData(extraData, callback);
    }

    public void refresh() {
        // Delegates to the loader, which reports back through the same callbacks.
        loader.refresh();
    }

    public void setListener(AlnoLixCallback callback) {
        // Replaces any earlier listener; pass null to stop forwarding.
        this.listener = callback;
    }
}
