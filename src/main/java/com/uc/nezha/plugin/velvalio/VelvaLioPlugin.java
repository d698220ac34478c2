/*
 * Adds input enhancements to pages in the web container. onLoad registers the "velvaLio" bridge,
 * whose move and resize flags are stored on the main handler. It subscribes to soft keyboard show
 * and dismiss events, which are forwarded to optional page functions. It also listens for page
 * start and finish. Each page start clears the injected flag and both input flags, and each finish
 * injects the cached script once. onUnload removes the keyboard listener.
 */
package com.uc.nezha.plugin.velvalio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import app.webcore.WebPluginManager;

import web.view.BrowserWebView;

import webcallback.ResourceErrorEvents;

public class VelvaLioPlugin extends AbstractWebPlugin {

    /**
     * Shared by all instances; read from assets on the first load that finds it empty.
     */
    private static String enhanceScript;
    private VelvaLioJsCallbackHandler jsCallbackHandler;
    /**
     * True once the script has run for the current page; page start clears it.
     */
    private boolean scriptInjected;
    private Activity activity;
    private boolean moveEnable;
    private boolean resizeEnable;

    /**
     * Runs the script at most once per page because of the scriptInjected guard.
     */
    static void injectScript(VelvaLioPlugin velvaLioPlugin) {
        if (!velvaLioPlugin.scriptInjected) {
            velvaLioPlugin.evaluateJavascript(enhanceScript);
            velvaLioPlugin.scriptInjected = true;
        }
    }

    @Override
    protected String[] getObserveKeys() {
        return null;
    }

    @Override
    public String getT0InjectJs(String url) {
        return "";
    }

    @Override
    protected void onLoad() {
        final BrowserWebView webView = getWebContainer();
        // Without a container nothing is registered, and activity stays null, so onUnload does
        // nothing.
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(enhanceScript)) {
            enhanceScript = readAssetsFile("js/input_enhance.js");
        }

        jsCallbackHandler = new VelvaLioJsCallbackHandler();
        jsCallbackHandler.setListener(callbackListener);
        // The page script calls back through the name "velvaLio".
        addJavascriptInterface(jsCallbackHandler, "velvaLio");

        // Keyboard events are tracked only when the container's context is an Activity.
        if (getWebContainer() != null && getWebContainer().getContext() instanceof Activity) {
            activity = (Activity) getWebContainer().getContext();
            SoftKeyboardObserverManager.SingletonHolder.INSTANCE.addListener(activity, keyboardListener);
        }

        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(webView, new ResourceErrorEvents.ResourceErrorListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page starts without the script and with both input flags false.
                scriptInjected = false;
                moveEnable = false;
                resizeEnable = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The script runs after the page finishes loading.
                injectScript(VelvaLioPlugin.this);
            }
        });
    }

    @Override
    public void onSettingChanged(String key) {
    }

    @Override
    protected void onUnload() {
        // Removes only what onLoad registered, so it does nothing when no Activity was found.
        if (activity != null) {
            SoftKeyboardObserverManager.SingletonHolder.INSTANCE.removeListener(activity, keyboardListener);
        }
    }

    private SoftKeyboardObserverManager.KeyboardListener keyboardListener = new SoftKeyboardObserverManager.KeyboardListener() {
        @Override
        public void onShow() {
            // The window guard makes the call a no-op when the page has not defined the handler.
            evaluateJavascript(";(function(){\n" +
                    "    if (window['UC_Input_onShowSoftKeyboard']) {\n" +
                    "        window['UC_Input_onShowSoftKeyboard']();\n" +
                    "    }\n" +
                    "})();");
        }

        @Override
        public void onDismiss() {
            evaluateJavascript(";(function(){\n" +
                    "    if (window['UC_Input_onDimissSoftKeyboard']) {\n" +
                    "        window['UC_Input_onDimissSoftKeyboard']();\n" +
                    "    }\n" +
                    "})();");
        }
    };

    private VelvaLioJsCallbackHandler.MoveInputListener callbackListener = new VelvaLioJsCallbackHandler.MoveInputListener() {
        @Override
        public void onMoveInputEnable(final boolean moveEnable, final boolean resizeEnable) {
            // The flags are written on mMainHandler's thread rather than on the thread that
            // delivered the bridge call.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    VelvaLioPlugin.this.moveEnable = moveEnable;
                    VelvaLioPlugin.this.resizeEnable = resizeEnable;
                }
            });
        }
    };

}
