/*
 * Adapts a JSONObject value callback to a Flutter result: a non-null object is sent as its JSON
 * string, and null is sent as a result_error/inner_error failure.
 */
package app.usb;

import android.webkit.ValueCallback;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public final class JsonResultCallback implements ValueCallback<JSONObject> {
    public final MethodChannel.Result result;

    public JsonResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onReceiveValue(JSONObject jsonObject) {
        if (jsonObject != null) {
            result.success(jsonObject.toString());
        } else {
            result.error("result_error", "inner_error", null);
        }
    }
}
