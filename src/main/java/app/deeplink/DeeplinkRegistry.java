package app.deeplink;

import java.util.HashMap;
import java.util.Map;

/**
 * The deeplink handler of each scene. The home navigation ("home_navi") opens a cell's deeplink as it is stored.
 */
public final class DeeplinkRegistry {
    private static final DeeplinkRegistry INSTANCE = new DeeplinkRegistry();

    private final Map<String, DeeplinkHandler> handlers = new HashMap<>();

    private DeeplinkRegistry() {
        handlers.put("home_navi", new DeeplinkHandler() {
            @Override
            public String resolve(String url) {
                return url;
            }
        });
    }

    public static DeeplinkRegistry getInstance() {
        return INSTANCE;
    }

    /** The scene's handler when the url is a deeplink the scene supports, else null. */
    public synchronized DeeplinkHandler find(String scene, String url) {
        if (!DeeplinkUtils.isSupported(scene, url)) {
            return null;
        }
        return handlers.get(scene);
    }
}
