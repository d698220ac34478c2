package configsource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the settings packaged with the app: the meta-data entries of the application in its
 * manifest, each value as text.
 */
public class ConfigLoader {

    /** Null when there is no context or the package cannot be read. */
    public static ConfigResult load(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Map<String, String> values = new HashMap<>();
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    Object value = metaData.get(key);
                    if (value != null) {
                        values.put(key, String.valueOf(value));
                    }
                }
            }
            return new ConfigResult(values);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
