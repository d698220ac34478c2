/*
 * Passes the engine's download-start event on to the app's DownloadListener. If the listener also
 * implements DownloadExtensionListener, it gets the full set of fields, including cookie, referer,
 * the multi-download flags and candidate files. Otherwise only url, user agent, content
 * disposition, mime type and length reach onDownloadStart. If the listener is null, the event is
 * dropped.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.DownloadCallback;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.internal.interfaces.DownloadExtensionListener;

import java.util.ArrayList;
import java.util.Arrays;

public final class DownloadListenerAdapter implements DownloadCallback {
    /**
     * Volatile, so a listener replaced on another thread is seen by the next dispatch;
     * dispatchDownloadStart reads it again at each use rather than keeping a local copy.
     */
    public volatile DownloadListener listener;

    public DownloadListenerAdapter(DownloadListener listener) {
        this.listener = listener;
    }

    public void dispatchDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, String referer,
            String cookie, String statusBarText, String defaultFilename,
            String[] candidateFiles, boolean supportMultiDownload,
            boolean supportMultiMediaDownload, long contentLength) {
        if (listener != null) {
            if (listener instanceof DownloadExtensionListener) {
                DownloadExtensionListener extensionListener = (DownloadExtensionListener) listener;
                // The argument order differs from the dispatch signature: cookie and referer
                // follow url, and userAgent is not passed. candidateFiles is copied into a new
                // ArrayList, so {"a.apk","b.apk"} becomes a two-element list, while null stays
                // null.
                extensionListener.onDownloadStartEx(url, cookie, referer, contentDisposition, mimetype, contentLength,
                        supportMultiDownload, supportMultiMediaDownload, statusBarText, defaultFilename,
                        candidateFiles == null ? null : new ArrayList(Arrays.asList(candidateFiles)));
            } else {
                // Plain listeners get five of the twelve values; cookie, referer, status text,
                // filename hints, candidates and both multi-download flags are not delivered.
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
    }
}
