/*
 * Runnable that opens the save-to purchase panel with options read from a JS API params object,
 * then replies OK with an empty payload. From params it reads "entry", "source", and
 * "cloudShowLoading", which defaults to true. Every key of the nested "extra" object goes, as a
 * string, into a map passed to SaveToPurchasePanelManager.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import app.context2.AppContextHolder;
import app.jssdk.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class SaveToPurchasePanelTask implements Runnable {
    public final ResultCallback callback;
    public final JSONObject params;

    public SaveToPurchasePanelTask(JSONObject jSONObject, ResultCallback resultCallback) {
        this.params = jSONObject;
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = new HashMap();
        boolean showLoading = true;
        JSONObject jSONObject = this.params;
        String entry = null;
        String source = null;
        // With null params, entry and source stay null, loading stays on and the map stays empty.
        // If params is present but a key is missing, optString gives "" instead of null.
        if (jSONObject != null) {
            entry = jSONObject.optString("entry");
            source = jSONObject.optString("source");
            showLoading = jSONObject.optBoolean("cloudShowLoading", true);
            JSONObject optJSONObject = jSONObject.optJSONObject("extra");
            if (optJSONObject != null) {
                Iterator<String> keys = optJSONObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values into text, so {"n": 3} in extra is stored
                    // as "3".
                    hashMap.put(key, optJSONObject.optString(key));
                }
            }
        }
        SaveToPurchasePanelManager.showPurchasePanelWithParams(AppContextHolder.getContext(), null, entry, source, showLoading, hashMap, null);
        // The reply is sent as soon as the show call returns, with no null check on callback.
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
