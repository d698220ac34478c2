/*
 * Maps the role names initialize, credential and process to their handler classes, and exposes the
 * map through the provider interface.
 */
package app.clouddrive.upload5;

import java.util.HashMap;
import java.util.Map;

import uploadapi.UploadHandlerProvider;

public class CloudUploadTaskRegistry implements UploadHandlerProvider {
    /**
     * Filled once at class load. get returns this same mutable map to every caller.
     */
    private static final HashMap<String, Class> handlers = new HashMap<>();
    static {
        handlers.put("initialize", CloudUploadInitializer.class);
        handlers.put("credential", CloudUploadAuthFetcher.class);
        handlers.put("process", CloudUploadListener.class);
    }

    @Override
    public Map<String, Class> get() {
        return handlers;
    }
}
