/*
 * Standard WebView client for the presenter. It serves GET requests on the mini program's own host
 * from files under info.path and reports other requests. It also tells the presenter when the page
 * finishes, or when it moves to a new http(s) URL after finishing. shouldInterceptRequest does
 * nothing until the presenter's urlLoaded flag is set. It gives the core module the first chance
 * to answer each request.
 */
package com.uc.miniprogram.game.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import miniprogram.core.MiniProgramCore;
import app.miniprogram.MiniProgramLog;
import manager.MiniProgramManager;
import stringutil.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class PresenterWebViewClient extends WebViewClient {
    final WebViewPresenter presenter;

    PresenterWebViewClient(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Uses the same canonical-path containment check as MiniProgramUrlUtils: a file must resolve
     * to the base itself or below it, and an I/O error counts as outside.
     */
    private static boolean isInsideBase(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        MiniProgramLog.logInfo("WebViewPresenter onPageFinished");
        // Shares handlePageFinished with the extension client's page events.
        presenter.handlePageFinished();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        MiniProgramLog.logInfo("WebViewPresenter onPageStarted url=" + url);
        // Navigation while pageFinished is false is not reported, nor is any scheme other than
        // http or https.
        if (presenter.pageFinished && !TextUtils.isEmpty(url)) {
            String lowerCase = url.toLowerCase();
            if (lowerCase.startsWith("http://") || lowerCase.startsWith("https://")) {
                presenter.notifyPageRedirect();
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
        super.onReceivedError(webView, request, webResourceError);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Before urlLoaded is set, every request goes to the default handling untouched.
        if (!presenter.urlLoaded || request == null) {
            return super.shouldInterceptRequest(webView, request);
        }
        Uri parse = request.getUrl();
        if (parse == null) {
            return super.shouldInterceptRequest(webView, request);
        }
        // A non-null response from the core module is returned as is, ahead of any reporting or
        // local lookup.
        WebResourceResponse webResourceResponse = MiniProgramCore.getInstance().getModuleD().shouldInterceptRequest(request);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        String method = request.getMethod();
        String host = parse.getHost();
        String url = parse.toString();
        // Favicon requests skip reporting and the local lookup.
        if (url.endsWith("favicon.ico")) {
            return super.shouldInterceptRequest(webView, request);
        }
        MiniProgramInfo info = presenter.getMiniProgramInfo();
        // The entrance is matched as a suffix of the URL with its slashes kept. For example
        // "game/main.html" stays "game/main.html".
        String pageEntrance = info != null && StringHelper.hasText(info.pageEntrance) ? info.pageEntrance : "index.html";
        // Records the main document request on talraNor when the URL ends with the entrance, which
        // defaults to index.html.
        if (url.endsWith(pageEntrance)) {
            presenter.talraNor.onEvent("main_doc_req_time");
        }
        // Non-GET requests are reported and then left to the default handling; they are never
        // served from local files.
        if (!"GET".equalsIgnoreCase(method)) {
            MiniProgramLog.logDebugTagged("GamePerformanceStat", "POST:" + parse.toString());
            MiniProgramManager.getInstance().reportRequest(presenter.gameId, presenter.getEntry(), method, parse.toString(), presenter.isCrossDomain(host));
        } else if (info == null) {
            return super.shouldInterceptRequest(webView, request);
        } else {
            // GET requests to other hosts are only reported. Same-host GETs go on to the local
            // lookup below.
            if (!TextUtils.equals(host, MiniProgramUrlUtils.getMiniProgramHost(info))) {
                MiniProgramLog.logDebugTagged("GamePerformanceStat", "GET:" + parse.toString());
                MiniProgramManager.getInstance().reportRequest(presenter.gameId, presenter.getEntry(), method, parse.toString(), presenter.isCrossDomain(host));
            } else {
                WebResourceResponse localResponse = null;
                String urlString = parse.toString();
                if (!TextUtils.isEmpty(urlString)) {
                    if (!TextUtils.isEmpty(urlString)) {
                        urlString = Uri.parse(urlString).getEncodedPath();
                    } else {
                        urlString = "";
                    }
                    if (!TextUtils.isEmpty(urlString) && !TextUtils.isEmpty(info.path)) {
                        if ("/".equals(urlString)) {
                            urlString = "index.html";
                        }
                        String path = info.path;
                        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(urlString)) {
                            String mimeType = "";
                            String encoding = "";
                            // Only .js files get an explicit MIME type and charset. Other files
                            // are served with an empty MIME type and encoding.
                            if (urlString.endsWith(".js")) {
                                mimeType = "application/javascript";
                                encoding = "utf-8";
                            }
                            File localBaseFile = new File(path);
                            if (localBaseFile.exists()) {
                                try {
                                    // Try the decoded file name first.
                                    String decodeUrl = Uri.decode(urlString);
                                    // Tries the decoded name first and then the raw encoded one,
                                    // as getLocalFilePath does; both must stay inside the base.
                                    File localFile = new File(localBaseFile, decodeUrl);
                                    if (localFile.exists() && isInsideBase(localBaseFile, localFile)) {
                                        MiniProgramLog.logDebugTagged("GamePerformanceStat", "Local:" + path + decodeUrl);
                                        // The opened stream is handed to the response rather than
                                        // closed here.
                                        localResponse = new WebResourceResponse(mimeType, encoding, new FileInputStream(localFile));
                                    } else {
                                        MiniProgramLog.logErrorTagged("MiniProgramOfflineHelper", "Local File is not exist:" + decodeUrl);
                                        File oldLocalFile2 = new File(localBaseFile, urlString);
                                        if (oldLocalFile2.exists() && isInsideBase(localBaseFile, oldLocalFile2)) {
                                            MiniProgramLog.logDebugTagged("GamePerformanceStat", "Local:" + path + urlString);
                                            localResponse = new WebResourceResponse(mimeType, encoding, new FileInputStream(oldLocalFile2));
                                        } else {
                                            MiniProgramLog.logErrorTagged("MiniProgramOfflineHelper", "Local File is not exist:" + urlString);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure while opening the file is logged and falls through
                                    // to the default handling.
                                    MiniProgramLog.logException("getLocalWebResourceResponse", e);
                                }
                            }
                        }
                    }
                }
                if (localResponse != null) {
                    MiniProgramLog.logDebug("return shouldInterceptRequest webResourceResponse:" + parse.toString());
                    return localResponse;
                }
                // A same-host GET with no local file is logged and left to the default handling.
                MiniProgramLog.logError("shouldInterceptRequest webResourceResponse is null.");
            }
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView,
            WebResourceRequest request) {
        String urlString = request.getUrl().toString();
        boolean isRedirect = request.isRedirect();
        MiniProgramLog.logWarnTagged("MiniProgram", "shouldOverrideUrlLoading url=" + urlString + ", isRedirect=" + isRedirect + ", mHasPageFinished=" + presenter.pageFinished);
        // Applies the same redirect rule as onPageStarted. Whether to override the load is still
        // left to the default implementation.
        if (presenter.pageFinished && !TextUtils.isEmpty(urlString)) {
            String lowerCase = urlString.toLowerCase();
            if (lowerCase.startsWith("http://") || lowerCase.startsWith("https://")) {
                presenter.notifyPageRedirect();
            }
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }
}
