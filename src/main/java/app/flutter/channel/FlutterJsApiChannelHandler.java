/*
 * Flutter method-channel handler that forwards JS API calls to the FlutterJsApiAdapter service and
 * relays the outcome back to Dart. Only the method name jsApiInvoke is accepted. Its string
 * arguments method and args pass through unchanged, and the adapter's success value or error
 * triple is copied onto the channel's Result.
 */
package app.flutter.channel;

import com.bririlin.flutter.method.jsspi.FlutterJsApiAdapter;
import com.uc.base.module.service.ServiceLocator;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterJsApiChannelHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(MethodCall methodCall, final MethodChannel.Result result) {
        if (!"jsApiInvoke".equals(methodCall.method)) {
            // Any other method name gets an error and returns here, so the adapter is never looked
            // up.
            result.error("Invalid methodName", "methodName should be jsApiInvoke", "{}");
            return;
        }
        String method = (String) methodCall.argument("method");
        String args = (String) methodCall.argument("args");
        FlutterJsApiAdapter flutterJsApiAdapter = ServiceLocator.getService(FlutterJsApiAdapter.class);
        flutterJsApiAdapter.callJsApi(method, args, new FlutterJsCallback() {
            @Override
            public void onSuccess(String value) {
                result.success(value);
            }

            @Override
            public void onError(String code, String message, String details) {
                result.error(code, message, details);
            }
        });
    }
}
