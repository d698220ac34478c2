package app.deeplink;

/**
 * Turns a deeplink picked in some scene (e.g. a home navigation cell) into the link to open.
 */
public interface DeeplinkHandler {
    String resolve(String url);
}
