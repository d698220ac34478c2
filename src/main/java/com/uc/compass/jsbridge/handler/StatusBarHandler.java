/*
 * JS bridge handler for the status bar that exposes only a style setter. handle dispatches on the
 * method name. For setStyle, it posts the work to the UI thread through TaskRunner, where the JSON
 * params are parsed, checked and applied to a CompassApp container before the callback is
 * answered.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.uc.compass.app.CompassApp;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusBarHandler extends AbstractJSBridgeHandler {

    public static final String NAME = "statusBar";

    @Override
    public List<String> exports() {
        return Arrays.asList(new String[]{"statusBar.setStyle"});
    }

    @Override
    public void handle(
            final IJSBridgeContext context,
            ICompassWebView webView,
            final String method,
            final String params,
            final IDataCallback<Object> callback) {
        try (TraceEvent ignored = TraceEvent.scoped("StatusBarHandler.handle")) {
            // The switch compares against the bare name "setStyle", not the exported
            // "statusBar.setStyle". Any other name goes to rejectMissingMethod synchronously.
            switch (method) {
                case "setStyle":
                    // Parsing happens inside the posted Runnable, so a JSON error is reported
                    // later on the UI thread rather than thrown from handle.
                    TaskRunner.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject(params);
                                        // A missing style falls back to "dark", so {} succeeds.
                                        // The setter receives true for dark and false for light.
                                        String value = jsonObject.optString("style", "dark");
                                        if (TextUtils.equals(value, "light")
                                                || TextUtils.equals(value, "dark")) {
                                            // When the container is not a CompassApp the style is
                                            // not applied, yet a valid value still reports
                                            // success.
                                            if (context.getContainer() instanceof CompassApp) {
                                                ((CompassApp) context.getContainer())
                                                        .setStatusBarStyle(TextUtils.equals(value, "dark"));
                                            }
                                            callback.onSuccess(null);
                                        } else {
                                            callback.onFail("style value has to be light or dark");
                                        }
                                    } catch (JSONException e) {
                                        callback.onFail("JSON parse error. " + e);
                                    }
                                }
                            });
                    break;
                default:
                    rejectMissingMethod(method, callback);
            }
        }
    }
}
