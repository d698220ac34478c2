/*
 * Serves the first item of the "cms_bluewave_smart_config" multi-data config from a lazily created
 * singleton. The first getData call reads the stored config synchronously, caches item 0 and
 * registers this object as a listener. Later CMS updates replace the cache and are passed to the
 * single callback set with setDataCallback. findConfigByEntry then searches the config list of a
 * data object the caller supplies.
 */
package com.alrivik.brivanix.smart;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

public class BlueWaveSmartManager implements MultiDataConfigListener<BlueWaveSmartData> {

    /**
     * Holder idiom: instance is built when getInstance first touches this class, and class loading
     * makes sure only one is created.
     */
    private static class SingletonHolder {
        static BlueWaveSmartManager instance = new BlueWaveSmartManager();
    }

    public static BlueWaveSmartManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set after the first read and the listener registration so that both happen once; guarded by
     * synchronized(this) in getData.
     */
    private boolean loaded = false;

    private BlueWaveSmartData cachedData;

    private ValueCallback<BlueWaveSmartData> dataCallback;

    private BlueWaveSmartManager() {

    }

    /**
     * Returns null when the first read found nothing and no update has arrived since. The final
     * read of cachedData happens outside the lock.
     */
    public BlueWaveSmartData getData() {
        synchronized (this) {
            if (!loaded) {
                CMSData<BlueWaveSmartData> data = CMSService.getInstance().getMultiDataConfig("cms_bluewave_smart_config", BlueWaveSmartData.class);
                if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    // 获取到了数据
                    cachedData = data.getBizDataList().get(0);
                }
                // Registered even when the first read was empty, so a later update can still fill
                // cachedData.
                CMSService.getInstance().addMultiDataConfigListener("cms_bluewave_smart_config", true, this);
                loaded = true;
            }
        }
        return cachedData;
    }

    /**
     * Returns the first config whose entry equals the given one. Returns null when data or its
     * list is null, when entry is null or empty, or when nothing matches.
     */
    public BlueWaveSmartData.Config findConfigByEntry(BlueWaveSmartData data, String entry) {
        if (data != null && !TextUtils.isEmpty(entry) && data.config != null) {
            for (BlueWaveSmartData.Config config : data.config) {
                if (TextUtils.equals(entry, config.entry)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Only one callback is kept: each call replaces the previous one, and null stops forwarding.
     */
    public void setDataCallback(ValueCallback<BlueWaveSmartData> dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<BlueWaveSmartData> data, boolean fromCache) {
        // Null or empty updates are ignored and the previous cachedData stays in place.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            // 获取到了数据
            BlueWaveSmartData blueWaveSmartData = data.getBizDataList().get(0);
            cachedData = blueWaveSmartData;
            if (dataCallback != null) {
                dataCallback.onReceiveValue(blueWaveSmartData);
            }
        }
    }
}
