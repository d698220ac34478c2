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

    Map getEventData(String key, String subKey);

    void openContainer(@NonNull String url, @NonNull HashMap<String, Object> hashMap, @NonNull ValueCallback<FlutterContainer> valueCallback);

    void removeEventData(String key, String subKey);

    public interface EventListener2 {
        void onEvent(Map<String, Object> map);
    }
}
