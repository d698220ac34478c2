/*
 * Reports a rename from an export dialog to a JS API callback. A change sets the shared flag and
 * answers OK with change 1 and the new name, while a cancel does nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import app.context2.Logger2;
import app.jssdk.ResultCallback;
import app.common.dialog.RenameExportDialog;

import org.json.JSONObject;

public final class NameChangeListener implements RenameExportDialog.RenameListener {
    /**
     * A one-element array shared with whoever created the listener, so that caller can check
     * afterwards whether a change happened.
     */
    public final boolean[] changedFlags;
    public final ResultCallback callback;

    public NameChangeListener(boolean[] changedFlags, ResultCallback callback) {
        this.changedFlags = changedFlags;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public final void onChange(String newName) {
        ResultCallback cb = callback;
        changedFlags[0] = true;
        // A JSON failure is reported, but the callback gets no result; the flag is still set
        // because it is written first.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("change", "1");
            jsonObject.put("name", newName);
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject);
            cb.onResult(result);
        } catch (Exception e) {
            Logger2.reportError();
        }
    }
}
