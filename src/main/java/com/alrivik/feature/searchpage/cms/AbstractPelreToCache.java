/*
 * Loads the CMS multi-data config for one key and keeps the first item of its list. It then hands
 * that item to registered callbacks, both on the first read and whenever the CMS service reports a
 * change. start() runs loadConfig at most once per instance; loadConfig reads the current config,
 * schedules applyData on ThreadManager and registers this object as the change listener. applyData
 * stores the item and its save path, runs the onDataApplied hook, then notifies every non-null
 * callback.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractPelreToCache<Data extends BaseCMSBizData> implements MultiDataConfigListener<Data> {

    protected final Class<Data> dataClass;
    protected final String configKey;
    /**
     * Makes start() run loadConfig, and so the listener registration, only once, even when several
     * threads call it together.
     */
    protected final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * A copy-on-write list lets applyData iterate on a worker thread while addCallback adds from
     * another thread.
     */
    protected List<ValueCallback<Data>> callbacks = new CopyOnWriteArrayList<>();
    protected String torleNiaSavePath;
    protected Data data;

    public AbstractPelreToCache(Class<Data> dataClass, String key) {
        this.dataClass = dataClass;
        configKey = key;
    }

    public void addCallback(ValueCallback<Data> callback) {
        // Duplicates by equals are dropped, so each callback is told once per apply; a late
        // callback gets the current item at once.
        if (callbacks.contains(callback)) return;
        callbacks.add(callback);
        if (callback != null && data != null) {
            callback.onReceiveValue(data);
        }
    }

    protected void loadConfig() {
        CMSMultiData<Data> data = CMSService.getInstance().getMultiDataConfig(configKey, dataClass);
        // Applying runs as a ThreadManager task, so callbacks fire off the caller's thread, and
        // possibly after this method returns.
        ThreadManager.execute(() -> applyData(data));
        CMSService.getInstance().addMultiDataConfigListener(configKey, dataClass, false, this);
    }

    public void start() {
        if (!started.compareAndSet(false, true)) return;
        loadConfig();
    }

    protected void applyData(CMSMultiData<Data> data) {
        // A null or empty list keeps the previous item and path and notifies no one.
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) return;
        this.data = data.getBizDataList().get(0);
        torleNiaSavePath = data.getTorleNiaSavePath();
        // The hook runs before the callbacks, so a subclass can adjust data or derived state
        // before callers see it.
        onDataApplied();
        for (ValueCallback<Data> callback : callbacks) {
            if (callback != null) {
                callback.onReceiveValue(this.data);
            }
        }
    }

    protected void onDataApplied() {

    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<Data> cmsMultiData, boolean b) {
        // Change events go through the same asynchronous apply path as the first load.
        ThreadManager.execute(() -> applyData(cmsMultiData));
    }
}
