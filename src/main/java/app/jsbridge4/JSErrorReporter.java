/*
 * Builds string maps of report fields and records them through AppWorkerService.recordStat, under
 * "wxjserr" for script errors and "api" for API calls. reportJsException is the entry point after
 * JS has run. It takes the context's pending exception, logs it, passes its value to a global JS
 * onerror function if one exists, and then calls reportJsError. Every report path adds the shared
 * fields from fillCommonParams.
 */
package app.jsbridge4;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.base.module.service.ServiceLocator;

import java.util.HashMap;

public class JSErrorReporter {
    /**
     * A null AppWorkerService or an empty build id leaves appName as given; otherwise appName
     * "demo" with build id "42" is reported as "apw_demo_42". w_url is a fixed host prefix plus
     * pageKey.
     */
    public static void fillCommonParams(String appName, HashMap<String, String> params, String pageKey, String bundleRelPath) {
        AppWorkerService appWorkerService = ServiceLocator.get3(AppWorkerService.class);
        String url = "report.host.example." + pageKey;
        String buildId = appWorkerService != null ? appWorkerService.getBuildId() : "";
        if (!TextUtils.isEmpty(buildId)) {
            appName = "apw_" + appName + "_" + buildId;
        }
        params.put("w_bid", appName);
        params.put("w_url", url);
        params.put("sdk_version", "3.2.1.11");
        params.put("w_rel", bundleRelPath);
    }

    public static void addParams(String appName, HashMap<String, String> params, String pageKey, String bundleRelPath) {
        fillCommonParams(appName, params, pageKey, bundleRelPath);
    }

    public static void reportJsException(JSContext context, String appName, String pageKey, String functionInfo, String bundleRelPath) {
        if (context == null) {
            return;
        }
        JSException exception = context.getException();
        if (exception == null) {
            return;
        }
        // Stack and message are read before the exception handle is deleted below.
        String stack = exception.getStack(context);
        String message = exception.getMessage(context);
        String shortInfo = functionInfo;
        // functionInfo goes into the report twice: cut to 130 characters as c2, and whole as
        // w_bl1.
        if (TextUtils.isEmpty(shortInfo)) {
            shortInfo = "";
        }
        if (shortInfo != null && shortInfo.length() > 130) {
            shortInfo = shortInfo.substring(0, 130);
        }
        Log.e("PelveDorError", exception.toString(context));
        JSValue value = exception.getValue(context);
        exception.delete();
        // With no exception value, neither onerror nor the stat report runs, though the exception
        // was already logged and deleted.
        if (value == null) {
            return;
        }
        JSValue global = context.getGlobal("onerror");
        if (global != null) {
            if (global instanceof JSFunction) {
                ((JSFunction) global).call(context, null, new JSValue[]{value});
            }
            // The onerror handle is deleted whether or not it was a function.
            global.delete();
        }
        value.delete();
        reportJsError(appName, message, stack, pageKey, shortInfo, "kRaiseFromExecuteJS | kRaiseFromFunctionCall", bundleRelPath, functionInfo, "");
    }

    public static void reportApiCall(String appName, String pageKey, String bundleRelPath, String method, String resource, String resultCode, String resultTime, String extra) {
        // Any failure, such as a null resource or a null service, is swallowed and nothing is
        // recorded.
        try {
            HashMap<String, String> params = new HashMap<>();
            String url = "report.host.example." + pageKey;
            // "api/get?id=1" splits into resource "api/get" and query "id=1"; with no '?', or a
            // '?' at index 0, the query is the whole resource string.
            int indexOf = resource.indexOf("?");
            String query = resource;
            if (indexOf > 0) {
                query = resource.substring(indexOf + 1);
                resource = resource.substring(0, indexOf);
            }
            fillCommonParams(appName, params, pageKey, bundleRelPath);
            // Overwrites the w_url from fillCommonParams with the same value.
            params.put("w_url", url);
            params.put("w_res", resource);
            params.put("w_method", method);
            params.put("w_param", query);
            params.put("w_rc", resultCode);
            params.put("w_rt", resultTime);
            params.put("w_type", "16");
            params.put("w_bl1", extra);
            ServiceLocator.get3(AppWorkerService.class).recordStat("api", params);
        } catch (Exception ignored) {
        }
    }

    public static void reportJsError(String appName, String message, String stack, String pageKey, String shortInfo, String raiseType, String bundleRelPath, String functionInfo, String extra) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // An empty message is replaced by raiseType.
            if (TextUtils.isEmpty(message)) {
                message = raiseType;
            }
            params.put("w_msg", message);
            params.put("stack", stack);
            params.put("c2", shortInfo);
            params.put("c3", raiseType);
            params.put("c4", extra);
            params.put("w_bl1", functionInfo);
            fillCommonParams(appName, params, pageKey, bundleRelPath);
            ServiceLocator.get3(AppWorkerService.class).recordStat("wxjserr", params);
        } catch (Exception ignored) {
        }
    }

    /** Same as {@link #reportJsException}: reports the context's pending exception after a script ran. */
    public static void reportScriptError(JSContext context, String appName, String pageKey, String functionInfo, String bundleRelPath) {
        reportJsException(context, appName, pageKey, functionInfo, bundleRelPath);
    }
}
