/*
 * Receives a core version string, stores it in the captured map under "core_v", and reports the
 * whole map to StatAgent as "push_web_monitor".
 */
package com.alrivik.business.channel;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

class QuarkLinkMonitorHelper$2 implements ValueCallback<String> {
    /**
     * Held by reference, so the put changes the map passed in by the creator.
     */
    final HashMap val$data;

    QuarkLinkMonitorHelper$2(HashMap hashMap) {
        this.val$data = hashMap;
    }

    @Override
    public void onReceiveValue(String coreVersion) {
        this.val$data.put("core_v", coreVersion);
        this.val$data.toString();
        StatAgent.u("push_web_monitor", this.val$data);
    }
}
