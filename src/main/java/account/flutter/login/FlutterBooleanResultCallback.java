/*
 * Adapts a Boolean ValueCallback to a Flutter MethodChannel reply: each received value, including
 * null, reaches result.success through ThreadManager.post rather than being sent inline.
 */
package account.flutter.login;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class FlutterBooleanResultCallback implements ValueCallback<Boolean> {
    public final MethodChannel.Result result;

    public FlutterBooleanResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean value) {
        ThreadManager.post(2, () -> this.result.success(value));
    }
}
