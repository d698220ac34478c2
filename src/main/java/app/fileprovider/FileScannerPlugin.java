/*
 * Exposes four file-scanning and media-info commands to Flutter on one method channel, each
 * forwarded to a singleton. CameraStateHolder handles scanning and file access, and
 * MediaFileInfoHelper handles the media-info task. The channel is set up on attach and released on
 * detach.
 */
package app.fileprovider;

import androidx.annotation.NonNull;

import com.alrivik.files.helper.MediaFileInfoHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import camerastate.CameraStateHolder;

public class FileScannerPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    private MethodChannel methodChannel;


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.bririlin.flutter/method/file_scanner");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The helper is fetched once per call, before the switch, even for methods that do not use
        // it.
        final MediaFileInfoHelper helper = MediaFileInfoHelper.INSTANCE;
        switch (call.method) {
            case "startFileScan":
                // Each case replies true as soon as the forwarded call returns; the reply reports
                // that the call was dispatched and carries no result from it.
                CameraStateHolder.getInstance().startScan(false, false);
                result.success(true);
                return;
            case "accessFile":
                // An absent path key gives null, which is passed on unchecked.
                final String path = call.argument("path");
                CameraStateHolder.getInstance().accessFile(path);
                result.success(true);
                return;
            case "startUpdateMediaInfo":
                helper.restartTask();
                result.success(true);
                return;
            case "stopUpdateMediaInfo":
                helper.cancel();
                result.success(true);
                return;
        }
        result.notImplemented();
    }

}
