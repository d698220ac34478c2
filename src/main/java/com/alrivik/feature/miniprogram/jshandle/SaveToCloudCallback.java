/*
 * Once storage permission has been answered, it turns the save-to-cloud JSON arguments into a
 * bundle and dispatches it as a SAVE_TO_CLOUD event. A denial is dropped silently, because invoke
 * has already sent status 0.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;

import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;

class SaveToCloudCallback implements ValueCallback<Boolean> {
    final CameraJSHandler handler;
    final JSONObject args;

    SaveToCloudCallback(CameraJSHandler cameraJSHandler, JSONObject jSONObject) {
        this.handler = cameraJSHandler;
        this.args = jSONObject;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean bool) {
        if (bool.booleanValue()) {
            // hide_toast becomes true only when it equals 1. Missing fields default to empty
            // strings and to parse mode 0.
            Bundle buildSimpleBundle = SaveToManager.buildSimpleBundle("save_to", this.args.optString("url"), "", this.args.optString("referer"), "picturetransfer", this.args.optString("title"), this.args.optString("save_path"), this.args.optInt("hide_toast", 0) == 1, this.args.optInt("parse_mode", 0));
            EventDispatcher.getInstance().dispatch(MessageIds.SAVE_TO_CLOUD, 0, 0, buildSimpleBundle);
        }
    }
}
