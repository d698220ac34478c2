/*
 * Keeps CMS-backed unet settings current by calling update on the setting manager's CMS values
 * with each changed key.
 */
package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.sdk.cms.listener.ParamConfigListener;

public final class CmsParamListener implements ParamConfigListener {

    @Override // com.uc.sdk.cms.listener.ParamConfigListener
    public final void onParamChanged(String key, String value, boolean isOnline) {
        UnetSettingManager.getInstance().getCmsValues().update(key);
    }
}
