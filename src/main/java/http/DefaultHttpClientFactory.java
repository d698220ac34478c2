package http;

import app.net.callback.HttpClientFactory;

/**
 * Default HTTP client of the ad strategy requests: the calls open plain HttpURLConnections
 * ({@link HttpRequestExecutor}).
 */
public class DefaultHttpClientFactory implements HttpClientFactory {
}
