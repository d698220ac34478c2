/*
 * Bridges calls from an app worker's script context to the Java bridge modules. invoke either
 * registers the worker's callback function or splits a "module.action" name. In the second case it
 * runs the call through JSBridgeManager and posts the result back as a task on the app worker
 * service. callJS reaches script through the registered callback when one exists and otherwise
 * runs a generated script on the worker. dispatchEvent always runs a generated script on the
 * worker.
 */
package com.uc.compass.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.uc.compass.app.CompassJSBridgeContext;
import com.uc.compass.base.Log;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IJSBridge;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.service.ModuleServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppWorkerJSBridgeObject implements ICompassJSBridge {
    private Context context;
    private final IAppWorkerService.IAppWorker worker;
    private WebCompass.IContainer app;
    /**
     * Set by the first invoke call that has no method name. Once it is set, callJS posts calls to
     * it instead of running script on the worker, and release frees it.
     */
    private IJSBridge.IFunction jsCallback;

    public AppWorkerJSBridgeObject(Context context, IAppWorkerService.IAppWorker worker) {
        this.context = context;
        this.worker = worker;
    }

    @Override
    public Object invoke(Object... params) {
        // The first argument must be an IParams holding the method name, JSON params, success
        // function and failure function at indexes 0 to 3. Any other argument type is ignored and
        // null is returned.
        Object objParams = params[0];
        if (objParams instanceof IJSBridge.IParams) {
            IJSBridge.IParams jsParams = ((IJSBridge.IParams) objParams);
            String fullMethod = jsParams.getString(0);
            String strParams = jsParams.getString(1);
            final IJSBridge.IFunction successFn = jsParams.getFunction(2);
            final IJSBridge.IFunction failFn = jsParams.getFunction(3);

            // A call without a method name registers the JS callback used by callJS
            if (TextUtils.isEmpty(fullMethod) && successFn != null && this.jsCallback == null) {
                this.jsCallback = successFn;
            } else {
                String module, action;
                // The name must split into exactly two parts: "storage.get" gives module "storage"
                // and action "get", while "a.b.c" gives three parts and is treated as invalid.
                if (!TextUtils.isEmpty(fullMethod)) {
                    String[] arrMethods = fullMethod.split("\\.");
                    if (arrMethods.length == 2) {
                        module = arrMethods[0];
                        action = arrMethods[1];
                    } else {
                        module = action = null;
                    }
                } else {
                    module = action = null;
                }

                final List datas = new ArrayList();
                if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(action)) {
                    // No web view is passed to execute. On failure, failFn is passed to postResult
                    // in the success position, so the CallbackTask receives it first.
                    JSBridgeManager.execute(new CompassJSBridgeContext(this.context, this.app), null, module, action, strParams, new IDataCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            datas.add(data);
                            AppWorkerJSBridgeObject.postResult(AppWorkerJSBridgeObject.this, successFn, failFn, datas);
                        }

                        @Override
                        public void onFail(String data) {
                            datas.add(data);
                            AppWorkerJSBridgeObject.postResult(AppWorkerJSBridgeObject.this, failFn, successFn, datas);
                        }
                    });
                } else {
                    // Both invalid names and a nameless call made after a callback is already
                    // registered end up here. They report "invalid params" with the failure
                    // function in first position.
                    datas.add("invalid params");
                    CallbackTask task = new CallbackTask(failFn, datas, successFn);
                    IAppWorkerService service = ModuleServices.get(IAppWorkerService.class);
                    if (service != null) {
                        service.postTask(task);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps the functions and the result list in a CallbackTask and posts it to the app worker
     * service. Nothing is posted when that service is unavailable.
     */
    static void postResult(AppWorkerJSBridgeObject bridgeObject, IJSBridge.IFunction success, IJSBridge.IFunction fail, List datas) {
        CallbackTask task = new CallbackTask(success, datas, fail);

        IAppWorkerService service = ModuleServices.get(IAppWorkerService.class);
        if (service != null) {
            service.postTask(task);
        }
    }

    @Override
    public String name() {
        return "__compass_bridge__";
    }

    @Override
    public void invoke(String methodName, String strParams, String invokeId) {
    }

    @Override
    public void dispatchEvent(String event, Object data, int target) {
        String script = CompassJSBridgeObject.getDispatchEventJS(event, data, target).toString();
        IAppWorkerService.IAppWorker worker = this.worker;
        if (worker != null) {
            worker.executeJavaScript(script, "dispatchEvent");
        }
    }

    @Override
    public void callJS(final Object... params) {
        if (this.jsCallback != null) {
            // The params are captured as a list and the call is posted as a task, so
            // repeatableCall runs on the app worker service rather than on the caller's thread.
            // Any exception is only logged.
            final List list = Arrays.asList(params);
            Runnable runnable = () -> {
                try {
                    AppWorkerJSBridgeObject.this.jsCallback.repeatableCall(list);
                } catch (Exception e) {
                    Log.e("AppWorkerJSBridgeObject", "callJS error", e);
                }
            };
            IAppWorkerService service = ModuleServices.get(IAppWorkerService.class);
            if (service != null) {
                service.postTask(runnable);
            }

        } else {
            String script = CompassJSBridgeObject.getCallJS(params).toString();
            IAppWorkerService.IAppWorker worker = this.worker;
            if (worker != null) {
                worker.executeJavaScript(script, "callJS");
            }

        }
    }

    @Override
    public void release() {
        IJSBridge.IFunction iFunction = this.jsCallback;
        if (iFunction != null) {
            iFunction.release();
        }
    }

    @Override
    public void setApp(WebCompass.IContainer app) {
        this.app = app;
    }

    @Override
    public ICompassWebView getWebView() {
        return null;
    }
}
