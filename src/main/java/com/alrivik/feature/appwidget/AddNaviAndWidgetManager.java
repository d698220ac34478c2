/*
 * Finds the add entry for a url in remote config, loading that config on the first lookup and
 * keeping it current through a change listener. findAddDataByUrl reads the config and registers
 * the listener once, under the instance lock, then scans the cached item. onMultiDataChanged
 * replaces that cached item.
 */
package com.alrivik.feature.appwidget;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

/**
 * 管理 AddNaviAndWidgetCmsData 的读取和监听
 */

public class AddNaviAndWidgetManager implements MultiDataConfigListener<AddNaviAndWidgetCmsData> {

    /**
     * Guarded by the instance lock; once true, the config is not re-read and the listener is not
     * added again.
     */
    private boolean loaded = false;

    private AddNaviAndWidgetCmsData cachedConfig;

    // ---- Singleton ----
    private static class SingletonHolder {
        static AddNaviAndWidgetManager INSTANCE = new AddNaviAndWidgetManager();
    }

    private AddNaviAndWidgetManager() {
    }

    public static AddNaviAndWidgetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AddNaviAndWidgetCmsData.AddData findAddDataByUrl(String url) {
        synchronized (this) {
            if (!loaded) {
                CMSData<AddNaviAndWidgetCmsData> data = CMSService.getInstance().getMultiDataConfig(
                        "cms_add_navi_and_widget_config",
                        AddNaviAndWidgetCmsData.class
                );
                // Only the first item of the list is kept. An absent or empty list leaves the
                // cache null, so lookups return null until an update arrives.
                if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    cachedConfig = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_add_navi_and_widget_config", false, this);
                loaded = true;
            }
        }
        // Local copy, so a listener update can't swap the config in the middle of the scan.
        AddNaviAndWidgetCmsData config = cachedConfig;
        if (config == null) {
            return null;
        }
        if (config.addList == null || config.addList.size() == 0) {
            return null;
        }
        for (AddNaviAndWidgetCmsData.AddData addData : config.addList) {
            // The first match wins, and the url comparison is null-safe. For example, with entries
            // (a, "") then (a, w1), looking up a skips the first entry and returns the second.
            if (TextUtils.equals(addData.url, url) && !TextUtils.isEmpty(addData.widgetId)) {
                return addData;
            }
        }
        return null;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AddNaviAndWidgetCmsData> multiData, boolean local) {
        // A null or empty update keeps the old config.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            cachedConfig = multiData.getBizDataList().get(0);
        }
    }
}
