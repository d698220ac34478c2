package app.widget;

/**
 * Handle through which a widget data loader answers its caller (see WidgetDataCallback). The loaders cast it
 * to the JS callback type they answer through.
 */
public interface ResponseCallback {
}
