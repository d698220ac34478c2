package shortcut;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handler of the Flutter method channel "com.bririlin.flutter/method/newshortcut" (home-screen shortcuts), registered by
 * FlutterInitTask. The calls the Dart side makes on this channel are not known to this build, so every
 * call is answered as not implemented, as Flutter answers a channel without that method.
 */
public class NewShortcutMethodHandler implements MethodChannel.MethodCallHandler {
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.notImplemented();
    }
}
