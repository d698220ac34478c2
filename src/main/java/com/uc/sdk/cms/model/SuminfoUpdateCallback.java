/*
 * Finishes a network store: when storeItems reports true, it saves the response's suminfo, to
 * preferences for a normal request or to LocalCache under the proxy name when both proxy values
 * are set. In every case, true or false, it then saves the cache.
 */
package com.uc.sdk.cms.model;

import android.text.TextUtils;

import com.uc.sdk.cms.core.CMSDataCacheManager;

import app.cms2.CmsSwitchListener;

import cmsutil.LocalCache;
import cmsutil.Prefs;

class SuminfoUpdateCallback implements CmsSwitchListener {
    final String sumInfo;
    final String proxyName;
    final String proxySuminfo;

    SuminfoUpdateCallback(CMSDataUpdater updater, String sumInfo, String proxyName, String proxySuminfo) {
        this.sumInfo = sumInfo;
        this.proxyName = proxyName;
        this.proxySuminfo = proxySuminfo;
    }

    @Override
    public void onSwitchChanged(boolean stored) {
        if (stored) {
            if (TextUtils.isEmpty(proxyName) || TextUtils.isEmpty(proxySuminfo)) {
                Prefs.putString("last_updated_suminfo", sumInfo);
            } else {
                LocalCache.put(proxyName, sumInfo);
            }
        }
        CMSDataCacheManager.getInstance().saveCache();
    }
}
