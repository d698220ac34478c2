/*
 * Fluent builders collect a context, a URL and optional settings, then check them in build() and
 * create a page app, a panel or a widget. Each setter stores one value in a field and returns the
 * builder, so calls can be chained. Only build() checks input and creates the container.
 * PageBuilder and PanelBuilder wrap the URL, headers and extra params in a LoadUrlParams.
 * WidgetBuilder takes no URL and passes WebView creation options instead. The static obtain
 * methods are shortcuts for the builder constructors.
 */
package com.uc.compass.export;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.compass.app.CompassApp;
import com.uc.compass.app.CompassPanel;
import com.uc.compass.app.CompassWidget;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.Map;

@Deprecated
public class CompassAppBuilder {

    /**
     * Builds a full-page app. If the caller supplies a ready LoadUrlParams, the separate headers
     * and extra params are not used.
     */
    public static class PageBuilder {

        private final Context context;
        private final String url;
        private WebCompass.AppHost appHost;
        private Map<String, String> headers;
        private Map<String, Object> extraParams;
        private ICompassPage.IPageClient pageClient;
        private LoadUrlParams loadUrlParams;

        public PageBuilder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @NonNull
        public WebCompass.App build() {
            // Input is checked here, not in the constructor, so a null context or an empty URL
            // throws NullPointerException only when build() is called.
            if (context == null) {
                throw new NullPointerException("context is null");
            }
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("url is empty");
            }
            // The result is stored back in the field. A second build() therefore reuses the same
            // params object, and headers or extra params set after the first build are ignored.
            if (loadUrlParams == null) loadUrlParams = new LoadUrlParams(context, url, headers, extraParams);
            // The "isApp" flag is put on whichever params object is used, including one passed to
            // setLoadUrlParams, so that object is changed by build().
            loadUrlParams.putExtraParam("isApp", true);
            return new CompassApp(loadUrlParams, appHost, pageClient);
        }

        public PageBuilder setAppHost(WebCompass.AppHost appHost) {
            this.appHost = appHost;
            return this;
        }

        public PageBuilder setPageClient(ICompassPage.IPageClient pageClient) {
            this.pageClient = pageClient;
            return this;
        }

        public PageBuilder setLoadUrlParams(LoadUrlParams loadUrlParams) {
            this.loadUrlParams = loadUrlParams;
            return this;
        }

        /**
         * please use {@link PageBuilder#setLoadUrlParams(LoadUrlParams)}.
         */
        @Deprecated
        public PageBuilder setExtraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        /**
         * please use {@link PageBuilder#setLoadUrlParams(LoadUrlParams)}.
         */
        @Deprecated
        public PageBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

    }

    /**
     * Builds a panel. Unlike PageBuilder, it makes a new LoadUrlParams from headers and extra
     * params on every build() and passes the untyped params map to the panel as it is.
     */
    public static class PanelBuilder {

        private final Context context;
        private final String url;
        private WebCompass.AppHost appHost;
        /**
         * Raw map handed unchanged to CompassPanel; it stays null if setParams is not called.
         */
        private Map params;
        private Map<String, String> headers;
        private Map<String, Object> extraParams;

        public PanelBuilder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @NonNull
        public WebCompass.Panel build() {
            if (context == null) {
                throw new NullPointerException("context is null");
            }
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("url is empty");
            }
            LoadUrlParams urlLoadParams = new LoadUrlParams(context, url, headers,
                extraParams);
            return new CompassPanel(urlLoadParams, appHost, params);
        }

        public PanelBuilder setAppHost(WebCompass.AppHost appHost) {
            this.appHost = appHost;
            return this;
        }

        public PanelBuilder setParams(Map params) {
            this.params = params;
            return this;
        }

        public PanelBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public PanelBuilder setExtraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

    }

    /**
     * App page build
     */
    public static PageBuilder obtainApp(@NonNull Context context, @NonNull String url) {
        // Returns an empty builder; context and url are only checked when build() runs.
        return new PageBuilder(context, url);
    }

    /**
     * Widget build
     */
    public static WidgetBuilder obtainWidget(@NonNull Context context) {
        return new WidgetBuilder(context);
    }

    /**
     * Builds a widget that needs only a context; URLs are loaded later through the widget's
     * loadUrl methods.
     */
    public static class WidgetBuilder {

        private final Context context;
        private Map<String, Object> webViewCreateParams;
        private UIMsg.Event uiMsgEvent;
        /**
         * Stays false unless setMakeSureWebViewAvailable is called, and is passed straight to the
         * widget constructor.
         */
        private boolean makeSureWebViewAvailable = false;

        public WidgetBuilder(Context context) {
            this.context = context;
        }

        @NonNull
        public WebCompass.Widget build() {
            // Only the context is checked; null WebView params or a null UI event are passed
            // through.
            if (context == null) {
                throw new NullPointerException("context is null");
            }
            return new CompassWidget(context, webViewCreateParams
                , makeSureWebViewAvailable, uiMsgEvent);
        }

        public WidgetBuilder setWebViewCreateParams(Map<String, Object> webViewCreateParams) {
            this.webViewCreateParams = webViewCreateParams;
            return this;
        }

        public WidgetBuilder setUIMsgEvent(UIMsg.Event uiMsgEvent) {
            this.uiMsgEvent = uiMsgEvent;
            return this;
        }

        public WidgetBuilder setMakeSureWebViewAvailable(boolean makeSureWebViewAvailable) {
            this.makeSureWebViewAvailable = makeSureWebViewAvailable;
            return this;
        }

    }

    /**
     * Native Capability Panel
     */
    public static PanelBuilder obtainPanel(@NonNull Context context, @NonNull String url) {
        // Returns an empty builder; checks on context and url wait for build().
        return new PanelBuilder(context, url);
    }

}
