/*
 * Takes "send" calls and posts a StatSendTask carrying the raw params string and the callback
 * through TaskRunner.postTask, so handle returns before the stat is sent. exports returns null
 * rather than a list, and any other method is rejected.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;

import java.util.List;

public class StatHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "stat";

    @Override
    public List<String> exports() {
        return null;
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, final String methodName, final String params, final IDataCallback<Object> dataCallback) {
        try (TraceEvent e = TraceEvent.scoped("StatHandler.handle")) {
            String.format("method: %s, params: %s, context: %s, webview: %s", methodName, params, context, webView);
            switch (methodName) {
                case "send":
                    // params are not parsed here; StatSendTask receives the string exactly as it
                    // arrived, together with the callback that will report the result.
                    Runnable statSendTask = new StatSendTask(params, dataCallback);
                    TaskRunner.postTask(statSendTask);
                    break;
                default:
                    // Unknown method names are handed to the base class's rejection.
                    rejectMissingMethod(methodName, dataCallback);
                    break;
            }
        }
    }
}
