/*
 * Flutter plugin that answers calls on the "ump_pre_render_plugin" method channel.
 * onAttachedToEngine creates the channel on the engine's messenger and registers this object as
 * the handler, and onDetachedFromEngine unregisters it. Every call, whatever its method name, is
 * answered with success(true).
 */
package app.prerender;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UmpPreRenderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Kept so that onDetachedFromEngine can unregister the same channel that attach created.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "ump_pre_render_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Needs a prior attach, because channel is only assigned there; without one this line
        // throws NullPointerException.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        // Method names are compared case-sensitively. No branch calls notImplemented or error, so
        // the Dart caller always receives true.
        if (method.equals("preRenderPageFinished")) {
            result.success(true);
        } else if (method.equals("preRenderPagePause")) {
            String route = "";
            String uniqueId = "";
            boolean success = false;
            if (call.arguments != null) {
                if (call.argument("route") != null) {
                    route = call.argument("route");
                }
                if (call.argument("uniqueId") != null) {
                    uniqueId = call.argument("uniqueId");
                }
            }
            String.valueOf(success);
            result.success(true);
        } else if (method.equals("preRenderPageResume")) {
            String route = "";
            String uniqueId = "";
            boolean success = false;
            if (call.arguments != null) {
                if (call.argument("route") != null) {
                    route = call.argument("route");
                }
                if (call.argument("uniqueId") != null) {
                    uniqueId = call.argument("uniqueId");
                }
            }
            String.valueOf(success);
            result.success(true);
        } else {
            // Unrecognized method names also succeed with true rather than being reported as not
            // implemented.
            result.success(true);
        }
    }
}
