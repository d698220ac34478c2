package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.prefs2.PrefsUtil;

/**
 * The one-scheduler switch ("sanxia_use_one_scheduler", "1" = on): stored as the boolean prefs
 * flag AppBootstrap reads at start-up to put every thread facility on the one scheduler.
 */
public final class SanXiaUseOneSchedulerUseCase implements ParamConfigListener {

    @Override
    public void onParamChanged(String key, String value, boolean removed) {
        if (value != null) {
            PrefsUtil.putBoolean("77c3e00b374ac3d30e43526bd2418f65", "1".equals(value.trim()));
        }
    }
}
