/*
 * Creates webview platform views for the Flutter engine. Each create call casts the creation
 * arguments, decoded with the standard message codec, to a string-keyed map. It passes that map,
 * the view id, the shared messenger and the stored view to a new WebViewPlatformView.
 */
package com.alrivik.feature.flutter.plugin.webview;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class WebViewPlatformViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    private final View view;

    WebViewPlatformViewFactory(BinaryMessenger messenger, View view) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PlatformView create(Context context, int id, Object args) {
        Map<String, Object> params = (Map<String, Object>) args;
        return new WebViewPlatformView(context, messenger, id, params, view);
    }
}
