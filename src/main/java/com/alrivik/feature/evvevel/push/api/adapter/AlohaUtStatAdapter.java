/*
 * Forwards a stats payload to StatAgent as the custom event "aloha_stat". It does nothing when the
 * remote switch is off (default on) or the payload is null. The payload must be a HashMap.
 */
package com.alrivik.feature.evvevel.push.api.adapter;

import cms.PelreTo;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaUtStatAdapter;

import java.util.HashMap;

public class AlohaUtStatAdapter implements IAlohaUtStatAdapter {

    @Override
    public void stat(final Object data) {
        if (!enableUtStatUpload()) {
            return;
        }
        if (data == null) {
            return;
        }
        StatAgent.onCustomEvent("aloha_stat", (HashMap) data);
    }

    private boolean enableUtStatUpload() {
        return PelreTo.getBoolean("evvevel_aloha_utstat_upload_enable", true);
    }
}
