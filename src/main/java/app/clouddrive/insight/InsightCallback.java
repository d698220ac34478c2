/*
 * Handles the insight response: a JSON body with code 0 has its data string stored in memory and
 * in settings, and any other outcome leaves the cache untouched.
 */
package app.clouddrive.insight;

import com.alrivik.feature.clouddrive.RequestCallback;

import settings.SettingsManager;

import org.json.JSONObject;

class InsightCallback extends RequestCallback {
    private final CloudUserInsight owner;

    InsightCallback(CloudUserInsight owner) {
        this.owner = owner;
    }

    @Override
    protected void onError(int statusCode, String errMsg) {
        //nothing
    }

    @Override
    protected void onSuccess(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            // A missing code reads as -1 and is ignored; a body that fails to parse falls to the
            // catch below.
            if (jSONObject.optInt("code", -1) == 0) {
                CloudUserInsight.setCachedData(owner, jSONObject.optString("data"));
                SettingsManager.getInstance().putString("34e9b762015826a3aa50164fc44c8647", CloudUserInsight.getCachedData(owner));
            }
        } catch (Throwable th) {
            // ignore
        }
    }
}
