package app.editor3;

/**
 * Event handler installed through LayerListenerHost.setEventHandler.
 */
public interface LayerCallback {
    boolean dispatchEvent(String event, Object data, long time);

    boolean consumeEvent(String event, Object data);

    void onResult(Object result);
}
