/*
 * Registers a webview platform view factory under the view type "plugins.flutter.io/webview" when
 * the plugin attaches to a Flutter engine. It also creates a channel handler on the same binary
 * messenger. Detaching releases that handler and clears the field, so a detach without a prior
 * attach, or a second detach, does nothing.
 */
package com.alrivik.feature.flutter.plugin.webview;

import android.view.View;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Flutter plugin that registers the webview platform view factory and its channel handler.
 */
public class WebViewFlutterPlugin implements FlutterPlugin {
    private WebViewChannelHandler channelHandler;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        // The factory gets no host view, so it passes null on to every platform view it creates.
        final View view = null;
        final WebViewPlatformViewFactory webViewPlatformViewFactory =
                new WebViewPlatformViewFactory(messenger, view);
        flutterPluginBinding
                .getFlutterEngine()
                .getPlatformViewsController()
                .getRegistry()
                .registerViewFactory("plugins.flutter.io/webview", webViewPlatformViewFactory);
        channelHandler = new WebViewChannelHandler(messenger);
    }

    // Destroys the ChannelHandler.
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (channelHandler == null) {
            return;
        }
        channelHandler.release();
        channelHandler = null;
    }
}
