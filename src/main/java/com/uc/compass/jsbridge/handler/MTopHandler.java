/*
 * Serves the "mtop" bridge module, whose only action, "request", sends a request through the
 * IMTopService module service. handle parses params into a JSONObject and builds a response
 * callback that turns service responses into bridge data. It then offers the request to
 * CommonCache.getPreHeatMTop with that callback, and depending on the result it runs an
 * MTopRequestTask. When devtools protocol support is on, the request is also reported to
 * ResourcesDevTools.
 */
package com.uc.compass.jsbridge.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CommonCache;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.service.ModuleServices;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MTopHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "mtop";

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public List<String> exports() {
        return Arrays.asList("mtop.request");
    }

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public void handle(IJSBridgeContext iJSBridgeContext, final ICompassWebView iCompassWebView, String action, String params, final IDataCallback<Object> iDataCallback) {
        JSONObject jSONObject;
        TraceEvent scoped = TraceEvent.scoped("MTopHandler.handle");
        try {
            try {
                // Params are parsed before the action is checked, so a malformed string fails with
                // a parse error even for an unknown action. A null jSONObject ends the call below.
                jSONObject = JSON.parseObject(params);
            } catch (JSONException e2) {
                iDataCallback.onFail("JSON parse error. " + e2.toString());
                jSONObject = null;
            }
            if (jSONObject == null) {
                if (scoped != null) {
                    scoped.close();
                    return;
                }
                return;
            } else if (!action.equals("request")) {
                rejectMissingMethod(action, iDataCallback);
                if (scoped != null) {
                    scoped.close();
                    return;
                }
                return;
            } else {
                final IMTopService iMTopService = ModuleServices.get(IMTopService.class);
                if (iMTopService != null) {
                    final JSONObject jSONObject2 = jSONObject;
                    IDataCallback<IMTopService.Response> responseCallback = new IDataCallback<IMTopService.Response>() {
                        @Override // com.uc.compass.jsbridge.IDataCallback
                        public void onSuccess(IMTopService.Response response) {
                            // A non-null response is converted by buildResponse, whose flag tells
                            // whether the request params contain "apiName". A null response
                            // succeeds with null data.
                            IDataCallback callback = iDataCallback;
                            if (response != null) {
                                callback.onSuccess(iMTopService.buildResponse(response, jSONObject2.containsKey("apiName")));
                            } else {
                                callback.onSuccess(null);
                            }
                        }

                        @Override // com.uc.compass.jsbridge.IDataCallback
                        public void onFail(String message) {
                            iDataCallback.onFail(message);
                        }
                    };
                    // getPreHeatMTop also receives responseCallback. A new request task is created
                    // below only when it returns true.
                    boolean preHeatMTop = CommonCache.getInstance().getPreHeatMTop(jSONObject, iCompassWebView, responseCallback);
                    if (Devtools.enableDevtoolsProtocol) {
                        ResourcesDevTools.getInstance().addMTopRequest(iCompassWebView, jSONObject);
                    }
                    if (preHeatMTop) {
                        // The task gets a new HashMap holding the params' top-level entries rather
                        // than the JSONObject itself.
                        MTopRequestTask mTopRequestTask = new MTopRequestTask(iMTopService, new HashMap(jSONObject), responseCallback);
                        // On the UI thread the request is posted with TaskRunner.postGlobal. On
                        // any other thread it runs at once, so a call from a worker thread returns
                        // only after the task's run method finishes.
                        if (TaskRunner.isRunningInUIThread()) {
                            TaskRunner.postGlobal(mTopRequestTask);
                        } else {
                            mTopRequestTask.run();
                        }
                    }
                } else {
                    iDataCallback.onFail("mtop service not found.");
                }
                if (scoped != null) {
                    scoped.close();
                }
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
