package app.widget.env;

import app.widget.ImageLoadListener;
import app.widget.ResultCallback;
import app.widget.WidgetManager;

import com.bririlin.desktop_widget.config.WidgetAddConfig;

import java.util.HashMap;

/**
 * Environment used until the host sets its own through WidgetRegistry.setEnvironment: nothing
 * can be added or loaded yet, so every request is answered as failed.
 */
public class DefaultWidgetEnvironment implements WidgetManager {

    private static final int RESULT_FAILED = -1;

    @Override
    public void addWidget(WidgetAddConfig config, ResultCallback callback) {
        if (callback != null) {
            callback.onResult(RESULT_FAILED, null);
        }
    }

    @Override
    public void pinWidget(WidgetAddConfig config, ResultCallback callback) {
        if (callback != null) {
            callback.onResult(RESULT_FAILED, null);
        }
    }

    @Override
    public void loadImage(String url, ImageLoadListener listener) {
        if (listener != null) {
            listener.onLoadingFailed(url, "no widget environment");
        }
    }

    @Override
    public void reportEvent(String event, String category, String action, HashMap<String, String> ext) {
    }

    @Override
    public WidgetConfig getConfig() {
        return null;
    }
}
