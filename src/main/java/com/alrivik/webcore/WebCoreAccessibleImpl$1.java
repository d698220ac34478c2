/*
 * Runnable that builds a map from host name to configuration string and always hands it to the
 * callback, even when empty. For each non-empty name, hide_domainlist takes HideDomainConfig's
 * list. Any other name uses the CMS value stored under core_hostlist_ plus the name. Only when
 * that value is empty does it fall back to the UsConfigStore entry parsed into a HostEntryList.
 */
package com.alrivik.webcore;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import hostlist.HostEntry;
import hostlist.HostEntryList;
import app.usres.HttpFetcher;

import com.uc.business.us.UsConfigStore;
import com.uc.sdk.cms.CMSService;

import java.util.HashMap;
import java.util.Set;

class WebCoreAccessibleImpl$1 implements Runnable {
    final Set hostNames;
    final ValueCallback callback;

    WebCoreAccessibleImpl$1(NoOpCoreListener impl, Set hostNames, ValueCallback valueCallback) {
        this.hostNames = hostNames;
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        String hostConfig;
        // The map is created before the null and empty checks, so the callback gets a non-null map
        // even for a null or empty name set.
        HashMap hashMap = new HashMap();
        Set set = this.hostNames;
        if (set != null && !set.isEmpty()) {
            for (Object obj : this.hostNames) {
                String hostName = (String) obj;
                if (!TextUtils.isEmpty(hostName)) {
                    if (hostName.equals("hide_domainlist")) {
                        hashMap.put(hostName, HideDomainConfig.getHideDomainList());
                    } else {
                        String paramConfig = CMSService.getInstance().getParamConfig("core_hostlist_" + hostName, "");
                        if (TextUtils.isEmpty(paramConfig)) {
                            HostEntryList hostEntryList = new HostEntryList();
                            // When readInto returns false, the host is left out. Otherwise each
                            // non-empty entry value is followed by ^^, so values a and b give
                            // "a^^b^^". A host whose entries are all empty is also left out.
                            if (HttpFetcher.readInto(UsConfigStore.getConfig(hostName), hostEntryList)) {
                                StringBuilder sb = new StringBuilder();
                                for (HostEntry hostEntry : hostEntryList.getEntries()) {
                                    if (hostEntry != null && !TextUtils.isEmpty(hostEntry.getValue())) {
                                        sb.append(hostEntry.getValue());
                                        sb.append("^^");
                                    }
                                }
                                hostConfig = sb.toString();
                                if (!TextUtils.isEmpty(hostConfig)) {
                                    hashMap.put(hostName, hostConfig);
                                }
                            }
                        } else {
                            hostConfig = paramConfig;
                            hashMap.put(hostName, hostConfig);
                        }
                    }
                }
            }
        }
        this.callback.onReceiveValue(hashMap);
    }
}
