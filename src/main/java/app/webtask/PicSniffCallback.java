/*
 * Receives a window and, for a web window whose page has a network URL, schedules an attempt to
 * show the picture save banner 1.5 seconds later on ThreadManager thread 2. The banner attempt
 * uses the sniff type given at construction.
 */
package app.webtask;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

public final class PicSniffCallback implements ValueCallback {
    public final int sniffType;
    public PicSniffCallback(int sniffType) { this.sniffType = sniffType; }
    @Override
    public final void onReceiveValue(Object value) {
        AbsWindow window = (AbsWindow) value;
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            // The web view and browser view are checked for null first, so the URL lookup does not
            // dereference a missing view.
            if (webWindow.getWebView() != null && webWindow.getWebView().getBrowserWebView() != null
                    && URLUtil.isNetworkUrl(webWindow.getWebView().getBrowserWebView().getUrl())) {
                ThreadManager.postDelayed(2, () -> PictureSniffManager.tryShowSaveAsBanner(window, sniffType), 1500L);
            }
        }
    }
}
