/*
 * Fills one Properties object from the map returned by ConfigLoader.load on the first call and
 * returns that same instance on every later call. The class lock makes concurrent first callers
 * load only once.
 */
package config.props;

import android.content.Context;

import java.util.Map;
import java.util.Properties;

import configsource.ConfigLoader;
import configsource.ConfigResult;

/**
 * des: 获取Properties实例
 */
public class ConfigProperties {
    private static Properties cachedProperties = null;

    public synchronized static Properties loadProperties(Context context) {
        if (cachedProperties != null) {
            return cachedProperties;
        }
        // The cache is assigned before loading, so a null load result leaves an empty Properties
        // cached with no retry.
        cachedProperties = new Properties();
        ConfigResult result = ConfigLoader.load(context);
        if (result == null) {
            return cachedProperties;
        }
        Map<String, String> values = result.getValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            cachedProperties.setProperty(entry.getKey(),entry.getValue());
        }
        return cachedProperties;
    }
}
