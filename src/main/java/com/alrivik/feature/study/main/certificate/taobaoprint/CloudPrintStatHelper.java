/*
 * Sends cloud-print stat events through StatAgent. Each event starts from a copy of the trace
 * context's params with ev_ct set to visual. The upload, bind and print result events also add
 * code, msg and suc, where suc is 1 or 0.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class CloudPrintStatHelper {
    private static HashMap<String, String> buildTraceParams(TraceContext context) {
        // Copying keeps the added keys out of the shared TraceContext params.
        HashMap<String, String> params = new HashMap<>(context.params);
        params.put("ev_ct", "visual");
        return params;
    }

    public static void statPrintStart(TraceContext context) {
        HashMap<String, String> params = buildTraceParams(context);
        // Every event uses event id 19999 and differs only in its name and extra params.
        StatAgent.onEvent(null, 19999, "cert_cloud_print_start", null, null, null, params);
    }

    public static void statUploadResult(boolean isSuccess, String errorCode, String errorMsg, TraceContext context) {
        HashMap<String, String> params = buildTraceParams(context);
        // put overwrites any code, msg or suc keys already in the trace params for this event
        // only.
        params.put("code", errorCode);
        params.put("msg", errorMsg);
        params.put("suc", isSuccess ? "1" : "0");
        StatAgent.onEvent(null, 19999, "cert_cloud_upload_result", null, null, null, params);
    }

    public static void statBindResult(boolean isSuccess, String errorCode, String errorMsg, TraceContext context) {
        HashMap<String, String> params = buildTraceParams(context);
        params.put("code", errorCode);
        params.put("msg", errorMsg);
        params.put("suc", isSuccess ? "1" : "0");
        StatAgent.onEvent(null, 19999, "cert_cloud_bind_result", null, null, null, params);
    }

    public static void statPrintResult(boolean isSuccess, String errorCode, String errorMsg, TraceContext context) {
        HashMap<String, String> params = buildTraceParams(context);
        params.put("code", errorCode);
        params.put("msg", errorMsg);
        params.put("suc", isSuccess ? "1" : "0");
        StatAgent.onEvent(null, 19999, "cert_cloud_print_result", null, null, null, params);
    }
}
