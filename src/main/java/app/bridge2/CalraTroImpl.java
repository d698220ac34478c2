/*
 * Implements the event bridge by forwarding each call to app-side singletons. Event dispatch and
 * deeplink opening go through the message EventDispatcher. Parameter building, parameter storage
 * and JS event delivery go to the Flutter view classes. The class keeps no state.
 */
package app.bridge2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import java.util.HashMap;
import java.util.Map;

import flutterview.FlutterContainer;
import message.EventDispatcher;
import message.MessageIds;

public class CalraTroImpl implements EventBridge {

    @Override
    public void dispatchEvent(String eventId, Map<String, Object> map, EventBridge.EventListener2 listener2) {
        // Stays null when no listener is given, so the dispatcher gets no result callback;
        // otherwise each result event goes straight to the listener.
        calratro.EventDispatcher.ResultCallback callback = null;
        if (listener2 != null) {
            callback = event -> listener2.onEvent(event);
        }
        EventDispatcher.getInstance().dispatchEvent(eventId, map, callback);
    }

    @Override
    public void openDeeplink(@NonNull String url, @NonNull HashMap<String, Object> data, @NonNull ValueCallback<FlutterContainer> callback) {
        // Copies the caller's data so the added deeplink and callback entries do not change the
        // map it passed in.
        HashMap<String, Object> map = new HashMap<>(data);
        map.put("deeplink", url);
        map.put("callback", new ValueCallbackWrapper(callback));
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_DEEPLINK, 0, 0, map);
    }

    @Override
    public Map buildParams(String sessionId, String query) {
        return NewFlutterViewWrapper.buildFlutterParams(sessionId, query);
    }

    @Override
    public void saveParam(String sessionId, String params) {
        FlutterViewRegistry.getInstance().putParam(sessionId, params);
    }

    @Override
    public void sendEvent(String eventName, String data) {
        FlutterViewRegistry.getInstance().dispatchJsEvent(eventName, data);
    }

}
