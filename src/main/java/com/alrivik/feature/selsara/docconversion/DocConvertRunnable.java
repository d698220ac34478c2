/*
 * Starts a one-file conversion for a JS API call. It builds a five-thread task manager, wraps the
 * JS result callback in a JsConvertTaskCallback and sends the input down one of two paths. A
 * network URL goes through convertPairs together with the given file name; anything else is
 * treated as a local path for convertFiles.
 */
package com.alrivik.feature.selsara.docconversion;

import android.util.Pair;

import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.List;

import app.jssdk.ResultCallback;

public final class DocConvertRunnable implements Runnable {
    public final DocConversionJsApi jsApi;
    public final ResultCallback callback;
    public final String chid;
    public final String source;
    public final String url;
    public final String fileName;

    public DocConvertRunnable(DocConversionJsApi jsApi, ResultCallback callback, String chid, String source, String url, String fileName) {
        this.jsApi = jsApi;
        this.callback = callback;
        this.chid = chid;
        this.source = source;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        DocConversionJsApi jsApi = this.jsApi;
        // A new manager per run, so each request gets its own session id, counters and pool.
        DocConversionTaskManager taskManager = new DocConversionTaskManager(5);
        JsConvertTaskCallback jsConvertTaskCallback = new JsConvertTaskCallback(jsApi, callback);
        ConversionParams params = new ConversionParams();
        // The channel id becomes params.sessionId, while stats and registered tasks use the
        // manager's own random session id.
        params.sessionId = chid;
        params.sourceUri = source;
        if (URLUtil.isNetworkUrl(url)) {
            List<Pair<String, String>> slices = new ArrayList<>();
            slices.add(new Pair<>(url, fileName));
            taskManager.convertPairs(slices, params, jsConvertTaskCallback);
        } else {
            List<String> filePaths = new ArrayList<>();
            filePaths.add(url);
            taskManager.convertFiles(filePaths, params, jsConvertTaskCallback);
        }
    }
}
