/*
 * Widget host operations: adding or pinning a widget with results through ResultCallback, loading
 * images through ImageLoadListener, event reporting and config access. report has a default that
 * only forwards to reportEvent, so implementers need only provide reportEvent.
 */
package app.widget;

import com.bririlin.desktop_widget.config.WidgetAddConfig;

import java.util.HashMap;

public interface WidgetManager {

    void addWidget(WidgetAddConfig config, ResultCallback callback);

    void pinWidget(WidgetAddConfig config, ResultCallback callback);

    void loadImage(String url, ImageLoadListener listener);

    void reportEvent(String event, String category, String action, HashMap<String, String> ext);

    default void report(String event, String category, String action, HashMap<String, String> ext) {
        reportEvent(event, category, action, ext);
    }

    interface WidgetConfig {
    }

    WidgetConfig getConfig();
}
