/*
 * Follows page loads in a web container to drive page quality detection. While loaded it listens
 * for resource events: page start tells QualityTracker the URL changed, and page finish marks the
 * page as loaded, settles its page type and, when detection is enabled and not yet done, injects
 * the detection script into every frame. Records in WebViewRecordCache and QualityTracker are
 * keyed by the WebView's hashCode.
 */
package app.webview.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectManager;
import com.ucweb.common.util.network.URLUtil;

import app.quality.QualityDetectInfo;
import app.webcore.WebPluginManager;
import app.webevent.QualityTracker;
import app.webevent.WebViewRecordCache;
import pagestate.PageState2;
import webcallback.ResourceErrorEvents;

public class WebQualityPlugin extends AbstractWebPlugin {

    /**
     * One listener instance, so onUnload removes exactly what onLoad registered.
     */
    private final ResourceErrorEvents.ResourceErrorListener listener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            QualityTracker.getInstance().onUrlChanged(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            WebViewRecordCache recordCache = WebViewRecordCache.getInstance();
            // Only network URLs are tracked; other pages still reach handlePageFinished, which
            // rejects them too.
            if (webView != null && URLUtil.isNetworkUrl(url)) {
                PageState2 record = recordCache.getRecord(webView.hashCode());
                if (record != null && !record.isLoaded()) {
                    record.setLoaded(true);
                }
            }
            handlePageFinished(WebQualityPlugin.this, webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }
    };

    /**
     * Static with the plugin passed in; the plugin is used only to evaluate the script.
     */
    static void handlePageFinished(WebQualityPlugin plugin, WebView webView, String url) {
        if (webView == null || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        if (URLUtil.isNetworkUrl(url)) {
            PageState2 state = QualityTracker.getInstance().getInfo(webView.hashCode());
            if (state != null) {
                if (!state.isLoaded()) {
                    state.setLoaded(true);
                }
                if (!state.isDetected()) {
                    QualityDetectInfo detectInfo = state.getDetectInfo();
                    if (detectInfo != null) {
                        int pageType = detectInfo.getPageType();
                        // Page type 3 is left untouched here and also blocks injection below.
                        if (pageType != 3) {
                            String path = URLUtil.getUrlPath(url);
                            // A path ending in the forbid page sets type 1; otherwise any type
                            // except 2 becomes 5, e.g. 0 becomes 5 and 2 stays 2.
                            if (!TextUtils.isEmpty(path) && path.endsWith("forbid_page/quark_forbit_host.html")) {
                                detectInfo.setPageType(1);
                            } else if (pageType != 2) {
                                detectInfo.setPageType(5);
                            }
                        }
                    }
                }
            }
        }

        int hashCode = webView.hashCode();
        PageState2 state2 = QualityTracker.getInstance().getInfo(hashCode);
        // Injection needs an undetected page, detection enabled for the stored URL and no script
        // injected yet.
        if (state2 == null || state2.isDetected() || !QualityDetectManager.getInstance().isDetectEnabled(state2.getUrl()) || state2.isScriptInjected()) {
            return;
        }
        QualityDetectInfo detectInfo2 = state2.getDetectInfo();
        if (detectInfo2 == null || detectInfo2.getPageType() == 3) {
            return;
        }
        String script = QualityDetectManager.getInstance().getScript();
        // An empty script from the manager means nothing is injected.
        if (TextUtils.isEmpty(script)) {
            return;
        }
        plugin.evaluateJavascriptInAllFrame(script);
    }

    @Override
    protected String[] getObserveKeys() {
        // No setting keys are observed; onSettingChanged is empty.
        return new String[0];
    }

    @Override
    protected void onLoad() {
        // Registers on this plugin's own web container; onUnload undoes it with the same pair.
        WebPluginManager.getPlugin(ResourceErrorEvents.class).register(this.getWebContainer(), this.listener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).unregister(this.getWebContainer(), this.listener);
    }

    @Override
    public void onSettingChanged(String key) {
    }
}
