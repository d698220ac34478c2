/*
 * Serves the "lifecycle" bridge module, which sets page teardown timing and back-event handling.
 * handle maps the action name to a case code and posts the work through TaskRunner.runOnUiThread,
 * so the callback is answered from that posted task. Delay timeouts go to the web view's
 * CompassPage or else to a CompassContainer. Delay-destroy goes to the container, and back-event
 * settings go to SetHandleBackEventTask.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.CompassPage;
import com.uc.compass.page.singlepage.CompassPageProvider;

import java.util.Arrays;
import java.util.List;

public class LifecycleHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "lifecycle";

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public List<String> exports() {
        // Lists two of the four action names that handle accepts; "setDestroyPageDelayEnable" and
        // "setHandleBackEvent" are handled but not listed.
        return Arrays.asList("lifecycle.setDestroyPageDelayTimeout", "lifecycle.setDelayDestroy");
    }

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public void handle(IJSBridgeContext iJSBridgeContext, ICompassWebView iCompassWebView, String action, String data, IDataCallback<Object> iDataCallback) {
        JSONObject jSONObject;
        TraceEvent scoped = TraceEvent.scoped("LifecycleHandler.handle");
        try {
            char c2 = 65535;
            // The case codes are 0 for "setDestroyPageDelayTimeout", 1 for both
            // "setDestroyPageDelayEnable" and "setDelayDestroy", 2 for "setHandleBackEvent", and
            // 65535 otherwise. "setDelayDestroy" is tested under default because no case label
            // carries its hash.
            switch (action.hashCode()) {
                case -1507524631:
                    if (action.equals("setHandleBackEvent")) {
                        c2 = 2;
                        break;
                    }
                    break;
                case 1008293861:
                    if (action.equals("setDestroyPageDelayTimeout")) {
                        c2 = 0;
                        break;
                    }
                    break;
                case 2101197439:
                    if (action.equals("setDestroyPageDelayEnable")) {
                        c2 = 1;
                        break;
                    }
                    break;
                default:
                    if (action.equals("setDelayDestroy")) {
                        c2 = 1;
                    }
                    break;
            }
            if (c2 == 0) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // Params are read with org.json, and a missing "time" gives 0. For
                            // example, {"time":3000} yields 3000 and {} yields 0.
                            long time = new org.json.JSONObject(data).optLong("time", 0L);
                            // The page found for the web view takes priority, and the container is
                            // used only when no page is found. If neither applies, the call still
                            // reports success without setting anything.
                            CompassPage compassPage = CompassPageProvider.getCompassPage(iCompassWebView.getWebView());
                            if (compassPage != null) {
                                compassPage.setDestroyPageDelayTimeout(time);
                            } else if (iJSBridgeContext.getContainer() instanceof CompassContainer) {
                                ((CompassContainer) iJSBridgeContext.getContainer()).setDestroyPageDelayTimeout(time);
                            }
                            iDataCallback.onSuccess(null);
                        } catch (org.json.JSONException e2) {
                            iDataCallback.onFail("JSON parse error. " + e2);
                        }
                    }
                });
            } else if (c2 == 1) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        IJSBridgeContext context = iJSBridgeContext;
                        // Both action names mapped to case 1 only turn delayed destroy on. Params
                        // are ignored, and success is reported even when the container is not a
                        // CompassContainer.
                        if (context.getContainer() instanceof CompassContainer) {
                            ((CompassContainer) context.getContainer()).setDelayDestroy(true);
                        }
                        iDataCallback.onSuccess(null);
                    }
                });
            } else if (c2 != 2) {
                rejectMissingMethod(action, iDataCallback);
            } else {
                // Params are parsed on the calling thread, so a malformed string fails at once.
                // Empty params pass null to the task.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        jSONObject = JSON.parseObject(data);
                    } catch (JSONException e2) {
                        iDataCallback.onFail("JSON parse error. " + e2);
                        // Returning from inside the try skips the close below, so the scope is
                        // closed here first.
                        if (scoped != null) {
                            scoped.close();
                        }
                        return;
                    }
                } else {
                    jSONObject = null;
                }
                TaskRunner.runOnUiThread(new SetHandleBackEventTask(jSONObject, iJSBridgeContext, iDataCallback));
            }
            if (scoped != null) {
                scoped.close();
            }
        } catch (Throwable th) {
            if (scoped != null) {
                try {
                    scoped.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }
}
