/*
 * Sends Flutter method invocations over the core method channel, logging each method name under
 * the plugin helper tag before the call.
 */
package media.playback;

import com.uc.mirror.CastLogger;
import com.uc.mirror.flutter.FlutterResultHandler;

import io.flutter.plugin.common.MethodChannel;

public final class CoreChannelInvoker implements FlutterResultHandler {
    public final MethodChannel channel;

    public CoreChannelInvoker(MethodChannel methodChannel) {
        this.channel = methodChannel;
    }

    public final void invokeCoreMethod(String method, Object arguments) {
        CastLogger.info("VideoCastFlutterPluginHelper", "core channel invoke method:" + method);
        this.channel.invokeMethod(method, arguments);
    }

    /**
     * Routes the shared handler interface through invokeCoreMethod, so these calls are logged as
     * well.
     */
    @Override
    public void invokeMethod(String method, Object arguments) {
        invokeCoreMethod(method, arguments);
    }
}
