/*
 * Flutter plugin entry that, on attachment to an engine, registers one message handler for each of
 * four channels: onInit, addOptions, pushRoute and popRoute. Each channel uses the standard
 * message codec, and each handler receives this plugin as its WarmerApi. Detaching runs no code.
 */
package com.bririlin.warmer;

import androidx.annotation.NonNull;

import com.bririlin.warmer.ChannelSupport.WarmerApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

public class WarmerPlugin implements FlutterPlugin, WarmerApi
{
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        // The Dart side must send on exactly this channel name, since messages are routed to
        // handlers by name.
        BasicMessageChannel<Object> onInitChannel =
                new BasicMessageChannel<>(binaryMessenger, "com.bririlin.warmer.NativeApi.onInit", new StandardMessageCodec());
        // WarmerPlugin.this is the same object as this here; each handler only stores it.
        onInitChannel.setMessageHandler(new OnInitHandler(WarmerPlugin.this));
        BasicMessageChannel<Object> addOptionsChannel =
                new BasicMessageChannel<>(binaryMessenger, "com.bririlin.warmer.NativeApi.addOptions", new StandardMessageCodec());
        addOptionsChannel.setMessageHandler(new AddOptionsHandler(WarmerPlugin.this));
        BasicMessageChannel<Object> pushRouteChannel =
                new BasicMessageChannel<>(binaryMessenger, "com.bririlin.warmer.NativeApi.pushRoute", new StandardMessageCodec());
        pushRouteChannel.setMessageHandler(new PushRouteHandler(WarmerPlugin.this));
        BasicMessageChannel<Object> popRouteChannel =
                new BasicMessageChannel<>(binaryMessenger, "com.bririlin.warmer.NativeApi.popRoute", new StandardMessageCodec());
        popRouteChannel.setMessageHandler(new PopRouteHandler(WarmerPlugin.this));

        // Both calls discard their results.
        binding.getFlutterEngine();
        binding.getBinaryMessenger();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
