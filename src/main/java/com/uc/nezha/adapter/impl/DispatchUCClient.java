package com.uc.nezha.adapter.impl;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.ZendeLorConfig;

import java.util.HashMap;
import java.util.Map;

import app.task.flags.ResultHolder;

/**
 * Installed as the engine view's extension client: each callback goes to the container's listeners
 * first (a listener that sets a result answers), then to the extension client the owner set.
 */
class DispatchUCClient extends UCClient {
    private final ClientDispatcher dispatcher;

    DispatchUCClient(ClientDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The result a listener set for this event; unset when no listener answered. */
    private <T> ResultHolder<T> ask(String event, Object... args) {
        // Listeners answer through the holder; the dispatch's own return only says whether one
        // consumed a stop-on-answer event.
        ResultHolder<T> result = new ResultHolder<>();
        dispatcher.dispatchExtensionEvent(event, result, args);
        return result;
    }

    private UCClient client() {
        return dispatcher.getUCClient();
    }

    @Override
    public void onPageStartedEx(WebView view, String url) {
        dispatcher.dispatchExtensionEvent("onPageStartedEx_4", null, view, url);
        if (client() != null) {
            client().onPageStartedEx(view, url);
        }
    }

    @Override
    public void onFirstWebkitDraw() {
        dispatcher.dispatchExtensionEvent("onFirstWebkitDraw_4", null);
        if (client() != null) {
            client().onFirstWebkitDraw();
        }
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        dispatcher.dispatchExtensionEvent("onFirstVisuallyNonEmptyDraw_4", null);
        if (client() != null) {
            client().onFirstVisuallyNonEmptyDraw();
        }
    }

    @Override
    public void onFirstLayoutFinished(boolean isMainFrame, String url) {
        dispatcher.dispatchExtensionEvent("onFirstLayoutFinished_4", null, isMainFrame, url);
        if (client() != null) {
            client().onFirstLayoutFinished(isMainFrame, url);
        }
    }

    @Override
    public void onPageUIControlParamsChanged(HashMap<String, String> params) {
        dispatcher.dispatchExtensionEvent("onPageUIControlParamsChanged_4", null, params);
        if (client() != null) {
            client().onPageUIControlParamsChanged(params);
        }
    }

    @Override
    public void onPageCustomInfo(WebView view, String key, String value) {
        dispatcher.dispatchExtensionEvent("onPageCustomInfo_4", null, view, key, value);
        if (client() != null) {
            client().onPageCustomInfo(view, key, value);
        }
    }

    @Override
    public void onContentSizeChanged(WebView view, int width, int height, int oldWidth, int oldHeight) {
        dispatcher.dispatchExtensionEvent("onContentSizeChanged_4", null, view, width, height, oldWidth, oldHeight);
        if (client() != null) {
            client().onContentSizeChanged(view, width, height, oldWidth, oldHeight);
        }
    }

    @Override
    public void didOverscroll(int deltaX, int deltaY) {
        dispatcher.dispatchExtensionEvent("didOverscroll_4", null, deltaX, deltaY);
        if (client() != null) {
            client().didOverscroll(deltaX, deltaY);
        }
    }

    @Override
    public void onDidBlockNavigation(String blockedUrl, String originUrl, int blockType) {
        dispatcher.dispatchExtensionEvent("onDidBlockNavigation_4", null, blockedUrl, originUrl, blockType);
        if (client() != null) {
            client().onDidBlockNavigation(blockedUrl, originUrl, blockType);
        }
    }

    @Override
    public void onSaveFormDataPrompt(int id, String a, String b, String c, ValueCallback<Boolean> callback) {
        dispatcher.dispatchExtensionEvent("onSaveFormDataPrompt_4", null, id, callback);
        if (client() != null) {
            client().onSaveFormDataPrompt(id, a, b, c, callback);
        }
    }

    @Override
    public void onGeneralPermissionsShowPrompt(Map<String, String> permissions, ValueCallback<Map<String, String>> callback) {
        dispatcher.dispatchExtensionEvent("onGeneralPermissionsShowPrompt_4", null, permissions, callback);
        if (client() != null) {
            client().onGeneralPermissionsShowPrompt(permissions, callback);
        }
    }

    @Override
    public void onWebViewEvent(WebView view, int eventId, Object parameter) {
        dispatcher.dispatchExtensionEvent("onWebViewEvent_4", null, view, eventId, parameter);
        if (client() != null) {
            client().onWebViewEvent(view, eventId, parameter);
        }
    }

    @Override
    public Object onMediaMessage(WebView view, Object type, Object parameter, ValueCallback<Object> callback) {
        ResultHolder<Object> r = ask("onMediaMessage_4", view, type, parameter, callback);
        if (r.isValueSet()) {
            return r.getValue();
        }
        return client() != null ? client().onMediaMessage(view, type, parameter, callback) : null;
    }

    @Override
    public String onJsCommand(String type, String command, String[] params) {
        ResultHolder<String> r = ask("onJsCommand_4", type, command, params);
        if (r.isValueSet() && r.getValue() != null) {
            return r.getValue();
        }
        return client() != null ? client().onJsCommand(type, command, params) : null;
    }

    @Override
    public String getCachedFilePath(String url) {
        ResultHolder<String> r = ask("getCachedFilePath_4", url);
        if (r.isValueSet() && r.getValue() != null) {
            return r.getValue();
        }
        return client() != null ? client().getCachedFilePath(url) : null;
    }

    @Override
    public int getTitlebarHeight() {
        if (client() != null) {
            return client().getTitlebarHeight();
        }
        ResultHolder<Integer> r = ask("getTitlebarHeight_4");
        return r.isValueSet() && r.getValue() != null ? r.getValue() : 0;
    }

    @Override
    public String populateErrorPage(WebView view, String url, int errorCode, String description) {
        ResultHolder<String> r = ask("populateErrorPage_4", view, url, errorCode, description);
        if (r.isValueSet() && r.getValue() != null) {
            return r.getValue();
        }
        return client() != null ? client().populateErrorPage(view, url, errorCode, description) : null;
    }

    @Override
    public IZendeLor getZendeLor(ZendeLorConfig config, IZendeLorContainer container) {
        ResultHolder<IZendeLor> r = ask("getZendeLor_4", config, container);
        if (r.isValueSet() && r.getValue() != null) {
            return r.getValue();
        }
        return client() != null ? client().getZendeLor(config, container) : null;
    }

    @Override
    public boolean openColorChooser(int color, boolean hasAlpha, ValueCallback<Integer> callback) {
        ResultHolder<Boolean> r = ask("openColorChooser_4", color, hasAlpha, callback);
        if (r.isValueSet() && Boolean.TRUE.equals(r.getValue())) {
            return true;
        }
        return client() != null && client().openColorChooser(color, hasAlpha, callback);
    }

    @Override
    public boolean closeColorChooser() {
        ResultHolder<Boolean> r = ask("closeColorChooser_1");
        if (r.isValueSet() && Boolean.TRUE.equals(r.getValue())) {
            return true;
        }
        return client() != null && client().closeColorChooser();
    }

    @Override
    public boolean requestListBox(WebView view, String[] items, int[] enabled, int selected, ValueCallback<Integer> callback) {
        ResultHolder<Boolean> r = ask("requestListBox_4_1", view, items, enabled, selected, callback);
        if (r.isValueSet() && Boolean.TRUE.equals(r.getValue())) {
            return true;
        }
        return client() != null && client().requestListBox(view, items, enabled, selected, callback);
    }

    @Override
    public boolean requestListBox(WebView view, String[] items, int[] enabled, int[] selected, ValueCallback<android.util.SparseBooleanArray> callback) {
        ResultHolder<Boolean> r = ask("requestListBox_4_2", view, items, enabled, selected, callback);
        if (r.isValueSet() && Boolean.TRUE.equals(r.getValue())) {
            return true;
        }
        return client() != null && client().requestListBox(view, items, enabled, selected, callback);
    }

    @Override
    public boolean closeListBox(WebView view) {
        ResultHolder<Boolean> r = ask("closeListBox_1", view);
        if (r.isValueSet() && Boolean.TRUE.equals(r.getValue())) {
            return true;
        }
        return client() != null && client().closeListBox(view);
    }
}
