/*
 * Flutter plugin that registers itself on the "uc.flutter.io/unet_plugin" channel when attached
 * and unregisters on detach. A version query is answered at once. An init call carrying a nonzero
 * numeric handle waits until the engine factory reports readiness, then passes the handle and the
 * wrapped reply to UNetPluginJni, which answers later. Other method names are reported as not
 * implemented.
 */
package com.uc.unet_plugin;

import android.os.Build;

import com.uc.base.net.unet.impl.UnetEngineFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UNetPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    public UNetPlugin() {}

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "uc.flutter.io/unet_plugin");

        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("nativeInitUNetPlugin")) {
            // A missing or non-numeric argument leaves arg at 0, so the call is answered with null
            // instead of an error.
            long arg = 0L;
            try {
                arg = ((Number) call.arguments).longValue();
            } catch (Throwable t) {
            }

            if (arg == 0) {
                result.success(null);
                return;
            }

            // The reply is wrapped so it can be answered after engine initialisation instead of
            // inside this handler.
            UNetPluginJni.ResultCarrier carrier = new ResultHolder(result);

            // arg is reassigned above, so the lambda needs this effectively final copy.
            final long finalArg = arg;
            UnetEngineFactory.getInstance().callAfterInit(v -> UNetPluginJni.initNetworkHosting(finalArg, carrier, v));
        } else {
            result.notImplemented();
        }
    }
}
