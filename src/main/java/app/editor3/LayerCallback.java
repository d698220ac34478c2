package app.editor3;

/**
 * Loading callback installed through LayerListenerHost.setLayerCallback (the editor view and its main layout).
 */
public interface LayerCallback {
    boolean showLoadingDelayed(String text, Object tag, long delayMillis);

    boolean showLoading(String text, Object tag);

    void hideLoading(Object tag);
}
