/*
 * Passes each CMS parameter change's value to NuPopManager.showPopByType, ignoring the key and the
 * default flag.
 */
package com.alrivik.feature.study.userop;

import com.uc.sdk.cms.listener.ParamConfigListener;

class ParamChangeListener implements ParamConfigListener {
    final NuPopManager popManager;

    ParamChangeListener(NuPopManager popManager) {
        this.popManager = popManager;
    }

    @Override
    public void onParamChanged(String key, String value, boolean isDefault) {
        popManager.showPopByType(value);
    }
}
