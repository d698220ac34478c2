package com.alrivik.feature.webwindow.nezha.plugin.doodle;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.plugin.AbstractPLWPlugin;
import com.uc.application.pelvedor.plugin.IUrlMatcher;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.alrivik.business.promotion.doodle.fenlevio.FenleVioModule;

import java.util.HashMap;

import webcallback.ResourceErrorEvents;
import app.webcore.WebPluginManager;

import message.MessageIds;
import message.EventDispatcher;

public class FenleVioAppworkerPlugin extends AbstractPLWPlugin {
    /**
     * 网页错误监听
     */
    private ResourceErrorEvents.ResourceErrorListener errorListener = new ResourceErrorEvents.ResourceErrorListener() {

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            // All three callbacks send the same empty message with no error details, so receivers
            // cannot tell which kind of failure occurred or which URL failed. Several failures on
            // one page send several messages.
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.WEB_DOODLE_LOAD_FAILED);
        }

        @Override
        public void onReceivedResourceError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.WEB_DOODLE_LOAD_FAILED);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.WEB_DOODLE_LOAD_FAILED);
        }
    };

    public FenleVioAppworkerPlugin() {
        // The matcher accepts every URL; bundle and page name are both "fenlevio".
        addMatcher(new IUrlMatcher() {
            @Override
            public String getBundleName() {
                return "fenlevio";
            }

            @Override
            public String getPageUrl() {
                return "fenlevio";
            }

            @Override
            public State getState() {
                return null;
            }

            @Override
            public boolean matches(String s, String s1) {
                return true;
            }
        });
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        WebPluginManager.getPlugin(ResourceErrorEvents.class)
            .addListener(getWebContainer(), errorListener);
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        WebPluginManager.getPlugin(ResourceErrorEvents.class)
            .removeListener(getWebContainer(), errorListener);
    }

    @Override
    protected void injectObjects(PLWInstance app) {
        super.injectObjects(app);
        // A null instance skips registration, so FenleVioModule is not exposed to JS.
        if (app != null) {
            // 注册 FenleVio module
            HashMap<String, Class> map = new HashMap<>();
            // The key "FenleVioModule" is the name scripts use to reach the class.
            map.put("FenleVioModule", FenleVioModule.class);
            app.registerClasses(map);
        }
    }

    @Override
    protected BaseContext createContext() {
        return new WebContext();
    }

    class WebContext extends BaseContext {
        /**
         * Only getType carries the JSIInterface annotation; getInitJS does not.
         */
        @JSIInterface
        @Override
        public String getType() {
            return "web";
        }

        @Override
        public String getInitJS() {
            // window and self become the global object itself, while location, document and
            // navigator are empty objects. A script reading window.location.href, for example,
            // gets undefined rather than a reference error.
            return "window = this; self = this; window.location = {}; window.document = {}; window.navigator = {};";
        }
    }
}
