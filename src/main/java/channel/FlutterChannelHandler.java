package channel;

import com.alrivik.feature.flutter.FlutterRenderListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hands the render messages the Flutter side sends over its channel to the render listener of the page being
 * shown: "renderStart" and "renderEnd" (with the page's statistics as text).
 */
public final class FlutterChannelHandler implements MethodChannel.MethodCallHandler {

    public static final String METHOD_RENDER_START = "renderStart";
    public static final String METHOD_RENDER_END = "renderEnd";

    private static final FlutterChannelHandler INSTANCE = new FlutterChannelHandler();

    private volatile FlutterRenderListener listener;

    private FlutterChannelHandler() {
    }

    public static FlutterChannelHandler getInstance() {
        return INSTANCE;
    }

    public void setListener(FlutterRenderListener listener) {
        this.listener = listener;
    }

    public FlutterRenderListener getListener() {
        return listener;
    }

    /** The "performance" channel's handler: render messages go to the page listener, other calls are not handled. */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (onMethodCall(call.method, call.arguments)) {
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /** A channel call; true when it was a render message and a page listener took it. */
    public boolean onMethodCall(String method, Object arguments) {
        FlutterRenderListener current = listener;
        if (current == null || method == null) {
            return false;
        }
        if (METHOD_RENDER_START.equals(method)) {
            current.markRenderStart();
            return true;
        }
        if (METHOD_RENDER_END.equals(method)) {
            current.markRenderEnd(arguments == null ? null : String.valueOf(arguments));
            return true;
        }
        return false;
    }
}
