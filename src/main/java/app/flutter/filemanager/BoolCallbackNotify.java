/*
 * Adapts a ValueCallback that receives a Boolean into a Flutter reply: onReceiveValue casts the
 * value and queues result.success through ThreadManager.post(2, …) rather than answering on the
 * calling thread.
 */
package app.flutter.filemanager;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class BoolCallbackNotify implements ValueCallback {
    public final MethodChannel.Result result;

    public BoolCallbackNotify(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        final Boolean bool = (Boolean) obj;
        final MethodChannel.Result result = this.result;
        ThreadManager.post(2, () -> result.success(bool));
    }
}
