/*
 * Flutter plugin that opens a method channel when attached to an engine and answers "getProp" and
 * "setProp" by reading and writing strings through FlutterDevPrefs. The channel is stored on
 * attach and cleared on detach, so calls only arrive between those two events. Both handlers check
 * the same gate first: when the caller does not set enableOfficial and the build is not
 * pre-release, they answer without touching storage.
 */
package app.flutter.dev;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterDevMethodHandler implements MethodChannel.MethodCallHandler, FlutterPlugin {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        binding.getApplicationContext();
        BinaryMessenger registrar = binding.getBinaryMessenger();

        // This channel name must match the one used on the Dart side, or calls never reach this
        // handler.
        channel = new MethodChannel(registrar, "com.bririlin.flutter/method/dev");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The handler is removed before the channel reference is dropped, so the engine keeps no
        // link to this plugin after detach.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getProp":
                fetchDevData(call, result);
                break;
            case "setProp":
                saveDevData(call, result);
                break;
            default:
                // Method names other than the two above are reported as not implemented rather
                // than failing.
                result.notImplemented();
                break;
        }
    }

    private void fetchDevData(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String key = call.argument("key");
        Boolean enableOfficial = call.argument("enableOfficial");
        // When the gate is closed, the read answers with an empty string, so the Dart side sees
        // the same result as a key with no stored value.
        if (!enableOfficial && !FlutterDevPrefs.isPreRelease) {
            result.success("");
            return;
        }
        // An empty or missing key gets an "argument_error" reply; otherwise the stored value is
        // returned, or "" if none exists.
        if (!TextUtils.isEmpty(key)) {
            result.success(FlutterDevPrefs.getString(key, ""));
        }else {
            result.error("argument_error", "key is null!", null);
        }
    }

    private void saveDevData(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String key = call.argument("key");
        String value = call.argument("value");
        Boolean enableOfficial = call.argument("enableOfficial");
        // When the gate is closed, the write still reports true even though nothing is stored.
        if (!enableOfficial && !FlutterDevPrefs.isPreRelease) {
            result.success(true);
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            // The value is passed on as received, so it may be null.
            FlutterDevPrefs.putString(key, value);
            result.success(true);
        }else {
            result.error("argument_error", "key is null!", null);
        }
    }
}
