package com.alrivik.feature.webwindow.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.uc.webview.export.DownloadListener;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * A download started by a page. The browser's own download task (DownloadTaskModel with
 * MSG_START_DOWNLOAD, as the other web views send it) is not in the tree, so the file is handed to
 * the system DownloadManager into Downloads, with the page's cookies, user agent and referrer.
 */
public class WebViewDownloadListener implements DownloadListener {
    private final Context context;
    private final Contract.View window;
    private final WindowManager2 windowManager;

    public WebViewDownloadListener(Context context, Contract.View window, WindowManager2 windowManager) {
        this.context = context;
        this.window = window;
        this.windowManager = windowManager;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (url == null || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) request.addRequestHeader("Cookie", cookies);
        if (window != null && window.getUrl() != null && !window.getUrl().isEmpty()) {
            request.addRequestHeader("Referer", window.getUrl());
        }
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.enqueue(request);
        }
    }
}
