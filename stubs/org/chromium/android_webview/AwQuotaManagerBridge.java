// Stand-in for the web engine's storage-quota bridge (not served by any registry; shrunk names kept as the tree
// uses them): the platform's android.webkit.WebStorage does the work.
package org.chromium.android_webview;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import org.chromium.base.Callback;

import java.util.Map;

public class AwQuotaManagerBridge {
    public AwQuotaManagerBridge() {}

    /** Deletes all web storage. */
    public void a() {
        WebStorage.getInstance().deleteAllData();
    }

    /** Hands the origins with their usage and quota (an l4_2) to a Callback or ValueCallback. */
    public void a(Object callback) {
        WebStorage.getInstance().getOrigins(new ValueCallback<Map>() {
            @Override
            public void onReceiveValue(Map map) {
                int n = map == null ? 0 : map.size();
                String[] origins = new String[n];
                long[] usages = new long[n];
                long[] quotas = new long[n];
                int i = 0;
                if (map != null) {
                    for (Object value : map.values()) {
                        WebStorage.Origin origin = (WebStorage.Origin) value;
                        origins[i] = origin.getOrigin();
                        usages[i] = origin.getUsage();
                        quotas[i] = origin.getQuota();
                        i++;
                    }
                }
                deliver(callback, new l4_2(origins, usages, quotas));
            }
        });
    }

    /** Deletes the web storage of one origin. */
    public void b(String origin) {
        WebStorage.getInstance().deleteOrigin(origin);
    }

    /** Reports the storage one origin uses. */
    public void a(String origin, Callback callback) {
        WebStorage.getInstance().getUsageForOrigin(origin, value -> deliver(callback, value));
    }

    /** Reports the storage quota of one origin. */
    public void c(String origin, Callback callback) {
        WebStorage.getInstance().getQuotaForOrigin(origin, value -> deliver(callback, value));
    }

    static void deliver(Object callback, Object value) {
        if (callback instanceof Callback) {
            ((Callback) callback).onResult(value);
        } else if (callback instanceof ValueCallback) {
            ((ValueCallback) callback).onReceiveValue(value);
        }
    }
}
