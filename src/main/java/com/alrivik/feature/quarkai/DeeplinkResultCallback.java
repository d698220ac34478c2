/*
 * Callback that takes the JSON result of the authorize flow and, when its code is 0, asks the
 * dispatcher for a web window on the deeplink stored at construction.
 */
package com.alrivik.feature.quarkai;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.webwindow.WebWindowParams;

import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeeplinkResultCallback implements ResultCallback {
    public final String query;

    public DeeplinkResultCallback(String str) {
        this.query = str;
    }

    @Override
    public final void onResult(JSApiResult result) {
        // A null result or unparsable JSON is dropped. optInt gives 0 for a missing key, so a
        // result object with no code field also opens the page.
        if (result.getResult() != null) {
            try {
                JSONObject object = new JSONObject(result.getResult());
                int code = object.optInt("code");
                if (code == 0) {
                    WebWindowParams params = new WebWindowParams();
                    params.channel = this.query;
                    params.progressStyle = 1;
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0,0, params);
                }
            } catch (JSONException ignored) {

            }
        }
    }
}
