package http;

import com.belnotec.adversdk.strategy.impl.model.net.RequestBuilder2;

/**
 * The request builder of the ad strategy fetch: RequestBuilder2 with its default client and dispatcher.
 */
public class HttpRequestBuilder extends RequestBuilder2 {
}
