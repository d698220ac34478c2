/*
 * Mutable holder that SearchRequestParser fills and the search pipeline reads to pick a handler, a
 * URL and a picture.
 */
package app.brivanix.solve;

import com.alrivik.brivanix.cache.CacheRequest;

import java.util.HashMap;

public class SearchRequest {
    public CacheRequest request;
    public Class<? extends ResponseHandler> handlerType;
    public String url;
    public String imageUrl;
    public String body;
    public HashMap<String, String> extraHeaders = new HashMap<>();
}
