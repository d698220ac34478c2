/*
 * Routes a looked-up string to the next step of an image classify request. An empty or null value
 * posts a DownloadErrorTask with ThreadManager id 2, while any other value runs a
 * RealtimeClassifyTask on ThreadManager's executor; both tasks receive the Flutter result.
 */
package com.alrivik.feature.selsara.api;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class ExportResultCallback implements ValueCallback<String> {
    public final MethodChannel.Result result;

    public ExportResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onReceiveValue(String value) {
        if (TextUtils.isEmpty(value)) {
            ThreadManager.post(2, new DownloadErrorTask(result));
        } else {
            ThreadManager.getExecutor().execute(new RealtimeClassifyTask(value, result));
        }

    }
}
