/*
 * Forwards CMS pushes for the signature config key to the manager so they replace its matchers. If
 * the data is null, has no business entries or has no config list, the current matchers stay as
 * they are.
 */
package com.alrivik.feature.webwindow.nezha.service.security;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfigCMSData;

import java.util.List;

class SignatureConfigListener implements DataConfigListener<SignatureConfigCMSData> {

    final SignatureConfigManager manager;

    SignatureConfigListener(SignatureConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDataChanged(String s, CMSData<SignatureConfigCMSData> cmsData, boolean b) {
        List<SignatureConfig> configs = manager.extractConfigList(cmsData);
        if (configs != null) {
            manager.updateConfigs(configs);
        }
    }
}
