/*
 * Callback given a key and a ResponseCallback when widget data loads.
 */
package app.widget;

public interface WidgetDataCallback {
    void onDataLoaded(String key, ResponseCallback callback);
}
