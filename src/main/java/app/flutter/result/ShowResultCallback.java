/*
 * Replies to a Flutter method call from a Boolean: true sends the success response, and false
 * sends error code error with message show error. A null value throws on unboxing, and a Result
 * takes only one reply.
 */
package app.flutter.result;

import android.webkit.ValueCallback;

import com.alrivik.feature.selsara.api.FlutterResponse;

import io.flutter.plugin.common.MethodChannel;

public final class ShowResultCallback implements ValueCallback {
    public final MethodChannel.Result result;

    public ShowResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        boolean shown = ((Boolean) obj).booleanValue();
        MethodChannel.Result result = this.result;
        if (shown) {
            result.success(FlutterResponse.getSucResp("success"));
        } else {
            result.error("error", "show error", null);
        }
    }
}
