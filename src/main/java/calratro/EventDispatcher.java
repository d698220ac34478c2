/*
 * Bridges one Flutter method channel in both directions: incoming Flutter calls are offered to
 * registered MethodHandlers in order, and native code calls into Flutter with invokeFlutterMethod.
 * attach creates the channel and the handler list, so it must run before addHandler, removeHandler
 * or any incoming call. Calling attach again replaces the channel and drops every registered
 * handler. A shared instance is reached through getInstance.
 */
package calratro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared bridge on the "com.bririlin.flutter/event" channel. It routes Flutter calls to registered
 * handlers and sends native calls to Flutter.
 */
public class EventDispatcher implements MethodChannel.MethodCallHandler {

    private MethodChannel methodChannel;

    private List<MethodHandler> handlers;

    EventDispatcher() {
    }

    /**
     * Returns the holder's instance, which is created when the holder class is first initialized.
     */
    public static EventDispatcher getInstance() {
        return EventDispatcher.FlutterEventChannelHolder.instance;
    }

    public void attach(BinaryMessenger messenger) {
        handlers = new ArrayList<>();
        methodChannel = new MethodChannel(messenger, "com.bririlin.flutter/event");
        methodChannel.setMethodCallHandler(this);
    }

    public interface MethodHandler {

        @Nullable
        Map<String, Object> handleMethod(String method, @Nullable Map<String, Object> arguments);
    }

    public interface ResultCallback {

        void onEvent(Map<String, Object> event);
    }

    public void addHandler(MethodHandler handler) {
        handlers.add(handler);
    }

    /**
     * Does nothing, and never calls back, until attach has set the channel. Error and
     * not-implemented replies reach the callback as an empty map, so callers read missing keys
     * instead of handling failures. A successful reply is cast to a map unchecked.
     */
    public void invokeFlutterMethod(String method, @Nullable Map<String, Object> arguments, final ResultCallback callback) {
        if (methodChannel != null) {
            methodChannel.invokeMethod(method, arguments, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    if (callback != null) {
                        callback.onEvent((Map<String, Object>) result);
                    }
                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    if (callback != null) {
                        callback.onEvent(new HashMap<String, Object>());
                    }
                }

                @Override
                public void notImplemented() {
                    if (callback != null) {
                        callback.onEvent(new HashMap<String, Object>());
                    }
                }
            });
        }
    }

    public void removeHandler(MethodHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        for (MethodHandler handler : handlers) {
            Map<String, Object> res = handler.handleMethod(call.method, call.arguments());
            if (res != null) {
                result.success(res);
                return;
            }
        }
        result.success(new HashMap<String, Object>());
    }

    static final class FlutterEventChannelHolder {
        static final EventDispatcher instance = new EventDispatcher();
    }
}
