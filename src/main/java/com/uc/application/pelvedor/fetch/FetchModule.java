package com.uc.application.pelvedor.fetch;

import java.util.List;
import java.util.Map;

/**
 * Types of the worker's fetch module.
 */
public class FetchModule {

    /**
     * Hears one fetch run by PLWHttpAdapter: the status and headers once they arrive, the running
     * count of body bytes read, then exactly one response.
     */
    public interface FetchListener extends FetchCallbacks.Listener {
        void onHeaders(int statusCode, Map<String, List<String>> headers);

        void onProgress(int loadedBytes);

        void onResponse(PLWResponse response);
    }
}
