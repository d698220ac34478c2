/*
 * Owns a pop-mode web view for a floating layer and the hooks around it. The constructor builds
 * the wrapper from the default plugins minus QKThemePlugin. It then installs MelriLioCallback,
 * which routes overscroll to the layer and web events to the listener, and a long-click listener
 * that swallows long presses. setListener and setLayer work at any point after construction,
 * because the callback reads both through the static accessors when events arrive. release
 * destroys the view, after which getWebView returns null.
 */
package study.result;

import android.content.Context;
import android.net.http.SslError;

import app.image3.BrivanixCacheInterceptor;

import bandwidth.BandwidthManager;

import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebViewWrapperBuilder;
import com.alrivik.main.AppPluginRegistry;
import com.alrivik.melrilio.MelriLioLayer;

import java.lang.ref.WeakReference;

public class MelriLioController {

    private MelriLioEventListener listener;
    private WebViewWrapper webView;
    private int webViewId;
    private Context context;
    /**
     * Held weakly, so the controller does not keep the layer alive; the callback skips the layer
     * once it has been collected.
     */
    private WeakReference<MelriLioLayer> layerRef;

    public MelriLioController(Context context) {
        this.context = context;
        if (this.webView == null) {
            // The controller's identity hash becomes the web view id.
            this.webViewId = hashCode();
            PluginList plugins = AppPluginRegistry.createDefaultPlugins();
            plugins.getPlugins().remove(QKThemePlugin.class);
            WebViewWrapperBuilder builder = new WebViewWrapperBuilder();
            builder.setContext(this.context);
            builder.setPopMode(true);
            builder.setWebViewId(this.webViewId);
            builder.setPlugins(plugins);
            this.webView = new WebViewWrapper(builder);
            webView.setWebViewCallback(new MelriLioCallback(this, this.webView));
            webView.setLongClickListener(new MelriLioLongClickListener(this));
            if (webView.getWebViewSetting() != null) {
                webView.getWebViewSetting().setEnabled(false);
            }

        }
    }

    // Lets the callback classes of this package reach the private listener
    static MelriLioEventListener getListener(MelriLioController controller) {
        return controller.listener;
    }

    // Lets the callback classes of this package reach the private layer reference
    static WeakReference<MelriLioLayer> getLayerRef(MelriLioController controller) {
        return controller.layerRef;
    }

    /**
     * A second call does nothing, because the field is set to null after destroy.
     */
    public void release() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public void setListener(MelriLioEventListener listener) {
        this.listener = listener;
    }

    public void setLayer(MelriLioLayer layer) {
        this.layerRef = new WeakReference<>(layer);
    }

    /**
     * 浮层webView相关回调
     */
    public interface MelriLioEventListener {
        void onWebViewEvent(WebView webview, int eventType, Object data);
    }


    static class MelriLioErrorClient extends WebViewClient {

        @Override
        public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
            // Reports the render-process loss as handled whenever a web view is given, and returns
            // false for null.
            return webView != null;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // Bandwidth interception comes first. The image cache interceptor is asked only when
            // it returns null, and a null from both leaves the request to the web view.
            WebResourceResponse response = BandwidthManager.interceptRequest(request);
            if (response == null) {
                response = BrivanixCacheInterceptor.interceptRequest(request);
            }
            return response;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
            // SSL errors always cancel the request instead of proceeding; a null handler is
            // ignored.
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

    }
}
