// Stand-in for the ad SDK's HTTP response read back from the app's network delegate (not served by any registry).
package com.elravo.api.delegate;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IResponse {

    int getResponseCode();

    InputStream getInputStream();

    byte[] getBody();

    String getErrorMessage();

    String getHeader(String key);

    Map<String, List<String>> getHeaders();
}
