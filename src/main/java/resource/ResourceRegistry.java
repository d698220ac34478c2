package resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide table of ResourceHandlers by resource type and key. Nothing in the tree registers a handler
 * yet, so find gives null.
 */
public class ResourceRegistry {
    private static final ResourceRegistry INSTANCE = new ResourceRegistry();

    private final Map<String, ResourceHandler> handlers = new HashMap<>();

    public static ResourceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized ResourceHandler find(String type, String key) {
        return handlers.get(type + "/" + key);
    }
}
