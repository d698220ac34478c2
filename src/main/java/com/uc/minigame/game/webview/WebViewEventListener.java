/*
 * Intercepts the web view's resource requests and navigations for a loaded game. Once the
 * presenter has set urlLoaded, each request is classified. Non-GET requests and GET requests to
 * foreign hosts are reported with their cross-domain flag and left to the network. Same-host GET
 * requests are served from files under gameInfo.gamePath when such a file exists. onPageFinished
 * tells the presenter the page is done. After that, shouldOverrideUrlLoading blocks every further
 * navigation, and the chrome listener stops forwarding progress.
 */
package com.uc.minigame.game.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import manager.MiniProgramManager;
import app.util9.MiniGameLog;
import game.GameOriginUtil;

import com.uc.minigame.model.MiniGameInfo;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class WebViewEventListener extends WebViewClient {

    final WebViewPresenter presenter;

    WebViewEventListener(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Logged at error level, so the page-finished moment shows up even when debug logging is
        // off.
        MiniGameLog.error("WebViewPresenter onPageFinished");
        WebViewPresenter.onPageFinished(this.presenter);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Before the presenter marks the URL as loaded, every request goes straight to the default
        // handling, unreported.
        if (this.presenter.urlLoaded && webResourceRequest != null) {
            Uri reqUri = webResourceRequest.getUrl();
            if (reqUri != null) {
                // Holds the request's HTTP method, such as GET or POST, not the URL scheme.
                String reqScheme = webResourceRequest.getMethod();
                String reqHost = reqUri.getHost();
                String reqPath = reqUri.toString();
                // Favicon requests skip reporting and local lookup entirely.
                if (reqPath.endsWith("favicon.ico")) {
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                // A request ending in index.html records the main_doc_req_time stat, then is
                // handled like any other request.
                if (reqPath.endsWith("index.html")) {
                    this.presenter.statCollector.onEvent("main_doc_req_time");
                }
                // Every method other than GET is reported and sent to the network; only GET can be
                // served from local files.
                if (!"GET".equalsIgnoreCase(reqScheme)) {
                    MiniGameLog.debug("GamePerformanceStat", "POST:" + reqUri.toString());
                    MiniProgramManager.getInstance().reportRequest(this.presenter.cachedGameId, this.presenter.getGameEntry(), reqScheme, reqUri.toString(), WebViewPresenter.isCrossDomain(this.presenter, reqHost));
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                } else {
                    MiniGameInfo gameInfo = this.presenter.getGameInfo();
                    if (gameInfo != null) {
                        // Only GET requests to the game's own host are looked up locally; other
                        // hosts are reported.
                        if (!TextUtils.equals(reqHost, GameOriginUtil.getHost(gameInfo))) {
                            MiniGameLog.debug("GamePerformanceStat", "GET:" + reqUri.toString());
                            MiniProgramManager.getInstance().reportRequest(this.presenter.cachedGameId, this.presenter.getGameEntry(), reqScheme, reqUri.toString(), WebViewPresenter.isCrossDomain(this.presenter, reqHost));
                        } else {
                            WebResourceResponse localResponse = getLocalWebResourceResponse(gameInfo, reqUri.toString());
                            if (localResponse != null) {
                                MiniGameLog.debug("return shouldInterceptRequest webResourceResponse:" + reqUri.toString());
                                return localResponse;
                            }
                            // With no local file found, the request falls back to the default
                            // network handling.
                            MiniGameLog.error("shouldInterceptRequest webResourceResponse is null.");
                        }
                    }
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Once the page has finished, every navigation is consumed and the game page stays loaded.
        if (this.presenter.pageFinished) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    private String getReqPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Uri.parse(url).getEncodedPath();
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix check. The added separator keeps
     * a sibling such as /data/gameX from passing for /data/game. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // Serves the request from the game's local directory, trying the decoded path first, then the raw one.
    private WebResourceResponse getLocalWebResourceResponse(MiniGameInfo gameInfo, String url) {
        WebResourceResponse webResourceResponse = null;
        if (!TextUtils.isEmpty(url)) {
            String reqPath = getReqPath(url);
            if (!TextUtils.isEmpty(reqPath) && !TextUtils.isEmpty(gameInfo.gamePath)) {
                String gamePath = gameInfo.gamePath;
                File localWebRootDir = new File(gamePath);
                if (localWebRootDir.exists()) {
                    try {
                        String decode = Uri.decode(reqPath);
                        File file = new File(localWebRootDir, decode);
                        if (file.exists() && isInsideDir(localWebRootDir, file)) {
                            MiniGameLog.debug("GamePerformanceStat", "Local:" + gamePath + decode);
                            // The MIME type and encoding are left empty. The open stream is handed
                            // to the response and is not closed here.
                            webResourceResponse = new WebResourceResponse("", "", new FileInputStream(file));
                        } else {
                            MiniGameLog.error("MiniGameOfflineHelper", "Local File is not exist:" + decode);
                            File rawFile = new File(localWebRootDir, reqPath);
                            if (rawFile.exists() && isInsideDir(localWebRootDir, rawFile)) {
                                MiniGameLog.debug("GamePerformanceStat", "Local:" + gamePath + reqPath);
                                webResourceResponse = new WebResourceResponse("", "", new FileInputStream(rawFile));
                            } else {
                                MiniGameLog.error("MiniGameOfflineHelper", "Local File is not exist:" + reqPath);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as the file vanishing between the exists check and
                        // opening it, is logged and yields null, which leads to default handling.
                        MiniGameLog.error("getLocalWebResourceResponse", e);
                    }
                }
            }
        }
        return webResourceResponse;
    }
}
