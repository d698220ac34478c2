package com.uc.miniprogram.game.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

import app.miniprogram.MiniProgramLog;
import manager.MiniProgramManager;

import java.util.HashMap;

class PresenterUcClient extends UCClient {
    final WebViewPresenter presenter;

    PresenterUcClient(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getCachedFilePath(String url) {
        if (url != null) {
            Uri parse = Uri.parse(url);
            WebViewPresenter presenter = this.presenter;
            MiniProgramInfo info = presenter.getMiniProgramInfo();
            if (info != null) {
                String host = parse.getHost();
                // A request to any other host is reported with the game id, the entry and the
                // cross-domain flag, and then falls through to the default lookup.
                if (!TextUtils.equals(host, MiniProgramUrlUtils.getMiniProgramHost(info))) {
                    // Request an external resource.
                    MiniProgramLog.logDebugTagged("GamePerformanceStat", "\u5916\u90E8:" + url);
                    MiniProgramManager.getInstance().reportRequest(presenter.gameId, presenter.getEntry(), "GET", parse.toString(), presenter.isCrossDomain(host));
                } else {
                    String localUrl = url;
                    if (TextUtils.isEmpty(url)) {
                        localUrl = url;
                    } else {
                        String urlString = url;
                        if (!TextUtils.isEmpty(urlString)) {
                            String encodedPath = TextUtils.isEmpty(urlString) ? "" : Uri.parse(urlString).getEncodedPath();
                            // Without an encoded path or a local directory, the URL itself is
                            // returned unchanged.
                            if (TextUtils.isEmpty(encodedPath) || TextUtils.isEmpty(info.path)) {
                                localUrl = url;
                            } else {
                                // For example, path "/a%20b.js" under base "/data/g" resolves to
                                // "/data/g/a b.js", or to the raw encoded name if that file is
                                // missing.
                                String localFilePath = MiniProgramUrlUtils.getLocalFilePath(info.path, encodedPath);
                                if (TextUtils.isEmpty(localFilePath)) {
                                    // Null means no local file was found, which sends the call on
                                    // to the default lookup.
                                    localUrl = null;
                                } else {
                                    localUrl = "file://" + localFilePath;
                                }
                            }
                        }
                    }
                    if (localUrl != null) {
                        if (!TextUtils.isEmpty(localUrl)) {
                            MiniProgramLog.logDebugTagged("GamePerformanceStat", "Local:" + url);
                        }
                        return localUrl;
                    }
                }
            }
        }
        return super.getCachedFilePath(url);
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        super.onFirstVisuallyNonEmptyDraw();
    }

    @Override
    public void onWebViewEvent(WebView webView, int type, Object data) {
        // Event types 6, 7 and 8 all trigger handlePageFinished, as onPageFinished in the WebView
        // client does too, so the presenter can be told more than once per page.
        if (type == 6 || type == 7 || type == 8) {
            presenter.handlePageFinished();
        }
        // Type 14 with a HashMap payload is logged with its id, time and url, then returns early
        // and skips the generic debug log.
        if (type == 14 && (data instanceof HashMap)) {
            HashMap map = (HashMap) data;
            MiniProgramLog.logInfo("onWebViewEvent, t2 trace type=" + type + ", id=" + map.get("id") + ", time=" + map.get("time") + ", url=" + map.get("url"));
            return;
        }
        MiniProgramLog.logDebug("onWebViewEvent type=" + type);
    }
}
