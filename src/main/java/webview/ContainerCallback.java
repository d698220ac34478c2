package webview;

/**
 * Callback a space-tab web container is given (ASWebViewContainer.setCallback); the containers
 * take it and call nothing on it.
 */
public interface ContainerCallback {
}
