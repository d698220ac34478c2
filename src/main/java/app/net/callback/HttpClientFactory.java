package app.net.callback;

/**
 * The HTTP client a request builder hands to its calls (RequestBuilder2 / RequestCall keep it).
 */
public interface HttpClientFactory {
}
