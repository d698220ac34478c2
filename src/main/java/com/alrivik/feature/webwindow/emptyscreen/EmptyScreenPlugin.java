package com.alrivik.feature.webwindow.emptyscreen;

import android.graphics.Bitmap;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.ui.prodialog.ProDialog4;

import app.webcore.WebPluginManager;
import clipboard.ClipboardManager2;
import webcallback.ResourceErrorEvents;

/**
 * Empty-screen plugin of a web view (added by AppPluginRegistry when the empty-screen check is on): keeps the
 * url the page is loading, which EmptyScreenController reports with a blank screen, and runs the actions of the
 * empty-screen dialogs (EmptyScreenDialogs) through FeedbackClickListener.
 */
public final class EmptyScreenPlugin extends AbstractWebPlugin {

    /** Request ids of the two dialogs, as EmptyScreenDialogs.dismissDialogs numbers them. */
    static final int REQUEST_REFRESH = 1;
    static final int REQUEST_FEEDBACK = 2;

    private volatile String loadingUrl;

    private final ResourceErrorEvents.ResourceErrorListener pageListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingUrl = url;
        }
    };

    /** The url the page is loading, or loaded last; null before the first load. */
    public String getLoadingUrl() {
        return loadingUrl;
    }

    /**
     * A dialog button was clicked: "refresh page" (refresh dialog, yes button) reloads the page; "copy link"
     * (feedback dialog, second button) copies the page url.
     */
    static void onReloadDialogAction(EmptyScreenPlugin owner, int requestId, String url, WebView webView,
                                     ProDialog4 dialog, int id, Object extra) {
        if (requestId == REQUEST_REFRESH && id == ProDialog4.ID_BUTTON_YES) {
            if (webView != null) {
                webView.reload();
            }
        } else if (requestId == REQUEST_FEEDBACK && id == ProDialog4.ID_BUTTON_NO) {
            ClipboardManager2.getInstance().setText(url);
        }
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).register(getWebContainer(), pageListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).unregister(getWebContainer(), pageListener);
    }

    @Override
    public void onSettingChanged(String settingKey) {
    }
}
