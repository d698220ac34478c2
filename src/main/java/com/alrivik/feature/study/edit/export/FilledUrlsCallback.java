package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import java.util.List;

/**
 * Takes the page url list once its blank entries are filled (or the original list after an
 * error), keeps it as urls[0] and starts the office export.
 */
public final class FilledUrlsCallback implements ValueCallback<List> {
    private final List[] urls;
    private final Runnable export;

    public FilledUrlsCallback(List[] urls, Runnable export) {
        this.urls = urls;
        this.export = export;
    }

    @Override
    public void onReceiveValue(List value) {
        urls[0] = value;
        export.run();
    }
}
