/*
 * Flutter plugin that passes calls on the aion_sdk/aion_channel method channel into the single
 * RunningVersionRegistry. When the engine attaches, it creates the channel and routes incoming
 * calls to onMethodCall. Each recognised call changes the registry and replies with a null
 * success.
 */
package aion.bridge;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class AionPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "aion_sdk/aion_channel");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only unhooks the handler; the channel field is kept, and a later attach replaces it with
        // a new channel.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        if (call.method.equals("ADD_RUNNING_VERSION")) {
            String bizName = call.argument("bizName");
            // A missing argument comes back as null and is stored as-is, since the registry is a
            // HashMap.
            String version = call.argument("version");
            RunningVersionRegistry.getInstance().addRunningVersion(bizName, version);
            result.success(null);
        } else if (call.method.equals("REMOVE_RUNNING_VERSION")) {
            String bizName = call.argument("bizName");
            RunningVersionRegistry.getInstance().removeRunningVersion(bizName);
            result.success(null);
        } else if (call.method.equals("REMOVE_ALL_VERSION")) {
            RunningVersionRegistry.getInstance().clearAllVersions();
            result.success(null);
        } else {
            // Unknown method names are answered as not implemented, which surfaces as a
            // MissingPluginException on the Dart side.
            result.notImplemented();
        }
    }
}
