// Stand-in for the ad SDK's ad-server request (the SDK's network layer is not in the tree and no
// registry serves it): the data one request carries (e.g. "key_sid", the session id). No ad server
// stands behind this build, so nothing sends it.
package com.elravo.sdk.common.net.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseAdRequest {

    private final Map<String, Object> requestData = new ConcurrentHashMap<>();

    public Map<String, Object> getRequestData() {
        return requestData;
    }
}
