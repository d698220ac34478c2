/*
 * Extracts a zip archive into an output directory when run, on whatever thread executes it, and
 * reports the outcome to a JS API callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;
import util.zip.ZipUtil;

import org.json.JSONObject;

public final class JsApiTaskRunnable implements Runnable {
    public final String zipFile;
    public final String outputDir;
    public final ResultCallback callback;

    public JsApiTaskRunnable(String zipFile, String outputDir, ResultCallback callback) {
        this.zipFile = zipFile;
        this.outputDir = outputDir;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String zip = zipFile;
        String output = outputDir;
        JSONObject resultJson = new JSONObject();
        JSApiResult result;

        // Success and failure both arrive as OK results. The page tells them apart by code: 1 for
        // success, and -1 for failure with errorMsg holding the throwable's message.
        try {
            ZipUtil.extractZipStrict(zip, output);
            resultJson.put("code", "1");
            result = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
        } catch (Throwable t) {
            // Because Throwable is caught, errors raised during extraction also reach the callback
            // instead of propagating out of run.
            try {
                resultJson.put("code", "-1");
                resultJson.put("errorMsg", t.getMessage());
            } catch (Exception e) {
                // ignore
            }
            result = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
        }

        // The callback must not be null; it is called once per run.
        callback.onResult(result);
    }
}
