/*
 * Adapts a Flutter MethodCall to MethodCall2, keeping the method name given to the constructor and
 * reading every argument from the wrapped call.
 */
package media.playback;

import androidx.annotation.Nullable;

import com.uc.mirror.flutter.MethodCall2;

import io.flutter.plugin.common.MethodCall;

class FlutterMethodCallArgs extends MethodCall2 {
    final MethodCall methodCall;

    FlutterMethodCallArgs(String method, MethodCall methodCall) {
        super(method);
        this.methodCall = methodCall;
    }

    @Nullable
    @Override
    public <T> T argument(@Nullable String key) {
        return methodCall.argument(key);
    }
}
