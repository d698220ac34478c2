/*
 * Sends Flutter method invocations over the business method channel, logging each method name
 * under the plugin helper tag before the call.
 */
package media.playback;

import com.uc.mirror.CastLogger;
import com.uc.mirror.flutter.FlutterResultHandler;

import io.flutter.plugin.common.MethodChannel;

public final class BizChannelInvoker implements FlutterResultHandler {
    public final MethodChannel channel;

    public BizChannelInvoker(MethodChannel methodChannel) {
        this.channel = methodChannel;
    }

    public final void invokeBizMethod(String method, Object arguments) {
        CastLogger.info("VideoCastFlutterPluginHelper", "biz channel invoke method:" + method);
        this.channel.invokeMethod(method, arguments);
    }

    /**
     * Routes the shared handler interface through invokeBizMethod, so these calls are logged as
     * well.
     */
    @Override
    public void invokeMethod(String method, Object arguments) {
        invokeBizMethod(method, arguments);
    }
}
