/*
 * Implements "post". It builds a small script that fires a 'message' CustomEvent whose detail is
 * the JSON-serialised message, and runs that script in the app worker, on the current page, or
 * both, as targetOrigin chooses. A call with no web view is taken as coming from the app worker,
 * and only then does the event carry origin "AppWorker". Page dispatch is moved onto the main
 * thread, and success is reported as soon as the script has been handed off.
 */
package com.uc.compass.jsbridge.handler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;

import java.util.Arrays;
import java.util.List;

public class MessageHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "message";

    /**
     * Expects a non-null paramJo; handle only calls this after a successful parse.
     */
    private void postMessage(IJSBridgeContext context, ICompassWebView webView, JSONObject paramJo, IDataCallback<Object> dataCallback) {
        String targetOrigin = paramJo.getString("targetOrigin");
        Object message = paramJo.get("message");

        String origin = null;
        // A null webView is the only case that sets an origin, so page-originated messages carry
        // no origin field.
        if (webView == null) {
            origin = "AppWorker";
        }

        StringBuilder sb = new StringBuilder();
        // The message goes in as JSON text, so a message {"a":1} produces detail:{"a":1}, and a
        // missing message produces detail:null.
        sb.append("!function(){const e=new CustomEvent('message', {detail:")
                .append(JSON.toJSONString(message))
                .append("});");

        if (!TextUtils.isEmpty(origin)) {
            sb.append("e.origin='")
                    .append(origin)
                    .append("';");
        }

        sb.append("dispatchEvent(e)}();");

        String script = sb.toString();

        // "AppWorker" runs the script in the worker only. "*" runs it in the worker and then on
        // the page. Any other value, including null, sends it to the page only.
        if ("AppWorker".equals(targetOrigin)) {
            executeOnAppWorker(context, script);
        } else if ("*".equals(targetOrigin)) {
            executeOnAppWorker(context, script);
            dispatchToPage(context, script);
        } else {
            dispatchToPage(context, script);
        }

        // Success is reported even when no container, page or worker was found, because both
        // dispatch helpers skip silently in that case.
        dataCallback.onSuccess(null);
    }

    private void dispatchToPage(IJSBridgeContext context, String script) {
        if (context != null) {
            WebCompass.IContainer container = context.getContainer();
            if (container != null && container.currentPage() != null) {
                Runnable task = new EvaluateScriptTask(context, script);
                // The script runs inline when already on the main thread; otherwise it is posted
                // to the main looper. In the posted case it runs after onSuccess has returned.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    task.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(task);
                }
            }
        }
    }

    private void executeOnAppWorker(IJSBridgeContext context, String script) {
        if (context != null) {
            WebCompass.IContainer container = context.getContainer();
            if (container != null && container.appWorker() != null) {
                // The worker result is not observed, since a null callback is passed.
                container.appWorker().executeJavaScript(script, null);
            }
        }
    }

    @Override
    public List<String> exports() {
        return Arrays.asList(
                NAME + ".post"
        );
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String methodName, String params, IDataCallback<Object> dataCallback) {
        try (TraceEvent event = TraceEvent.scoped("MessageHandler.handle")) {

            JSONObject paramJsonObject = null;
            try {
                paramJsonObject = JSON.parseObject(params);
            } catch (JSONException e) {
                // After a parse failure paramJsonObject stays null, so the "post" branch skips
                // postMessage.
                dataCallback.onFail("JSON parse error. " + e.toString());
            }

            switch (methodName) {
                case "post":
                    if (paramJsonObject != null) {
                        postMessage(context, webView, paramJsonObject, dataCallback);
                    }
                    break;
                default:
                    rejectMissingMethod(methodName, dataCallback);
                    break;
            }
        }
    }
}
