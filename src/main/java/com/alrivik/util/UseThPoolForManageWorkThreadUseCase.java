package com.alrivik.util;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.prefs2.PrefsUtil;

/**
 * Whether ThreadManager's work thread runs on the thread pool ("1"). Stores the CMS parameter "sanxia_use_th_pool_for_work_thread" unchanged in PrefsUtil under the same key, where
 * AppBootstrap reads it at the next start.
 */
public final class UseThPoolForManageWorkThreadUseCase implements ParamConfigListener {

    @Override
    public void onParamChanged(String key, String value, boolean removed) {
        if (value != null) {
            PrefsUtil.putString("sanxia_use_th_pool_for_work_thread", value);
        }
    }
}
