/*
 * Listener that copies each changed CMS parameter into compass Settings under the same key and
 * ignores events with a null or empty key; the delete flag is not checked, and the received value
 * is written as it is.
 */
package com.alrivik.feature.compass;

import android.text.TextUtils;

import com.uc.compass.base.Settings;
import com.uc.sdk.cms.listener.ParamConfigListener;

public final class PelreToListener implements ParamConfigListener {
    @Override
    public final void onParamChanged(String key, String value, boolean delete) {
        if (!TextUtils.isEmpty(key)) {
            Settings.getInstance().setConfig(key, value);
        }
    }
}
