// Stand-in for the ad SDK's persisted struct store (the SDK's storage is not in the tree and no
// registry serves it): keeps the saved structs in memory for the process, keyed by asset key.
package com.elravo.sdk.business.struct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StructStore {

    public interface StructStoreListener {
        void onLoaded(Map<String, AdStruct> structMap);
    }

    private static final StructStore INSTANCE = new StructStore();

    private final Map<String, AdStruct> structs = new HashMap<>();

    public static StructStore getInstance() {
        return INSTANCE;
    }

    private StructStore() {
    }

    /** Hands a copy of every saved struct to the listener. */
    public void loadAll(StructStoreListener listener) {
        Map<String, AdStruct> copy;
        synchronized (structs) {
            copy = new HashMap<>(structs);
        }
        if (listener != null) {
            listener.onLoaded(copy);
        }
    }

    /** Saves the structs that carry an asset key; others have no key to be found by. */
    public void saveAll(List<AdStruct> list) {
        if (list == null) {
            return;
        }
        synchronized (structs) {
            for (AdStruct struct : list) {
                if (struct != null && struct.assetKey != null && !struct.assetKey.isEmpty()) {
                    structs.put(struct.assetKey, struct);
                }
            }
        }
    }
}
