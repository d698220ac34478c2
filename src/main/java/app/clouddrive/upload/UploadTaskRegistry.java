/*
 * Supplies a fixed map from handler role names to the classes that fill those roles: pre-upload
 * preparation, authorization-key fetch and lifecycle listening. The map is built once, when the
 * class loads.
 */
package app.clouddrive.upload;

import java.util.HashMap;
import java.util.Map;

import uploadapi.UploadHandlerProvider;

public class UploadTaskRegistry implements UploadHandlerProvider {
    private static final HashMap<String, Class> taskHandlers;

    static {
        HashMap<String, Class> hashMap = new HashMap<>();
        taskHandlers = hashMap;
        hashMap.put("initialize", UploadPreparer.class);
        hashMap.put("credential", AuthKeyFetcher.class);
        hashMap.put("process", UploadStateListener.class);
    }

    @Override
    public Map<String, Class> get() {
        return taskHandlers;
    }
}
