package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.prefs2.PrefsUtil;

/**
 * The thread-peak trace config. Stores the CMS parameter "sanxia_thread_peak_trace_config"
 * unchanged in PrefsUtil under the same key, like the other thread-pool switches (nothing in the
 * tree reads it yet).
 */
public final class SanXiaOpenThreadPeakTraceUseCase implements ParamConfigListener {

    @Override
    public void onParamChanged(String key, String value, boolean removed) {
        if (value != null) {
            PrefsUtil.putString("sanxia_thread_peak_trace_config", value);
        }
    }
}
