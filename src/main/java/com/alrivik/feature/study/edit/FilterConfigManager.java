/*
 * Process-wide cache of filter configurations, keyed by a prefix string. getConfig returns a
 * cached model or loads it once. The asset_image_edit key gets a built-in default config; any
 * other key comes from EditTypeUtil.getFilterConfig.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 处理 Filter 配置的 CMS 获取
 */
public class FilterConfigManager {

    private final HashMap<String, FilterConfigCmsModel> cache = new HashMap<>(4);

    private FilterConfigManager() {
    }

    public static FilterConfigManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Called only from getConfig while that method holds the lock. The result is stored even if
     * the loader yields null, so containsKey then stays true and the key is not loaded again.
     */
    private synchronized void loadConfig(@NonNull final String preKey) {
        if (TextUtils.equals("asset_image_edit", preKey)) {
            FilterConfigCmsModel model = new FilterConfigCmsModel(preKey, new FilterConfigCmsModel.DefaultConfig());
            cache.put(preKey, model);
        } else {
            FilterConfigCmsModel model = EditTypeUtil.getFilterConfig(preKey);
            cache.put(preKey, model);
        }
    }

    @NonNull
    public synchronized FilterConfigCmsModel getConfig(@NonNull final String preKey) {
        if (cache.containsKey(preKey)) {
            return cache.get(preKey);
        }
        loadConfig(preKey);
        return cache.get(preKey);
    }

    public static class SingletonHolder {

        /**
         * Created when SingletonHolder is first used, so all callers share this one instance.
         */
        private static final FilterConfigManager helper = new FilterConfigManager();

        static FilterConfigManager getInstance() {
            return helper;
        }
    }
}
