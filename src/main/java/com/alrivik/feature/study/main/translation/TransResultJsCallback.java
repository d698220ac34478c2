/*
 * Handles calls from the JS SDK bridge, acting only on base.postmessage and routing two event
 * names from the message's data object to the presenter.
 */
package com.alrivik.feature.study.main.translation;

import android.text.TextUtils;

import app.jssdk.JsInvokeListener;

import org.json.JSONException;
import org.json.JSONObject;

class TransResultJsCallback implements JsInvokeListener {
    final TransResultPresenter presenter;

    TransResultJsCallback(TransResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onInvoke(int invokeType, String moduleName, String action, String mocule, String groupId, String[] paths, String param) {
        return false;
    }

    @Override
    public boolean onSdkInvoke(int id, String moduleName, String action, String json, String mocule, String jsonStr) {
        // Any other action, and a postmessage with an empty body, returns false.
        if (TextUtils.equals("base.postmessage", action)) {
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            try {
                final JSONObject mainJson = new JSONObject(json);

                // getJSONObject throws when data is missing or not an object, which lands in the
                // catch and returns false. A missing evtName becomes an empty string and matches
                // neither event.
                JSONObject data = mainJson.getJSONObject("data");
                String evtName = data.optString("evtName");
                if (TextUtils.equals(evtName, "request-translateTab-transResult-origin")) {
                    // The origin request hands over the call id together with data, while the
                    // index update passes only data.
                    presenter.handleRequestIndexes(id, data);
                    return true;
                } else if (TextUtils.equals(evtName, "request-translateTab-updata-index")) {
                    TransResultPresenter.onUpdateIndex(presenter, data);
                    return true;
                }
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onJsCommand(int groupId, String moduleName, String obj, String[] methodNames) {
        return false;
    }
}
