/*
 * Forwards web view download requests as START_DOWNLOAD messages, but only while the current
 * window is a QkSolviRexWindow. onDownloadStartEx asks the dispatcher for the current window
 * through a WindowReceiver that fills a one-slot array. It then checks that window, fills in the
 * URL list, and builds a DownloadTaskModel. The model is tagged with the wrapped web view's back
 * URL, original URL and web view hash code.
 */
package app.download.hooks;

import com.uc.webview.internal.interfaces.DownloadExtensionListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.solvirex.QkSolviRexWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 仅在视频流窗口位于顶部时处理下载请求。
 */
public class DownloadListener2 extends DownloadExtensionListener {
    private final WebViewWrapper webView;

    public DownloadListener2(WebViewWrapper webView) {
        this.webView = webView;
    }

    /**
     * Left empty, so downloads reported through this callback are ignored; only onDownloadStartEx
     * acts.
     */
    @Override
    public void onDownloadStart(
            String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
    }

    @Override
    @DebugLog
    public void onDownloadStartEx(String url,
                                  String userAgent,
                                  String contentDisposition,
                                  String mimetype,
                                  String referer,
                                  long contentLength,
                                  boolean isFromUser,
                                  boolean needClientCheck,
                                  String fileName,
                                  String dir,
                                  ArrayList<String> urls
    ) {
        final AbsWindow[] windows = new AbsWindow[1];
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                new WindowReceiver(windows));

        // windows[0] is read right after sendMessageSync returns. If nothing filled it, it is
        // still null, instanceof is false, and the request is dropped.
        if (!(windows[0] instanceof QkSolviRexWindow)) return;
        // A null or empty list becomes a list holding url alone. A non-null empty list from the
        // caller gets url added in place.
        if (urls == null) urls = new ArrayList<>();
        if (urls.size() == 0) urls.add(url);

        // Each call creates a fresh task object, so a task still queued is never overwritten.
        final DownloadTaskModel task = new DownloadTaskModel(url, userAgent, mimetype, referer, null,
                contentLength, isFromUser, needClientCheck, fileName, urls);
        final WebViewWrapper webView = this.webView;
        task.backUrl = webView.getBackUrl();
        task.originalUrl = webView.getOriginalUrl();
        task.webViewHashCode = webView.getBrowserWebView().hashCode();

        EventDispatcher.getInstance().sendMessage(MessageIds.START_DOWNLOAD, 0, 0, task);
        StatAgent.j("download", "click_link");
    }
}
