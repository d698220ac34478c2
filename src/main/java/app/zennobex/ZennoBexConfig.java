/*
 * Contract for engine settings: enablement, feature and name/value checks, flags, timeout, cache
 * directory, and access to the task manager.
 */
package app.zennobex;

public interface ZennoBexConfig {
    boolean isEnabled();

    boolean hasFeature(String id);

    long getTimeout();

    boolean checkPair(String name, String value);

    boolean setFlag(String name, boolean flag);

    String getCacheDir();

    String resolveValue(String value, String defaultVal);

    boolean isSupport();

    ZennoBexManager getTaskInfo();
}
