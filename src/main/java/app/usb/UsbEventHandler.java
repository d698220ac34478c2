/*
 * Single shared stream handler that pushes USB events to Flutter as JSON strings with name and
 * object fields. onListen sets the sink and onCancel clears it, and sendEvent only sends while a
 * sink is set.
 */
package app.usb;

import com.alrivik.usbextend.UsbLogger;
import com.alrivik.usbextend.UsbThreadManager;

import io.flutter.plugin.common.EventChannel;

import org.json.JSONObject;

public class UsbEventHandler implements EventChannel.StreamHandler {
    private EventChannel.EventSink eventSink;

    /**
     * Holder-class idiom: the instance is built on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final UsbEventHandler INSTANCE = new UsbEventHandler();

        static UsbEventHandler get() {
            return INSTANCE;
        }
    }

    public static UsbEventHandler getInstance() {
        return InstanceHolder.get();
    }

    public void sendEvent(String name, String object) {
        if (eventSink != null) {
            JSONObject resultMap = new JSONObject();
            try {
                resultMap.put("name", name);
                resultMap.put("object", object);
                // The sink is read again inside the posted task because a cancel may clear it
                // before the task runs. Events sent while no listener is attached are dropped, not
                // queued.
                UsbThreadManager.post3(() -> {
                    EventChannel.EventSink sink = eventSink;
                    if (sink != null) {
                        sink.success(resultMap.toString());
                    }
                });
                UsbLogger.log("UsbExtendEventHandler send event " + resultMap);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }
}
