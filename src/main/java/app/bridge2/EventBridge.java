package app.bridge2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import flutterview.FlutterContainer;

/**
 * Event dispatch and per-key event data access supplied by the host.
 */
public interface EventBridge extends CropContext {
    void dispatchEvent(String event, Map<String, Object> map, EventListener2 eventListener2);

    /** The params of a Flutter page session, built from its query (CalraTroImpl's name; no other caller). */
    Map buildParams(String sessionId, String query);

    /** Opens the Flutter container for a deeplink url and hands it to the callback. */
    void openDeeplink(@NonNull String url, @NonNull HashMap<String, Object> hashMap, @NonNull ValueCallback<FlutterContainer> valueCallback);

    /** Keeps a page session's params with the host (the Flutter view registry). */
    void saveParam(String sessionId, String params);

    /** Sends a page event (a "UCEVT_" name) with its data string to the open Flutter pages. */
    void sendEvent(String eventName, String data);

    /** Same as openDeeplink: builds the Flutter container for the url (FlutterViewProvider's name). */
    default void createFlutterView(@NonNull String url, @NonNull HashMap<String, Object> hashMap, @NonNull ValueCallback<FlutterContainer> valueCallback) {
        openDeeplink(url, hashMap, valueCallback);
    }

    /** A prerendered Flutter view is ready: its biz key and params are kept as a session's params. */
    default void onPrerenderFinished(String bizParam, String paramsJson) {
        saveParam(bizParam, paramsJson);
    }

    public interface EventListener2 {
        void onEvent(Map<String, Object> map);
    }
}
