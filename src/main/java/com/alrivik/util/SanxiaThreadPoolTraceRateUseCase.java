package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.prefs2.PrefsUtil;

/**
 * The thread-pool trace sample rate ("0|20" form). Stores the CMS parameter "sanxia_thread_pool_trace_rate" unchanged in PrefsUtil under the same key, where
 * ThreadStatHelper reads it at the next start.
 */
public final class SanxiaThreadPoolTraceRateUseCase implements ParamConfigListener {

    @Override
    public void onParamChanged(String key, String value, boolean removed) {
        if (value != null) {
            PrefsUtil.putString("sanxia_thread_pool_trace_rate", value);
        }
    }
}
