/*
 * Lazily created singleton that keeps the event sink Flutter supplies on listen and pushes name
 * and object pairs to it as JSON strings.
 */
package flutter.events;

import io.flutter.plugin.common.EventChannel;

import org.json.JSONObject;

public class FlutterEventBridge implements EventChannel.StreamHandler {
    /**
     * Null until onListen runs; onCancel leaves it as it is, so the last sink stays in use.
     */
    private EventChannel.EventSink eventSink;

    private FlutterEventBridge() {
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then.
     */
    private final static class InstanceHolder {
        private final static FlutterEventBridge instance = new FlutterEventBridge();
    }

    public static FlutterEventBridge getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    public void sendEvent(String name, String object) {
        // Events sent before any listener has subscribed are dropped, and any exception while
        // building or sending the JSON is swallowed.
        if (eventSink != null) {
            final JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("name", name);
                jsObject.put("object", object);
                eventSink.success(jsObject.toString());
            } catch (Exception ignored) {
            }
        }
    }
}
