/*
 * Singleton that fills FoxyManager with per-host configuration strings. syncHostConfigs posts a
 * lookup for the current host names to ThreadManager. It registers a ParamChangeListener for each
 * host under the core_hostlist_ prefix key. It then posts a second lookup for two fixed keys,
 * whose result goes to a SettingsMapCallback. Both value callbacks pass non-empty maps to
 * FoxyManager.updateConfigs with type 1.
 */
package com.alrivik.webcore;

import android.webkit.ValueCallback;

import androidx.collection.ArraySet;

import adblock.AccessibleCallback;
import adblock.FoxyManager;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Set;

public class WebCoreAccessibleHelper {

    static class SingletonHolder {
        private static final WebCoreAccessibleHelper instance = new WebCoreAccessibleHelper();

        static WebCoreAccessibleHelper getInstance() {
            return instance;
        }
    }

    private WebCoreAccessibleHelper() {
    }

    /**
     * A null callback or a null host-name set makes this a no-op. The callback is cast to
     * NoOpCoreListener, so it must be one.
     */
    public void syncHostConfigs(AccessibleCallback accessibleCallback) {
        if (accessibleCallback == null) {
            return;
        }
        Set<String> hostNames = FoxyManager.getInstance().getHostNames();
        if (hostNames != null) {
            ValueCallback<HashMap<String, String>> onHostConfigsUpdateListener = new ValueCallback<HashMap<String, String>>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(HashMap<String, String> hashMap) {
                    // Null or empty results are dropped, so FoxyManager is updated only when at
                    // least one host produced a value.
                    if (hashMap == null || hashMap.isEmpty()) {
                        return;
                    }
                    FoxyManager.getInstance().updateConfigs(1, hashMap);
                }
            };
            NoOpCoreListener impl = (NoOpCoreListener) accessibleCallback;
            ThreadManager.post(0, new WebCoreAccessibleImpl$1(impl, hostNames, onHostConfigsUpdateListener));

            ValueCallback<HashMap<String, String>> valueCallback = new ValueCallback<HashMap<String, String>>() {
                @Override // android.webkit.ValueCallback
                public void onReceiveValue(HashMap<String, String> hashMap) {
                    if (hashMap == null || hashMap.isEmpty()) {
                        return;
                    }

                    FoxyManager.getInstance().updateConfigs(1, hashMap);
                }
            };

            for (String str : hostNames) {
                String key = "core_hostlist_" + str;
                // The existing listener for this key is removed before the new one is added, since
                // this method may run again for the same hosts.
                CMSService.getInstance().removeConfigListener(key);
                CMSService.getInstance().addParamConfigListener(key, false, new ParamChangeListener(impl, str, valueCallback));
            }

            ArraySet<String> arraySet = new ArraySet<>();
            arraySet.add("resadwhitelist");
            arraySet.add("resadstattopblacklist");
            ThreadManager.post(0, new WebCoreAccessibleImpl$1(impl, arraySet, new SettingsMapCallback()));
        }
    }
}
