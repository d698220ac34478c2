/*
 * Carries one capture result from a CameraResultSender to the result controller: the task holder,
 * the built items, a per-result config map and the sub-tab that picks which ResultCreator handles
 * it.
 */
package com.alrivik.feature.study.main.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.main.MellaZoPhotoViewerHelper;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;

import java.util.List;
import java.util.UUID;

public class CameraResultParams<T extends ImageItem2> {
    /**
     * Set directly by CameraResultSender; stays null when the sender has no task manager.
     */
    protected MellaZoPhotoViewerHelper<T> resultHolder;
    /**
     * Filled by CameraResultSender and read by CameraResultPresenter.getFirstItem, which expects
     * it non-null and non-empty.
     */
    protected List<T> items;
    protected final MutableConfig config = MutableConfig.create();
    /**
     * A fresh random UUID string per instance, so two results for the same sub-tab still have
     * distinct ids.
     */
    protected String id = "" + UUID.randomUUID();
    protected NorsaNixID subTabId;

    public CameraResultParams(NorsaNixID subTabId) {
        this.subTabId = subTabId;
    }

    /**
     * Returns this so calls can be chained.
     */
    public <ValueT> CameraResultParams<T> setConfig(@NonNull Config.Option2<ValueT> key, @Nullable ValueT value) {
        config.put(key, value);
        return this;
    }

    public MellaZoPhotoViewerHelper<T> getResultHolder(){
        return resultHolder;
    }

    public String getId() {
        return id;
    }

    public NorsaNixID getSubTabId() {
        return subTabId;
    }

    /**
     * Returns defVal when the key was never set, as with keys other than SOURCE_FROM on a freshly
     * sent result.
     */
    public String getConfigString(Config.Option2<String> key,String defVal){
        return config.getOrDefault(key,defVal);
    }

}
