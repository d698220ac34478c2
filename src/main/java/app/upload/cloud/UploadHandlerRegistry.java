/*
 * Maps the upload pipeline's three step keys to their implementing classes: initialize to
 * UploadPreparer, credential to UploadAuthFetcher and process to UploadStateListener.
 */
package app.upload.cloud;

import java.util.HashMap;
import java.util.Map;

import uploadapi.UploadHandlerProvider;

public class UploadHandlerRegistry implements UploadHandlerProvider {
    private static final HashMap<String, Class> handlers = new HashMap<>();

    static {
        handlers.put("initialize", UploadPreparer.class);
        handlers.put("credential", UploadAuthFetcher.class);
        handlers.put("process", UploadStateListener.class);
    }

    @Override
    public Map<String, Class> get() {
        // Returns the shared static map itself, so every caller sees the same instance.
        return handlers;
    }


}
