package widgetbase;

import app.widget.ResponseCallback;

/**
 * The answer handle a widget data loader gets from its manager: the loader passes the loaded data
 * (a JSON object, or an empty one when nothing could be loaded) and an error (null when none).
 */
public interface JsCallback extends ResponseCallback {
    void onResult(Object result, Object error);

    default void invoke(Object result, Object error) {
        onResult(result, error);
    }

    default void onResponse(Object result, Object error) {
        onResult(result, error);
    }
}
