// Stand-in for the ad SDK's HTTP request handed to the app's network delegate (not served by any registry).
package com.elravo.api.delegate;

import java.util.Map;

public interface IRequest {

    String getUrl();

    String getMethod();

    Map<String, String> getHeaders();

    byte[] getBody();

    long getReadTimeout();

    long getConnectTimeout();

    boolean getFollowRedirects();

    boolean isUseCaches();
}
