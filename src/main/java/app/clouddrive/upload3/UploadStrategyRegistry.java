/*
 * Maps fixed step keys to the classes that handle them, filled once when the class loads.
 */
package app.clouddrive.upload3;

import java.util.HashMap;
import java.util.Map;

import uploadapi.UploadHandlerProvider;

public class UploadStrategyRegistry implements UploadHandlerProvider {

    private static final HashMap<String, Class> registry = new HashMap<>();

    static {
        registry.put("initialize", CloudUploadTask.class);
        registry.put("credential", UploadAuthFetcher.class);
        registry.put("process", UploadStatsListener.class);
        registry.put("bigfile", CloudDriveUploadClient.class);
    }

    @Override
    public Map<String, Class> get() {
        // Returns the shared static map itself, so every instance sees the same entries.
        return registry;
    }
}
