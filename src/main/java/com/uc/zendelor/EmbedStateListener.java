/*
 * Links one embed view's lifecycle in its container to the page. On attach it tells the page the
 * embed opened, forwards the call to the view and adds the view's JS bridge handler to the
 * WebView's bridge object. On detach or destroy it forwards the call and removes that handler. The
 * bridge object is found through a WebView tag, so if the tag is missing or holds another type,
 * the handler is neither added nor removed.
 */
package com.uc.zendelor;

import com.bririlin.browser.R;
import com.uc.zendelor.jsbridge.EmbedJSBridgeObject;
import com.uc.zendelor.jsbridge.EmbedJsInjector;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IZendeLorContainer;

class EmbedStateListener implements IZendeLorContainer.OnStateChangedListener {

    final WebZendeLorAdapter adapter;
    final WebView webView;
    final String embedId;
    final BaseZendeLor zendeLor;
    final WebZendeLorAdapter.IEmbedJSBridgeHandlerImpl jsHandler;

    EmbedStateListener(WebZendeLorAdapter adapter, WebView webView, String embedId, BaseZendeLor zendeLor, WebZendeLorAdapter.IEmbedJSBridgeHandlerImpl jsHandler) {
        this.adapter = adapter;
        this.webView = webView;
        this.embedId = embedId;
        this.zendeLor = zendeLor;
        this.jsHandler = jsHandler;
    }

    @Override
    public void onAttachedToWebView() {
        // The page is notified before the view's own attach hook runs.
        EmbedJsInjector.sendEventWithEmbedId(webView, "zendeLorOpened", embedId);
        zendeLor.onAttachedToWebView();

        adapter.getClass();
        final WebZendeLorAdapter.IEmbedJSBridgeHandlerImpl embedJSBridgeHandler = jsHandler;
        if (embedJSBridgeHandler != null) {
            Object object = webView.getTag(R.id.tag_embed_js_bridge_object);
            final EmbedJSBridgeObject jsBridgeObject = object instanceof EmbedJSBridgeObject ? (EmbedJSBridgeObject) object : null;
            if (jsBridgeObject != null) {
                jsBridgeObject.addJSHandler(embedJSBridgeHandler);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unlike attach, no event is sent to the page here.
        zendeLor.onDestroy();

        final WebZendeLorAdapter.IEmbedJSBridgeHandlerImpl embedJSBridgeHandler = jsHandler;
        if (embedJSBridgeHandler != null) {
            Object object = webView.getTag(R.id.tag_embed_js_bridge_object);
            final EmbedJSBridgeObject jsBridgeObject = object instanceof EmbedJSBridgeObject ? (EmbedJSBridgeObject) object : null;
            if (jsBridgeObject != null) {
                jsBridgeObject.removeJSHandler(embedJSBridgeHandler);
            }
        }
    }

    @Override
    public void onDetachedFromWebView() {
        // Detaching removes the handler as well, so page calls stop reaching the view until the
        // next attach adds it again.
        zendeLor.onDetachedFromWebView();

        adapter.getClass();
        final WebZendeLorAdapter.IEmbedJSBridgeHandlerImpl embedJSBridgeHandler = jsHandler;
        if (embedJSBridgeHandler != null) {
            Object object = webView.getTag(R.id.tag_embed_js_bridge_object);
            final EmbedJSBridgeObject jsBridgeObject = object instanceof EmbedJSBridgeObject ? (EmbedJSBridgeObject) object : null;
            if (jsBridgeObject != null) {
                jsBridgeObject.removeJSHandler(embedJSBridgeHandler);
            }
        }
    }
}
