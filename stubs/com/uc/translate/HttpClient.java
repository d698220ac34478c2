// Stand-in for the maker's translation SDK (not taken from any registry): the HTTP client the app plugs in.
package com.uc.translate;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

public interface HttpClient {
    String post(URL url, byte[] data, String userAgent, Map<String, String> headers, Proxy proxy) throws IOException;
}
