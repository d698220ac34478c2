/*
 * Runnable that looks up each name through CMSParamProvider.getParam and passes the names with
 * non-empty values to the callback as a map. The callback is skipped when the set is null or empty
 * or no value is found, so it is never handed an empty map.
 */
package com.alrivik.webcore;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Set;

class WebCoreCDParamImpl$1 implements Runnable {
    final ValueCallback callback;
    final Set names;
    final CMSParamProvider owner;

    WebCoreCDParamImpl$1(CMSParamProvider provider, Set set, ValueCallback valueCallback) {
        this.owner = provider;
        this.names = set;
        this.callback = valueCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        Set set = this.names;
        HashMap hashMap = null;
        if (set != null && !set.isEmpty()) {
            hashMap = new HashMap();
            for (Object obj : this.names) {
                String str = (String) obj;
                String param = this.owner.getParam(str);
                if (!TextUtils.isEmpty(param)) {
                    hashMap.put(str, param);
                }
            }
        }
        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }
        this.callback.onReceiveValue(hashMap);
    }
}
