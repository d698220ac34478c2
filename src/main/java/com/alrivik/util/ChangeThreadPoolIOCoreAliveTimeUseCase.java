package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.prefs2.PrefsUtil;

/**
 * Keep-alive time of the IO pool's threads. Stores the CMS parameter "cms_thread_pool_io_keep_alive_time" (milliseconds) in PrefsUtil under the same key, where
 * AppBootstrap reads it at the next start; a value that is not a number is not stored.
 */
public final class ChangeThreadPoolIOCoreAliveTimeUseCase implements ParamConfigListener {

    @Override
    public void onParamChanged(String key, String value, boolean removed) {
        if (value == null) {
            return;
        }
        try {
            PrefsUtil.putLong("cms_thread_pool_io_keep_alive_time", Long.parseLong(value.trim()));
        } catch (NumberFormatException ignored) {
        }
    }
}
