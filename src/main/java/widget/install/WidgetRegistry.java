/*
 * Static registry shared by the install classes. It maps add types to widget provider classes,
 * receiver class names to type ids, and holds channel names, keyed data providers and the
 * WidgetManager environment used for add and pin calls.
 */
package widget.install;

import app.widget.WidgetDataCallback;
import app.widget.WidgetManager;
import app.widget.env.DefaultWidgetEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetRegistry {

    public static Map<String, Class<?>> widgetClasses = new HashMap();

    public static Map<String, String> receiverNames = new HashMap();

    public static Map<String, String> channelNames = new HashMap();

    private static ConcurrentHashMap<String, WidgetDataCallback> providers = new ConcurrentHashMap();

    /**
     * A DefaultWidgetEnvironment is used until setEnvironment replaces it.
     */
    private static WidgetManager environment = new DefaultWidgetEnvironment();

    public static WidgetDataCallback getProvider(String key) {
        return providers.get(key);
    }

    public static WidgetManager getEnvironment() {
        return environment;
    }

    public static void setEnvironment(WidgetManager env) {
        // A null argument is ignored, so the environment is never null.
        if (env != null)
            environment = env;
    }

    public static void registerProvider(String key, WidgetDataCallback dpd) {
        providers.put(key, dpd);
    }
}
